/*
 * Shows a news item's comments as a compact list without any footer row, reusing the full comment
 * layout but capping each comment's text at two lines. Each row shows author, text, date and a
 * profile picture loaded by Picasso. The author of a comment sees a more button whose popup menu
 * reports the row position through the CountCallback when delete is picked, leaving the actual
 * removal to the caller.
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

import java.util.ArrayList;

public class SimpleCommentAdapter extends RecyclerView.Adapter <SimpleCommentAdapter.SimpleCommentHolder>{
    private ArrayList<NewsLink> comments;
    private Context context;
    private AppHelper utils;
    private CountCallback listener;

    public SimpleCommentAdapter(Context context, ArrayList<NewsLink> comments, CountCallback listener) {
        this.comments = comments;
        this.context = context;
        this.listener = listener;
        utils = new AppHelper(context);
    }

    @Override
    public void onBindViewHolder(final SimpleCommentHolder holder, final int position) {
        // The profile path from the comment is appended to a fixed upload base URL, with the
        // comment drawable shown while Picasso loads.
        RequestCreator creator = Picasso.get().load("http://media.example/uploads/" + comments.get(position).getUserProfile());
        creator.placeholder(R.drawable.comment2);
        creator.into(holder.profileImage);

        holder.nameText.setTypeface(utils.getTypeface());
        holder.nameText.setText(comments.get(position).getUserName());
        holder.commentText.setText(comments.get(position).getCommentText());
        holder.dateText.setText(comments.get(position).getCommentDate());

        // The button is visible only when the signed-in user's id equals the comment's user id;
        // both branches set visibility so recycled rows do not keep a previous row's state.
        if(AppConfig.currentUser.getId().equals(comments.get(holder.getAdapterPosition()).getUserId())) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read when the button is pressed, so the callback gets
                // the row's current index even after earlier rows were removed.
                showPopupMenu(holder.moreButton, holder.getAdapterPosition());
            }
        });

    }

    private void showPopupMenu(ImageView view, final int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Delete is the only entry acted on; the position goes to the callback
                    // unchanged.
                    case R.id.popup_delete:
                        listener.onCount(position);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    @Override
    public SimpleCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_comment, parent, false);
        return new SimpleCommentHolder(view);
    }

    @Override
    public int getItemCount() {
        // No extra rows are added, so the count equals the number of comments, and an empty list
        // shows nothing.
        return comments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SimpleCommentHolder extends RecyclerView.ViewHolder {
        TextView nameText, commentText, dateText;
        ImageView moreButton;
        RoundedImageView profileImage;

        SimpleCommentHolder(View itemView) {
            super(itemView);
            profileImage = (RoundedImageView)itemView.findViewById(R.id.iv_comment_pro);
            nameText = (TextView)itemView.findViewById(R.id.tv_comment_name);
            commentText = (TextView)itemView.findViewById(R.id.tv_comment);
            dateText = (TextView)itemView.findViewById(R.id.tv_comment_date);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_comment_more);
            // Set once per inflated view, so every row bound into it keeps the two-line limit.
            commentText.setMaxLines(2);
        }
    }

}
