package app.news.model;

import java.io.Serializable;

/**
 * The logged-in user. Serializable so it can be passed in an Intent or Bundle. The field names are
 * the keys of the JSON SessionManager keeps, so they stay as they are.
 */
public class User implements Serializable {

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

    public User(String name, String slug, String website, String imageUrl, String date, String summary, String body) {

        this.name = name;
        this.slug = slug;
        // The arguments are the user id, name, email, phone and photo, then two spare values. Each
        // field takes the argument one place after its name, so the website argument (the email)
        // lands in imageUrl and the body argument in thumb.
        this.imageUrl = website;
        this.pubDate = imageUrl;
        this.summary = date;
        this.body = summary;
        this.thumb = body;

    }

    /**
     * Same field mapping as the 7-argument constructor, plus read.
     */
    public User(String name, String slug, String website, String imageUrl, String date, String summary, String body, Boolean isRead) {

        this.name = name;
        this.slug = slug;
        this.imageUrl = website;
        this.pubDate = imageUrl;
        this.summary = date;
        this.body = summary;
        this.thumb = body;
        this.read = isRead;

    }

    /**
     * Returns the sixth argument; getThumb returns the seventh.
     */
    public String getBody() {
        return body;
    }

    public String getEmail() {
        // The email is the third argument, kept in imageUrl.
        return imageUrl;
    }

    public String getProfileImage() {
        // The photo is the fifth argument, kept in summary; setProfileImage writes the same field.
        return summary;
    }

    public Boolean getRead() {
        return read;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPhone() {
        // The phone is the fourth argument, kept in pubDate.
        return pubDate;
    }

    public String getUserName() {
        return slug;
    }

    public String getId() {
        // The user id is the first argument, kept in name.
        return name;
    }

    public void setProfileImage(String s) {
        summary = s;
    }

    public void setEmail(String s) {
        imageUrl = s;
    }

    public void setPhone(String s) {
        pubDate = s;
    }

    public void setUserName(String s) {
        slug = s;
    }

}
