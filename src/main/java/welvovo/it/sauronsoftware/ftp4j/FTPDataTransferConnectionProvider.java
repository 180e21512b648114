package welvovo.it.sauronsoftware.ftp4j;

import java.net.Socket;

/**
 * A FTPDataTransferConnectionProvider object does its best to supply a valid
 * data transfer channel through a call to the method
 * {@link #openDataTransferConnection()}. A FTPClient object uses this in order
 * to keep its engine independent from active or passive connection logic.
 */
interface FTPDataTransferConnectionProvider {

	/**
	 * This method returns a newly created socket connected to the peer
	 * identified by the data transfer channel informations held by a
	 * FTPDataTransferConnectionProvider object.
	 * 
	 * @return A newly created and already connected socket joining the peer
	 * @throws FTPDataTransferException
	 */
	public Socket openDataTransferConnection() throws FTPDataTransferException;

	/**
	 * Counterpart to openDataTransferConnection, letting the client release the provider when it
	 * is finished with it.
	 */
	public void dispose();

}
