/*
 * Lists a news item's comments followed by one extra footer row holding a circular progress bar.
 * The view type, chosen by whether a position equals the comment count, decides which holder is
 * inflated and how it is bound. Comment rows show author, text, date and a profile picture, and
 * the owner of a comment gets a menu whose delete entry reports the row position to the
 * CountCallback. The footer's progress bar is reached through a static field, which is what lets
 * hideProgressBar work without a holder reference.
 */
package app.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.news.callback.CountCallback;
import app.news.model.NewsLink;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter {
    private ArrayList<NewsLink> comments;
    private AppHelper utils;
    public Context context;
    private CountCallback listener;


    public CommentAdapter(Context context, ArrayList<NewsLink> comments, CountCallback listener) {
        this.comments = comments;
        this.listener = listener;
        this.context = context;
        utils = new AppHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 a comment; onCreateViewHolder inflates layouts by these
        // same numbers.
        return isFooter(position) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_comment, parent, false);
            return new CommentHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressHolder(v);
        }
    }

    /**
     * With 3 comments, positions 0 to 2 are comments and position 3 is the footer.
     */
    private boolean isFooter(int position) {
        return position == comments.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentHolder) {

            // The more button is shown only when the signed-in user's id equals the comment's user
            // id, so only authors can open the delete menu.
            if(AppConfig.currentUser.getId().equals(comments.get(holder.getAdapterPosition()).getUserId())) {
                ((CommentHolder) holder).moreButton.setVisibility(View.VISIBLE);
            } else {
                ((CommentHolder) holder).moreButton.setVisibility(View.GONE);
            }

            // The profile path from the comment is appended to a fixed upload base URL; the
            // comment drawable shows while it loads.
            RequestCreator creator = Picasso.get().load("http://media.example/uploads/" + comments.get(position).getUserProfile());
            creator.placeholder(R.drawable.comment2);
            creator.into(((CommentHolder) holder).profileImage);

            ((CommentHolder) holder).nameText.setTypeface(utils.getTypeface());
            ((CommentHolder) holder).nameText.setText(comments.get(position).getUserName());
            ((CommentHolder) holder).commentText.setText(comments.get(position).getCommentText());
            ((CommentHolder) holder).dateText.setText(comments.get(position).getCommentDate());
            // The last comment row hides its divider so no line sits directly above the footer.
            if (position == comments.size()-1) {
                ((CommentHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((CommentHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            ((CommentHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after rows above were removed.
                    showPopupMenu(((CommentHolder) holder).moreButton, holder.getAdapterPosition());
                }
            });

        } else {
            // A count of 1 means the comment list is empty and only the footer exists, so the
            // spinner is hidden instead of showing endlessly.
            if (getItemCount() == 1) {
                ProgressHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts on the static bar, which belongs to whichever footer holder was created last.
     */
    public void hideProgressBar() {
        ProgressHolder.progressBar.setVisibility(View.GONE);
    }

    private void showPopupMenu(ImageView view, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete entry does anything; it passes the adapter position to the
                // callback, which decides how the comment is removed.
                switch (item.getItemId()) {
                    case R.id.popup_delete:
                        listener.onCount(position);
                        break;
                }
                // Returning true marks every menu click as handled, including entries other than
                // delete.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        // One more than the comment count to make room for the footer row.
        return comments.size() + 1;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        TextView nameText, commentText, dateText;
        ImageView moreButton;
        RoundedImageView profileImage;
        View divider;

        CommentHolder(View itemView) {
            super(itemView);
            profileImage = (RoundedImageView)itemView.findViewById(R.id.iv_comment_pro);
            nameText = (TextView)itemView.findViewById(R.id.tv_comment_name);
            commentText = (TextView)itemView.findViewById(R.id.tv_comment);
            dateText = (TextView)itemView.findViewById(R.id.tv_comment_date);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_comment_more);
            divider = (View) itemView.findViewById(R.id.view);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so each new ProgressHolder overwrites it; the adapter and hideProgressBar always
         * reach the most recently inflated bar.
         */
        private static CircularProgressBar progressBar;
        private ProgressHolder(View v) {
            super(v);
            progressBar = (CircularProgressBar) v.findViewById(R.id.progressBar);
        }
    }

}
