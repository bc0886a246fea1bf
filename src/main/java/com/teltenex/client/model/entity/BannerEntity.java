package com.teltenex.client.model.entity;

/**
 * One banner page: a picture or video URL.
 */
public class BannerEntity {
    private int id;
    private String picUrl;

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
