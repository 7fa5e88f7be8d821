/*
 * Binds a list of categories to home-screen tiles: each row gets the category name in the app
 * typeface and an image that Picasso loads into a rounded view, with a placeholder until it
 * arrives. The list is held by reference and never replaced, so changes the caller makes only
 * appear after it calls one of the adapter's notify methods.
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

public class CategoryHomeAdapter extends RecyclerView.Adapter <CategoryHomeAdapter.CategoryHomeHolder >{
    private ArrayList<Category> categories;
    private AppHelper utils;

    public CategoryHomeAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        utils = new AppHelper(context);
    }

    @Override
    public CategoryHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cat_home, parent, false);

        return new CategoryHomeHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryHomeHolder holder, final int position) {


        holder.title.setTypeface(utils.getTypeface());
        holder.title.setText(categories.get(position).getName());

        // The literal "homecat" goes to AppHelper in place of a string resource, so these tiles
        // use a different image location argument than the filterable category list.
        RequestCreator creator1 = Picasso.get().load(utils.getImageUrl(categories.get(holder.getAdapterPosition()).getImage(), "homecat"));
        creator1.placeholder(R.drawable.placeholder_news);
        creator1.into(holder.image);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position; it identifies a row by index, not by category.
        return position;
    }

    /**
     * Looks up the row container, title and image once per inflated view so binding does no view
     * searches.
     */
    class CategoryHomeHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        RoundedImageView image;

        CategoryHomeHolder(View itemView) {
            super(itemView);
            container = (LinearLayout)itemView.findViewById(R.id.ll_cat_home);
            title = (TextView)itemView.findViewById(R.id.tv_cat_home);
            image = (RoundedImageView)itemView.findViewById(R.id.iv_cat_home);
        }
    }

}
