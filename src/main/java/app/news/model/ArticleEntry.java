/*
 * Holds a NewsLink with a label and a recycler position, all set once in the constructor and only
 * read afterwards; the header argument becomes the label.
 */
package app.news.model;

public class ArticleEntry {

    private NewsLink article;

    private String label;
    private int position;

    public ArticleEntry(String header, NewsLink article, int recyclerPosition) {
        this.label = header;
        this.article = article;
        this.position = recyclerPosition;
    }

    public NewsLink getArticle() {
        return article;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}
