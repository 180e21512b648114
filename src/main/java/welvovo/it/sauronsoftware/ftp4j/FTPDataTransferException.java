package welvovo.it.sauronsoftware.ftp4j;

/**
 * This exception is thrown when the data transfer channel cannot be opened or breaks during a
 * transfer.
 */
public class FTPDataTransferException extends Exception {

	private static final long serialVersionUID = 1L;

	FTPDataTransferException(Throwable cause) {
		super(cause);
	}

}
