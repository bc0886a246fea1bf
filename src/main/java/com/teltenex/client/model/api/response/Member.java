/*
 * Holds a user profile from the server: identity, body figures, account amounts, tokens and media
 * paths. Most members are plain accessors. A few derive values: the head picture falls back to
 * picList, the auth flags default to 0, the birthday is formatted from the brith timestamp, and
 * the video and car fields are read as JSON text.
 */
package com.teltenex.client.model.api.response;

import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.DateUtils;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.NumberUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class Member implements Serializable {
	/**
	 * picList holds picture paths joined by ";". videoPath and car hold JSON text that the getters
	 * below read by key.
	 */
	private String uid, nickname, headPic, picList, tag, car, job, videoPath;
	private Integer visitorCount, tradeAmount, thredholdFee, sex, height, weight, age;
	/**
	 * brith is the timestamp that getBirthday passes to DateUtils.formatTimestamp.
	 */
	private Long brith;
	private Integer balance, auth, carAuth, role;
	private String status;
	private String token, carPic, registCity, mobile, passwd;
	private Integer signedStatus;
	private Integer rank;
	private String appToken;
	private Integer dispatchingFee; //调度费
	private String idCardPath;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getBrith() {
		return brith;
	}

	public void setBrith(Long brith) {
		this.brith = brith;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * headPic is used when it is not blank and is not the text "null" in any letter case.
	 * Otherwise the first picList entry that BitmapUtils.isInvalidPic accepts is returned, and ""
	 * if there is none. Example: headPic "NULL" and picList "a.jpg;b.jpg" with a.jpg rejected
	 * gives "b.jpg". StringUtils.split drops empty pieces, so "a;;b" yields two entries.
	 */
	public String getHeadPic() {
		if (StringUtils.isNotBlank(headPic) && !StringUtils.equalsIgnoreCase("null", headPic)) {
			return headPic;
		}
		if (StringUtils.isNotBlank(picList)) {
			String[] pics = StringUtils.split(picList, ";");
			if (pics != null && pics.length > 0) {
				for (String pic : pics) {
					if (!BitmapUtils.isInvalidPic(pic)) {
						return pic;
					}
				}
			}
		}
		return "";
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getIdCardPath() {
		return idCardPath;
	}

	public void setIdCardPath(String idCardPath) {
		this.idCardPath = idCardPath;
	}

	public String getPicList() {
		return picList;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public Integer getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(Integer visitorCount) {
		this.visitorCount = visitorCount;
	}

	public Integer getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(Integer tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getThredholdFee() {
		return thredholdFee;
	}

	public void setThredholdFee(Integer thredholdFee) {
		this.thredholdFee = thredholdFee;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	/**
	 * A null auth is stored back as 0, so this and later reads return 0 rather than null.
	 */
	public Integer getAuth() {
		if (auth == null) {
			auth = 0;
		}
		return auth;
	}

	public void setAuth(Integer auth) {
		this.auth = auth;
	}

	/**
	 * Same rule as getAuth: a null carAuth becomes 0 and stays 0 in the field.
	 */
	public Integer getCarAuth() {
		if (carAuth == null) {
			carAuth = 0;
		}
		return carAuth;
	}

	public void setCarAuth(Integer carAuth) {
		this.carAuth = carAuth;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getSignedStatus() {
		return signedStatus;
	}

	public void setSignedStatus(Integer signedStatus) {
		this.signedStatus = signedStatus;
	}

	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public String getRegistCity() {
		return registCity;
	}

	public void setRegistCity(String registCity) {
		this.registCity = registCity;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public Integer getDispatchingFee() {
		return dispatchingFee;
	}

	public void setDispatchingFee(Integer dispatchingFee) {
		this.dispatchingFee = dispatchingFee;
	}

	/**
	 * True only when sex is 1; null or any other value gives false.
	 */
	public boolean isMan() {
		return sex != null && sex == 1;
	}

	/**
	 * The pattern prints year, month and day, each followed by its Chinese unit character.
	 */
	public String getBirthday() {
		return DateUtils.formatTimestamp(brith, "yyyy年MM月dd日");
	}

	/**
	 * Null when videoPath is blank; otherwise the value under the "video" key of the JSON in
	 * videoPath.
	 */
	public String getVideoUrl() {
		return StringUtils.isNotBlank(videoPath) ? JsonUtils.optJsonString(videoPath, "video") : null;
	}

	/**
	 * Same as getVideoUrl, but reads the "pic" key.
	 */
	public String getVideoPicUrl() {
		return StringUtils.isNotBlank(videoPath) ? JsonUtils.optJsonString(videoPath, "pic") : null;
	}

	/**
	 * -1 when car is blank. Otherwise the "model" value from the JSON in car is parsed with -1 as
	 * the default, e.g. {"model":"12"} gives 12.
	 */
	public int getCarModelId() {
		return StringUtils.isNotBlank(car) ? NumberUtil.parseIntOrDefault(JsonUtils.optJsonString(car, "model"), -1) : -1;
	}
}
