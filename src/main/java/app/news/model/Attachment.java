package app.news.model;

/**
 * One gallery image of a news item, as the server lists it (image_id, image_name).
 */
public class Attachment {

    private String id, name;

    public Attachment(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
