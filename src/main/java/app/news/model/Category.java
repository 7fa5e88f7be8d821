/*
 * Holds one category as parsed from the server's entries: an id, a name, an image and a thumbnail
 * image, set once in the constructor.
 */
package app.news.model;

public class Category {

    private String id, name, image, imageThumb;

    public Category(String id, String name, String image, String imageThumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
