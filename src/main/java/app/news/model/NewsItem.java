/*
 * Plain data record for one news entry, filled in once by the constructor and read through
 * getters; only approved and favourite can change afterwards, through their setters.
 */
package app.news.model;

import java.util.ArrayList;

public class NewsItem {

    /**
     * Stored exactly as passed, with no parsing, so views and date stay strings.
     */
    private String id, categoryIds, categoryName, newsType, description, image, date, videoId, videoUrl, thumb, views, title, shareLink;

    /**
     * approved is not a constructor argument, so it is always false until setApproved is called.
     */
    private Boolean approved = false, favourite = false;

    /**
     * Holds the list passed in, not a copy, so changes the caller makes to it show through
     * getAttachments.
     */
    private ArrayList<Attachment> attachments;

    /**
     * The argument order differs from the field order, with title after newsType and date after
     * videoUrl, so callers must follow this signature and not the field list.
     */
    public NewsItem(String id, String categoryIds, String categoryName, String newsType, String title, String description, String videoId, String videoUrl, String date, String image, String thumb, String views, String shareLink, Boolean favourite, ArrayList<Attachment> attachments) {
        // The empty string is overwritten by the shareLink argument below, which may be null.
        this.shareLink = "";
        this.id = id;
        this.categoryIds = categoryIds;
        this.categoryName = categoryName;
        this.date = date;
        this.title = title;
        this.image = image;
        this.description = description;
        this.newsType = newsType;
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.attachments = attachments;
        this.views = views;
        this.thumb = thumb;
        this.shareLink = shareLink;
        // Passing null replaces the false default, so getFavourite can then return null.
        this.favourite = favourite;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public Boolean getApproved() {
        return approved;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public String getShareLink() {
        return shareLink;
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
     * cat_id, a comma list of category ids.
     */
    public String getCategoryIds() {
        return categoryIds;
    }

    /**
     * The only way approved can change from its false default.
     */
    public void setApproved(Boolean x) {
        approved = x;
    }

    public void setFavourite(Boolean x) {
        favourite = x;
    }
}
