/*
 * Opens plain TCP sockets straight to the given host and port, using the same unproxied connect
 * for both the FTP command channel and the data-transfer channel.
 */
package welvovo.it.sauronsoftware.ftp4j.connectors;

import java.io.IOException;
import java.net.Socket;

import welvovo.it.sauronsoftware.ftp4j.FTPConnector;

public class DirectConnector implements FTPConnector {

	private Socket connect(String host, int port) throws IOException {
		Socket s = new Socket(host, port);
		return s;
	}
	
	public Socket connectForCommunicationChannel(String host, int port)
			throws IOException {
		return connect(host, port);
	}

	public Socket connectForDataTransferChannel(String host, int port)
			throws IOException {
		return connect(host, port);
	}

}
