/*
 * Holds one post's three strings exactly as given, with no parsing. toString returns the post URL,
 * which the share text and the tests' getItem(...).toString() checks rely on.
 */
package com.norbenex.naynco;

/**
 * One news post: its large thumbnail URL, its URL and its date as the API gives it.
 */
public class ListModel {

    private String image;
    private String url;
    private String date;

    public ListModel(String image, String url, String date) {
        this.image = image;
        this.url = url;
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    /**
     * The post URL, which the share text appends.
     */
    @Override
    public String toString() {
        return url;
    }
}
