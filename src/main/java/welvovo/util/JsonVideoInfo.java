package welvovo.util;

import java.io.Serializable;

/**
 * One video of the server's lists, as Item.getJsonItem reads it; passed between screens in
 * intents.
 */
public class JsonVideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Marked for deletion in the user's own list (MyHome). */
	public boolean booChecked = false;
	private int id, userId, type, times, status, expertType;
	private long size;
	private String name, info, cover, videoUrl, createTime, userName, videoTypeName, urlMp4,
			url3gp, sms, expertAreaName;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public void setSize(long size) { this.size = size; }
	public String getVideoUrl() { return videoUrl; }
	public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
	public int getTimes() { return times; }
	public void setTimes(int times) { this.times = times; }
	public String getCreateTime() { return createTime; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setVideoTypeName(String videoTypeName) { this.videoTypeName = videoTypeName; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getUrlMp4() { return urlMp4; }
	public void setUrlMp4(String urlMp4) { this.urlMp4 = urlMp4; }
	public String getUrl3gp() { return url3gp; }
	public void setUrl3gp(String url3gp) { this.url3gp = url3gp; }
	public String getSms() { return sms; }
	public void setSms(String sms) { this.sms = sms; }
	public void setExpertAreaName(String expertAreaName) { this.expertAreaName = expertAreaName; }
	public int getExpertType() { return expertType; }
	public void setExpertType(int expertType) { this.expertType = expertType; }
	public boolean isBooChecked() { return booChecked; }
	public void setBooChecked(boolean booChecked) { this.booChecked = booChecked; }
}
