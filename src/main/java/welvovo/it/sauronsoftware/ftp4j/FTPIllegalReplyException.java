package welvovo.it.sauronsoftware.ftp4j;

/**
 * This exception is thrown when the FTP server returns an unexpected code in a
 * reply.
 */
public class FTPIllegalReplyException extends Exception {

    /**
     * A fixed id keeps serialized instances of this exception compatible.
     */
    private static final long serialVersionUID = 1L;

}
