/*
 * Holds one car brand that Gson fills from the JSON keys brandId, brandName, brandImg and imgPath.
 * The image address is kept as a prefix and a suffix, and buildUrl joins them. firstLetter is set
 * only through the four-argument constructor or its setter.
 */
package com.teltenex.client.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Brand entry for the car-brand list. firstLetter carries no SerializedName annotation; BrandComparator sorts
 * on it.
 */
@SuppressWarnings("serial")
public class CarBrand implements Serializable {
    @SerializedName("brandId")
    private int id;
    @SerializedName("brandName")
    private String name;
    @SerializedName("brandImg")
    private String photo;  //图片后缀
    @SerializedName("imgPath")
    private String urlPrefix;  //  图片前缀

    private char firstLetter; //首字母

    public CarBrand() {

    }

    /**
     * urlPrefix is not set here; only Gson or setUrlPrefix fill it.
     */
    public CarBrand(int id, String name, String photo, char firstLetter) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.firstLetter = firstLetter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public char getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(char firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * Gives "" when photo is null, empty or whitespace, otherwise prefix then suffix, e.g. "img/"
     * and "a.png" give "img/a.png".
     */
    public String buildUrl() {
        return StringUtils.isNotBlank(photo) ? urlPrefix + photo : "";
    }
}
