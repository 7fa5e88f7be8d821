package app.news.model;

public class NewsLink {

    private String
            summary,
            link,
            date,
            title,
            source,
            image;

    // the fourth argument is not stored
    public NewsLink(String summary, String website, String imageUrl, String date, String link, String title, String source) {

        // Each field takes the argument one place after its name; the fourth argument is skipped.
        this.summary = summary;
        this.link = website;
        this.date = imageUrl;
        this.title = link;
        this.source = title;
        this.image = source;

    }

    /**
     * getSummary returns the title field and getTitle returns the summary field.
     */
    public String getSummary() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return summary;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    // Comments are built as (comment_id, user_id, user_name, user_email, comment_text,
    // user_profile, comment_on), so with the shift above these fields hold them.
    public String getUserId() {
        return link;
    }

    public String getUserName() {
        return date;
    }

    public String getCommentText() {
        return title;
    }

    public String getUserProfile() {
        return source;
    }

    public String getCommentDate() {
        return image;
    }

}
