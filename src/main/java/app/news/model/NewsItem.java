package app.news.model;

import java.util.ArrayList;

public class NewsItem {

    private String id, title, link, date, description, category, author, image, videoUrl, tags, views, source, comment;

    /**
     * liked is not a constructor argument, so it is always false until setLiked is called.
     */
    private Boolean liked = false, featured = false;

    private ArrayList<Attachment> attachments;

    public NewsItem(String id, String title, String link, String date, String source, String description, String image, String videoUrl, String author, String category, String tags, String views, String comment, Boolean featured, ArrayList<Attachment> attachments) {
        // The empty string is overwritten by the comment argument below, which may be null.
        this.comment = "";
        this.id = id;
        this.title = title;
        this.link = link;
        this.author = author;
        this.source = source;
        this.category = category;
        this.description = description;
        this.date = date;
        this.image = image;
        this.videoUrl = videoUrl;
        // The list is stored by reference, so later changes to it show through getAttachments.
        this.attachments = attachments;
        this.views = views;
        this.tags = tags;
        this.comment = comment;
        this.featured = featured;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getSource() {
        return source;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTags() {
        return tags;
    }

    public Boolean getLiked() {
        return liked;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public String getComment() {
        return comment;
    }

    public String getViews() {
        return views;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The title slot holds cat_id (the tasks pass it second), a comma list of category ids.
     */
    public String getCategoryIds() {
        return title;
    }

    public void setLiked(Boolean x) {
        liked = x;
    }

    public void setFeatured(Boolean x) {
        featured = x;
    }
}
