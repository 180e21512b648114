package welvovo.it.sauronsoftware.ftp4j;

/**
 * One entry of a directory listing, as an FTPListParser returns it.
 */
public class FTPFile {

}
