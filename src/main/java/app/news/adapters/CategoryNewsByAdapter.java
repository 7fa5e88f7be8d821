/*
 * Shows categories as a horizontal-style picker in which exactly one row is highlighted. Each row
 * gets a name, an image loaded by Picasso and a background drawable chosen by comparing its
 * position with selectedPosition. Callers move the highlight with setSelectedPosition, which
 * rebinds only the old and new rows so the backgrounds swap without redrawing the whole list.
 */
package app.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.model.Category;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppHelper;

import java.util.ArrayList;

public class CategoryNewsByAdapter extends RecyclerView.Adapter <CategoryNewsByAdapter.NewsByHolder>{
    private ArrayList<Category> categories;
    private AppHelper utils;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public CategoryNewsByAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        utils = new AppHelper(context);
    }

    @Override
    public NewsByHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cat_newsby, parent, false);

        return new NewsByHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsByHolder holder, final int position) {

        // Every bind sets one of the two drawables explicitly, so a recycled view never keeps a
        // stale highlight from another row.
        if(selectedPosition == position)
            holder.selectionImage.setImageResource(R.drawable.bg_corner_sel_cat);
        else
            holder.selectionImage.setImageResource(R.drawable.bg_corner_black);

        holder.title.setTypeface(utils.getTypeface());
        holder.title.setText(categories.get(position).getName());

        RequestCreator creator1 = Picasso.get().load(utils.getImageUrl(categories.get(holder.getAdapterPosition()).getImage(), "homecat"));
        creator1.placeholder(R.drawable.placeholder_news);
        creator1.into(holder.image);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Example: selected is 0 and position is 3, so row 0 is rebound with the black background,
     * then row 3 with the selected one; calling again with 3 does nothing.
     */
    public void setSelectedPosition(int position) {
        if(selectedPosition != position) {
            // Notifying before the field changes means the old row rebinds against the new value
            // and loses its highlight.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class NewsByHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        RoundedImageView image;
        RoundedImageView selectionImage;

        NewsByHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.ll_cat_newsBy);
            title = (TextView)itemView.findViewById(R.id.tv_cat_newsBy);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_cat_newsBy);
            selectionImage = (RoundedImageView) itemView.findViewById(R.id.iv_cat_view_newsBy);
        }
    }

}
