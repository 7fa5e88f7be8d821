/*
 * Feeds a RecyclerView with category tiles, each showing a name in the app typeface and an image
 * loaded by Picasso. Two list references are kept: categories is what rows are counted and bound
 * from, while filteredCategories holds the list given to the constructor and is the source every
 * search scans. The lazily created filter matches names off the UI thread, then swaps categories
 * for the matching list and redraws every row. Each search therefore starts from the full list
 * rather than narrowing the previous result.
 */
package app.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.model.Category;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppHelper;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private ArrayList<Category> categories;
    private ArrayList<Category> filteredCategories;
    private AppHelper utils;
    private CategoryFilter filter;
    private Context context;


    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        this.context = context;
        // Both fields start as the same list object, so until a filter publishes, the adapter
        // shows every category.
        this.filteredCategories = categories;
        utils = new AppHelper(context);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cat, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {

        holder.title.setTypeface(utils.getTypeface());
        holder.title.setText(categories.get(position).getName());

        // AppHelper builds the URL from the category's image name plus the categories string
        // resource; the placeholder drawable shows while Picasso loads.
        RequestCreator creator = Picasso.get().load(utils.getImageUrl(categories.get(holder.getAdapterPosition()).getImage(), context.getString(R.string.categories)));
        creator.placeholder(R.drawable.placeholder_news);
        creator.into(holder.image);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }



    @Override
    public long getItemId(int index) {
        // The id is the row position itself, so ids shift whenever a filter changes the displayed
        // list.
        return index;
    }

    public Filter getFilter(){
        if(filter == null){
            filter = new CategoryFilter();
        }
        return filter;
    }

    public String getItemName(int pos){
        // Reads from the displayed list, so after filtering pos refers to the filtered rows and
        // yields that category's id.
        return categories.get(pos).getId();
    }

    private class CategoryFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            //constraint is the String we are searching from
            constraint = constraint.toString().toLowerCase();
            Filter.FilterResults results = new Filter.FilterResults();

            // Non-empty text keeps each category whose name contains it, in original order; empty
            // text hands back the untouched full list.
            if (constraint.toString().length() > 0) {
                ArrayList<Category> filteredItems = new ArrayList<>();
                int per = filteredCategories.size();
                for(int i = 0; i < per; i++){
                    if (filteredCategories.get(i).getName().toLowerCase().contains(constraint)){
                        filteredItems.add(filteredCategories.get(i));
                    }
                }

                results.count = filteredItems.size();
                results.values = filteredItems;

            } else {
                synchronized (this) {
                    results.values = filteredCategories;
                    results.count = filteredCategories.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread after performFiltering; the full list is never modified, only
            // the displayed reference is replaced.
            categories = (ArrayList<Category>) results.values;
            notifyDataSetChanged();
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        TextView title;
        RoundedImageView image;

        CategoryHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tv_cat);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_cat);
        }
    }

}
