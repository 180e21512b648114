package welvovo.it.sauronsoftware.ftp4j.connectors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import welvovo.it.sauronsoftware.ftp4j.FTPConnector;

/**
 * Opens both channels through an HTTP proxy with the CONNECT method.
 */
public class HTTPTunnelConnector implements FTPConnector {

	private String proxyHost;

	private int proxyPort;

	public HTTPTunnelConnector(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	private Socket connect(String host, int port) throws IOException {
		Socket s = new Socket(proxyHost, proxyPort);
		try {
			OutputStream out = s.getOutputStream();
			out.write(("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port
					+ "\r\n\r\n").getBytes("ASCII"));
			out.flush();
			InputStream in = s.getInputStream();
			String status = readLine(in);
			// The status line is "HTTP/1.x 200 ..."; the headers up to the blank line are skipped.
			String[] parts = status.split(" ");
			if (parts.length < 2 || !parts[1].equals("200"))
				throw new IOException("HTTP tunnel refused: " + status);
			while (readLine(in).length() > 0);
			return s;
		} catch (IOException e) {
			s.close();
			throw e;
		}
	}

	/**
	 * Reads one line byte by byte, so nothing past the proxy's reply is taken from the stream.
	 */
	private String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1)
				throw new IOException("HTTP tunnel closed");
			if (c != '\r')
				line.append((char) c);
		}
		return line.toString();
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
