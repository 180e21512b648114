package welvovo.it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.net.Socket;

/**
 * This interface specifies which classes should implement to be plugged into
 * any FTPClient object in order to provide custom connection setup services for the communication and data channels.
 */
public interface FTPConnector {

    /**
     * This method gets invoked when the communication channel socket of a
     * FTPClient object is going to be created.
     * 
     * @param host
     * @param port
     * @return A newly created and already connected socket to the FTP server.
     * @throws IOException
     */
    public Socket connectForCommunicationChannel(String host, int port)
	    throws IOException;

    /**
     * This method gets invoked when a data transfer channel socket is going to
     * be created.
     * 
     * @param host
     * @param port
     * @return A newly created and already connected socket to the FTP server.
     * @throws IOException
     */
    public Socket connectForDataTransferChannel(String host, int port)
		    throws IOException ;

}
