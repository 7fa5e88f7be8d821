/*
 * Shows category names as selectable labels in a RecyclerView, leaving selection bookkeeping to
 * SelectableAdapter. A tap toggles the tapped row: if its current position is already selected it
 * is deselected, otherwise selected. setItemSelected swaps the label's background between the
 * selected and unselected drawables. Binding calls the base class first, then sets the font and
 * the category name.
 */
package app.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.model.Category;
import app.selection.SelectableAdapter;

import com.torrotec.afriquemedia.R;
import com.torrotec.utils.AppHelper;

import java.util.ArrayList;

public class SelectCategoryAdapter extends SelectableAdapter<SelectCategoryAdapter.CategoryHolder> {

    private ArrayList<Category> categories;
    private AppHelper appHelper;

    public SelectCategoryAdapter (Context context, ArrayList<Category> categories) {
        this.categories = categories;
        appHelper = new AppHelper(context);
    }

    /**
     * Changes only the label's background: State true picks bg_cat_select and false picks
     * bg_cat_unselect. The item view must contain textView_select_cat, or findViewById returns
     * null and the call throws.
     */
    @Override
    public void setItemSelected(View itemView, boolean State) {

        // Change the selected item's background drawable
        ((TextView) itemView.findViewById(R.id.textView_select_cat))
                .setBackgroundResource(State ?  R.drawable.bg_cat_select: R.drawable.bg_cat_unselect);


    }

    @Override
    protected View.OnClickListener getClickListener(final CategoryHolder holder, final int position) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time so the toggle follows the row's current place
                // even if items moved after binding; the position parameter is not used.
                if (getSelectedPositions().contains(holder.getAdapterPosition())) {
                    deselectItem(holder.getAdapterPosition());
                } else {
                    selectItem(holder.getAdapterPosition());
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        holder.titleView.setTypeface(appHelper.getTypeface());
        holder.titleView.setText(categories.get(position).getName());


    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_cat, parent, false);

        return new CategoryHolder(v);
    }

    /**
     * Caches the label view once at creation; the cast must match the view in layout_select_cat.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        CategoryHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.textView_select_cat);


        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Ids equal positions, so they shift when categories are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
