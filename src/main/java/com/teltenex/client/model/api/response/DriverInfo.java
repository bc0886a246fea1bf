/*
 * Holds one driver's profile, location (JSON key locationDTO), free flag, remark name and uid.
 * getLocation fills in missing coordinates from the locations DriverCache has stored, and
 * getDisplayName chooses which name to show.
 */
package com.teltenex.client.model.api.response;

import com.google.gson.annotations.SerializedName;
import com.teltenex.client.other.DriverCache;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 车主信息
 */
@SuppressWarnings("serial")
public class DriverInfo implements Serializable {

	private Member userDetail;
	@SerializedName("locationDTO")
	private DriverLocation location;
	private Integer isFree2C;
	private String remarkName;  //备注姓名
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Member getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(Member userDetail) {
		this.userDetail = userDetail;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public Integer getIsFree2C() {
		return isFree2C;
	}

	public void setIsFree2C(Integer isFree2C) {
		this.isFree2C = isFree2C;
	}

	/**
	 * A null location, or one with either coordinate 0, is replaced by DriverCache's stored entry
	 * for uid. If none is stored, an empty DriverLocation is used, so the result is never null.
	 * Whatever is chosen is kept in the field for later calls.
	 */
	public DriverLocation getLocation() {
		if (location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
			location = DriverCache.getInstance().getLocation(uid);
		}
		if (location == null) {
			location = new DriverLocation();
		}
		return location;
	}

	public void setLocation(DriverLocation location) {
		this.location = location;
	}

	/**
	 * A non-blank remark name wins; otherwise the member's nickname is used, which may itself be
	 * null. "" is returned only when userDetail is null.
	 */
	public String getDisplayName() {
		return StringUtils.isNotBlank(remarkName) ? remarkName : (userDetail != null ? userDetail.getNickname() : "");
	}
}
