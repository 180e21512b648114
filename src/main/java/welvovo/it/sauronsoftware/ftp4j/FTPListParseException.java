package welvovo.it.sauronsoftware.ftp4j;

/**
 * This exception is thrown when a problem occurs while parsing a list of files.
 */
public class FTPListParseException extends Exception {

    /**
     * A fixed id keeps serialized instances of this exception compatible.
     */
    private static final long serialVersionUID = 1L;

}
