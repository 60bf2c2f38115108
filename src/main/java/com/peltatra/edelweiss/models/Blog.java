package com.peltatra.edelweiss.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the newest blog article, cached for the home screen. Rows live in the "blog" table;
 * the caller always saves it under id 1, so only one row is kept.
 */
@DatabaseTable(tableName = "blog")
public class Blog {

    /**
     * allowGeneratedIdInsert keeps the id given by the caller instead of generating one
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField
    private String title;

    /**
     * URL of the article's picture
     */
    @DatabaseField
    private String image;

    @DatabaseField
    private String author;

    /**
     * URL of the article itself
     */
    @DatabaseField
    private String blogLink;

    /**
     * ORMLite builds rows through this no-arg constructor
     */
    public Blog() {
    }

    public Blog(long id, String title, String image, String author, String blogLink) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.author = author;
        this.blogLink = blogLink;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getBlogLink() {
        return blogLink;
    }
}
