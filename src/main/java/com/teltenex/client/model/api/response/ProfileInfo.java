package com.teltenex.client.model.api.response;

import com.teltenex.client.util.DateUtils;

/**
 * Profile fields sent on register and on save. The birthday is given as "yyyy年MM月dd日" text and
 * kept as ms in birth.
 */
public class ProfileInfo {
    private String phone, photo, nickname, pics;
    private int sex, age, height, weight;
    private Long birth;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Photo URLs joined with ";".
     */
    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Long getBirth() {
        return birth;
    }

    /**
     * Parsed as DateUtils.parseDate does, so blank or unparsable text gives the current time.
     */
    public void setBirthday(String birthday) {
        this.birth = DateUtils.parseDate(birthday, "yyyy年MM月dd日").getTime();
    }
}
