package app.news.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed in an Intent or Bundle.
 */
public class NewsSummary implements Serializable {

    private String
            name,
            slug,
            imageUrl,
            pubDate,
            summary,
            body,
            thumb;

    /**
     * The 7-argument constructor leaves read false.
     */
    private Boolean read = false;

    public NewsSummary(String name, String slug, String website, String imageUrl, String date, String summary, String body) {

        this.name = name;
        this.slug = slug;
        // Each field takes the argument one place after its name, so the website argument lands in
        // imageUrl and the body argument in thumb.
        this.imageUrl = website;
        this.pubDate = imageUrl;
        this.summary = date;
        this.body = summary;
        this.thumb = body;

    }

    public NewsSummary(String name, String slug, String website, String imageUrl, String date, String summary, String body, Boolean isRead) {

        this.name = name;
        this.slug = slug;
        this.imageUrl = website;
        this.pubDate = imageUrl;
        this.summary = date;
        this.body = summary;
        this.thumb = body;
        this.read = isRead;

    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public Boolean getRead() {
        return read;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * The user id: UserProfileTask builds the summary with user_id first, which lands in name.
     */
    public String getId() {
        return name;
    }

    public void setSummary(String s) {
        summary = s;
    }

    public void setImageUrl(String s) {
        imageUrl = s;
    }

    public void setPubDate(String s) {
        pubDate = s;
    }

    public void setSlug(String s) {
        slug = s;
    }

}
