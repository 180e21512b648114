package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.im.MessageCallback;

/**
 * One private message of a conversation, read from a "message" element, with its attachment
 * and its local send and playback state. Two items are the same message when their server ids match.
 */
public class MessageItem extends XmlModel implements Serializable {
	public long timestamp;
	public int type;
	public String key;
	public int status;
	public String senderId;
	public String content;
	public String thumbUrl;
	public String localPath;
	public String clientId;
	public int audioState;
	public int state;
	public String ownerId;
	public int playState;
	public String attachmentUrl;
	public Date createdAt;
	public boolean resend;
	public String attachmentThumbUrl;
	public String audioId;
	public String attachmentId;
	public int replyCount;
	public int count;
	public String imageUrl;
	public int loadState;
	public String audioName;
	public String msgId;
	public String attachmentName;
	public String conversationId;
	public String fileId;
	public int badgeFlag;
	public String avatarUrl;
	public String title;
	public String fid;
	public int direction;
	public String uid;
	public Date time;
	public int sendMode;
	public String toUid;
	public Date date;
	public int messageType;
	public int mediaHeight;
	public int mediaWidth;
	public int mediaDuration;
	public String prevKey;
	public String thumbSource;
	public String thumbId;
	public String thumbSpec;
	public String link;
	public int flag;
	public String fileName;
	public String nick;
	public String messageId;
	public String portraitUrl;
	public PageInfo session;
	public String remoteId;
	public String mediaId;
	public int sendFlag;
	public String mediaUrl;
	public String extraTag;
	public String receiverId;
	public String uploadKey;
	public boolean titleVisible;
	public String clickTarget;
	public String clickTitle;
	public int clickFlag;
	public String thumbSuffix;
	public String urlBase;
	public int badgeType;
	public String subtitle;
	public int kind;
	public String localMsgId;
	public int num;
	public String gsid;
	public String remark;
	public String portrait;
	public int vip;
	public int vipSubtype;
	public int level;
	public String attachmentFid;
	public String attachmentSha1;
	public long attachmentCtime;
	public long attachmentLtime;
	public String attachmentDirId;
	public int attachmentSize;
	public String attachmentType;
	public int attachmentWidth;
	public int attachmentHeight;
	public String attachmentThumbnail;
	public String attachmentVirusScan;
	public String attachmentIsSafe;
	public String attachmentS3Url;
	public String attachmentLocalFilePath;
	public String id;
	public String lat;
	public String lon;
	public String offset;
	public long localTime;
	public int serverConfirmed;
	public String oauth2AccessToken;
	public String tmpFid;
	public String senderUid;
	public String senderName;
	public String senderPic;
	public String mid;
	public int readFlag;
	public String latitude;
	public String longitude;
	public String locationType;
	public String mediaExtra;
	public String serverId;
	public String mime;
	public int thumbWidth;
	public int thumbHeight;
	public String originalUrl;
	public String previewUrl;
	public int previewWidth;
	public int previewHeight;
	public String coverUrl;
	public int coverWidth;
	public int coverHeight;
	public int duration;
	public int bitrate;
	public String codec;
	public String text;
	public String userId;
	public String userName;
	public String userProfileImageUrl;
	public String userDomain;
	public int userVerified;
	public int userVerifiedType;
	public int userVerifiedLevel;
	public int userRelation;
	public String urlKind;
	public String urlExtra;
	public String keySuffix;
	public int badgeLevel;
	public int mediaCount;
	public boolean showTime;
	public String picUrl;

	private int contentType;
	private transient MessageCallback callback;

	public MessageItem() {
	}

	public MessageItem(XmlPullParser parser) {
		super(parser);
	}

	/**
	 * An item holding only the attachment of the given name, or null for no name.
	 */
	public static MessageItem attachmentOf(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		MessageItem item = new MessageItem();
		item.attachmentName = name;
		item.fileName = name;
		return item;
	}

	/**
	 * Takes over the attachment, send state and content that other holds.
	 */
	public void merge(MessageItem other) {
		if (other == null) {
			return;
		}
		if (other.attachmentId != null) {
			attachmentId = other.attachmentId;
		}
		if (other.attachmentName != null) {
			attachmentName = other.attachmentName;
		}
		if (other.fileName != null) {
			fileName = other.fileName;
		}
		if (other.attachmentUrl != null) {
			attachmentUrl = other.attachmentUrl;
		}
		if (other.localPath != null) {
			localPath = other.localPath;
		}
		if (other.content != null) {
			content = other.content;
		}
		if (other.msgId != null) {
			msgId = other.msgId;
		}
		// An attachment-only item has no key and carries no send state.
		if (other.key != null) {
			status = other.status;
			state = other.state;
			contentType = other.contentType;
		}
	}

	public MessageItem copy() {
		MessageItem item = new MessageItem();
		item.merge(this);
		item.key = key;
		item.senderId = senderId;
		item.receiverId = receiverId;
		item.messageType = messageType;
		item.contentType = contentType;
		item.createdAt = createdAt;
		item.timestamp = timestamp;
		item.status = status;
		item.state = state;
		item.callback = callback;
		return item;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * The send phase is the content type: voice (0) and picture (1) upload first, text (2) is sent at once.
	 */
	public int getSendPhase() {
		return contentType;
	}

	public void setSendPhase(int sendPhase) {
		this.contentType = sendPhase;
	}

	public MessageCallback getCallback() {
		return callback;
	}

	public void setSendListener(MessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MessageItem) || serverKey() == null) {
			return false;
		}
		return serverKey().equals(((MessageItem) o).serverKey());
	}

	/** The server's id of the message: its key when read from the server, its serverId once sent from here. */
	private String serverKey() {
		return key != null ? key : serverId;
	}

	@Override
	public int hashCode() {
		return serverKey() == null ? 0 : serverKey().hashCode();
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return parseBody();
	}

	@Override
	public XmlModel parse(XmlPullParser parser) {
		this.parser = parser;
		return parseBody();
	}

	/**
	 * Reads up to the closing "message" tag. time is in seconds; the key is the message id; userid
	 * and username name the other user of the conversation.
	 */
	protected MessageItem parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("msgid")) {
						msgId = readText(parser);
						key = msgId;
					} else if (tag.equals("senderid")) {
						senderId = readText(parser);
					} else if (tag.equals("receiverid")) {
						receiverId = readText(parser);
					} else if (tag.equals("nick")) {
						nick = readText(parser);
					} else if (tag.equals("userid")) {
						userId = readText(parser);
					} else if (tag.equals("username")) {
						// the conversation row's title is its user's name
						userName = title = readText(parser);
					} else if (tag.equals("content")) {
						content = readText(parser);
					} else if (tag.equals("time")) {
						createdAt = new Date(Long.parseLong(readText(parser)) * 1000L);
						time = createdAt;
					} else if (tag.equals("type")) {
						messageType = parseInt(readText(parser), 0);
					} else if (tag.equals("attachmentid")) {
						attachmentId = readText(parser);
					} else if (tag.equals("attachmentname")) {
						attachmentName = readText(parser);
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("message")) {
					break;
				}
			}
			// type 0 is text, 1 a picture, 2 a voice clip, whose file id leads its attachment id
			contentType = attachmentId == null ? 2 : messageType == 2 ? 0 : 1;
			if (contentType == 0) {
				audioId = attachmentId.split(",")[0];
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(rawText, e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		return this;
	}
}
