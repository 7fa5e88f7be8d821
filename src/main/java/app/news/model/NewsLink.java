/*
 * Stores one comment's values in fields named summary, link, date, title, source and image; each
 * getter reads back one of these fields, and most fields have two getters.
 */
package app.news.model;

public class NewsLink {

    private String
            summary,
            link,
            date,
            title,
            source,
            image;

    // the user's email is not stored
    public NewsLink(String commentId, String userId, String userName, String userEmail, String commentText, String userProfile, String commentDate) {

        // Each argument lands in a field of another name: commentId in summary, userId in link,
        // userName in date, commentText in title, userProfile in source and commentDate in image.
        this.summary = commentId;
        this.link = userId;
        this.date = userName;
        this.title = commentText;
        this.source = userProfile;
        this.image = commentDate;

    }

    /**
     * Returns title, so it gives the comment text, the same value as getCommentText.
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

    public String getCommentId() {
        return summary;
    }

    /**
     * getLink and getUserId both return the userId argument, and getDate and getUserName both
     * return userName.
     */
    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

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
