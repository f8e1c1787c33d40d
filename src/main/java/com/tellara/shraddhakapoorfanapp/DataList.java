package com.tellara.shraddhakapoorfanapp;

/**
 * One post of the list: its id, image URL, like count and fav id ("0" while not liked).
 */
public class DataList {

    private String post_id;
    private String image;
    private String likes;
    private String fav_id;

    public DataList(String aPostId, String aImage, String aLikes, String aFavId) {
        post_id = aPostId;
        image = aImage;
        likes = aLikes;
        fav_id = aFavId;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getImage() {
        return image;
    }

    public String getLikes() {
        return likes;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String aFavId) {
        fav_id = aFavId;
    }
}
