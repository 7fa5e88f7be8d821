package app.news.model;

import android.net.Uri;

/**
 * One gallery image of a news item, as the server lists it (image_id, image_name), or an image
 * picked on the device and not yet uploaded (its Uri).
 */
public class Attachment {

    private String id, name;
    private Uri uri;

    /**
     * An image already on the server; its uri stays null.
     */
    public Attachment(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A picked image: id and name stay null, so getName returns null.
     */
    public Attachment(Uri uri) {
        this.uri = uri;
    }

    /**
     * The image's URL on the server; null for a picked image.
     */
    public String getName() {
        return name;
    }

    /**
     * The picked image; null for one already on the server.
     */
    public Uri getUri() {
        return uri;
    }
}
