package welvovo.it.sauronsoftware.ftp4j;

/**
 * One reply of the FTP server: its three-digit code and its text lines.
 */
public class FTPReply {

	private int code;

	private String[] messages;

	FTPReply(int code, String[] messages) {
		this.code = code;
		this.messages = messages;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 2xx codes tell of a completed command.
	 */
	public boolean isSuccessCode() {
		return code >= 200 && code < 300;
	}

	public String[] getMessages() {
		return messages;
	}

}
