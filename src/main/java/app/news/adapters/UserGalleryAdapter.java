/*
 * Shows a gallery with one row per Attachment. An attachment with a Uri is a picked image, shown
 * from the device with a remove control. One without a Uri is loaded from its name with Picasso
 * and cannot be removed here. Removing an image updates both lists the caller passed in, the shown
 * items and pickedUris.
 */
package app.news.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.model.Attachment;

import com.squareup.picasso.Picasso;
import com.torrotec.afriquemedia.R;

import java.util.ArrayList;

/**
 * The gallery of a news item being edited: the images already on the server, then the images
 * picked to upload. A picked image can be taken out again, from both lists (shown and uploaded).
 */
public class UserGalleryAdapter extends RecyclerView.Adapter<UserGalleryAdapter.GalleryHolder> {

    private Context context;
    private ArrayList<Attachment> items;
    /**
     * Holds the picked images, shared with the caller and kept in step with items whenever a row
     * is removed.
     */
    private ArrayList<Uri> pickedUris;

    public UserGalleryAdapter(Context context, String newsId, ArrayList<Attachment> items, ArrayList<Uri> pickedUris) {
        this.context = context;
        this.items = items;
        this.pickedUris = pickedUris;
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.layout_user_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final GalleryHolder holder, int position) {
        Attachment item = items.get(position);
        // A Uri marks a picked image, and only these get the remove control. The visibility is set
        // in both branches because holders are reused.
        if (item.getUri() != null) {
            holder.imageView.setImageURI(item.getUri());
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time. NO_POSITION means the row is already on
                    // its way out, so a second tap does nothing.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // items.remove returns the removed attachment, and its Uri is then taken
                        // out of pickedUris (the first equal entry), keeping both lists matched.
                        pickedUris.remove(items.remove(pos).getUri());
                        notifyItemRemoved(pos);
                    }
                }
            });
        } else {
            // For an image already on the server, its name is used as the URL to load.
            Picasso.get().load(item.getName()).placeholder(R.drawable.placeholder_news).into(holder.imageView);
            holder.removeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView removeView;

        GalleryHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_user_gallery);
            removeView = view.findViewById(R.id.tv_user_gallery_remove);
        }
    }
}
