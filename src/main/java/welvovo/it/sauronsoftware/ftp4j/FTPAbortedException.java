package welvovo.it.sauronsoftware.ftp4j;

/**
 * This exception is thrown whenever a data transfer was aborted.
 */
public class FTPAbortedException extends Exception {

    /**
     * A fixed id keeps serialized instances of this exception compatible.
     */
    private static final long serialVersionUID = 1L;

}
