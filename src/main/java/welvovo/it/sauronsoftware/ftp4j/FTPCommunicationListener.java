package welvovo.it.sauronsoftware.ftp4j;

/**
 * Listener notified about the traffic on the FTP communication channel.
 */
public interface FTPCommunicationListener {

    /**
     * This method is invoked by a FTPClient object when something has been just
     * sent to the FTP communication channel.
     * @param line
     */
    public void sent(String line);

    /**
     * This method is invoked by a FTPClient object when something has been just
     * received from the FTP communication channel.
     * @param line
     */
    public void received(String line);

}
