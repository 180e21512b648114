package com.sina.hongweibo;

import android.text.TextUtils;

import com.sina.hongweibo.model.UserInfo;

import java.io.Serializable;

/**
 * The editable fields of a profile. Two are compared to tell whether anything was edited; -1 and
 * null mean not set.
 */
public class UserEditInfo implements Serializable {
	private String nickname;
	private int gender = -1;
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int provinceId = -1;
	private int cityId = -1;
	private String signature;
	private String birthday;
	private String company;
	private String school;
	private String intro;
	private String tags;
	private String website;
	private String email;
	private String portraitPath;

	public UserEditInfo(UserInfo user) {
		nickname = user.screenName;
		gender = user.gender;
		signature = user.description;
		birthday = user.birthday;
		company = user.company;
		school = user.school;
		intro = user.description;
		tags = user.tags;
		website = user.website;
		email = user.email;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UserEditInfo))
			return false;
		UserEditInfo other = (UserEditInfo) o;
		return TextUtils.equals(nickname, other.nickname) && gender == other.gender
				&& provinceIndex == other.provinceIndex && cityIndex == other.cityIndex
				&& TextUtils.equals(signature, other.signature) && TextUtils.equals(birthday, other.birthday)
				&& TextUtils.equals(company, other.company) && TextUtils.equals(school, other.school)
				&& TextUtils.equals(intro, other.intro) && TextUtils.equals(tags, other.tags)
				&& TextUtils.equals(portraitPath, other.portraitPath);
	}

	@Override
	public int hashCode() {
		return nickname == null ? 0 : nickname.hashCode();
	}

	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public int getProvinceIndex() { return provinceIndex; }
	public void setProvinceIndex(int provinceIndex) { this.provinceIndex = provinceIndex; }
	public int getCityIndex() { return cityIndex; }
	public void setCityIndex(int cityIndex) { this.cityIndex = cityIndex; }
	public int getProvinceId() { return provinceId; }
	public void setProvinceId(int provinceId) { this.provinceId = provinceId; }
	public int getCityId() { return cityId; }
	public void setCityId(int cityId) { this.cityId = cityId; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getBio() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	public void setTags(String tags) { this.tags = tags; }
	public String getWebsite() { return website; }
	public String getEmail() { return email; }
	public String getAvatarPath() { return portraitPath; }
	public void setPortraitPath(String portraitPath) { this.portraitPath = portraitPath; }
}
