package welvovo.it.sauronsoftware.ftp4j;

/**
 * This exception is thrown when the FTP server refuses a command: it carries the reply's code.
 */
public class FTPException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	FTPException(FTPReply reply) {
		super(reply.getCode() + " " + (reply.getMessages().length > 0 ? reply.getMessages()[0] : ""));
		this.code = reply.getCode();
	}

	public int getCode() {
		return code;
	}

}
