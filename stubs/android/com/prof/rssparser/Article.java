// Stand-in for com.prof.rssparser.Article (RSS-Parser 1.x, which no registry serves): one item of
// an RSS feed.
package com.prof.rssparser;

public class Article {

    private String title;
    private String link;
    private String author;
    private String image;

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    void setAuthor(String author) {
        this.author = author;
    }

    /**
     * URL of the item's picture, or null when it has none.
     */
    public String getImage() {
        return image;
    }

    void setImage(String image) {
        this.image = image;
    }
}
