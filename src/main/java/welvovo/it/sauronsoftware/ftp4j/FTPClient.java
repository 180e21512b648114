package welvovo.it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;

import welvovo.it.sauronsoftware.ftp4j.connectors.DirectConnector;

/**
 * FTP client: one communication channel, passive data transfers opened through its connector.
 */
public class FTPClient {

	public static final int TYPE_AUTO = 0;

	public static final int TYPE_TEXTUAL = 1;

	public static final int TYPE_BINARY = 2;

	private FTPConnector connector = new DirectConnector();

	private String host;

	private Socket communication;

	private NVTASCIIReader reader;

	private Writer writer;

	private boolean connected = false;

	private String charset = "UTF-8";

	private int type = TYPE_AUTO;

	private int SEND_AND_RECEIVE_BUFFER_SIZE = 64 * 1024;

	/**
	 * The data socket of the running transfer, closed by abortCurrentDataTransfer.
	 */
	private Socket dataSocket;

	private boolean aborted = false;

	private boolean aborSent = false;

	public void setConnector(FTPConnector connector) {
		this.connector = connector;
	}

	public void setCharset(String charset) throws IOException {
		this.charset = charset;
		if (connected) {
			reader.changeCharset(charset);
			writer = new OutputStreamWriter(communication.getOutputStream(), charset);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSEND_AND_RECEIVE_BUFFER_SIZE(int size) {
		this.SEND_AND_RECEIVE_BUFFER_SIZE = size;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Opens the communication channel and reads the server's welcome, returned as its lines.
	 */
	public synchronized String[] connect(String host, int port) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		if (connected)
			throw new IllegalStateException("Client already connected to " + this.host);
		communication = connector.connectForCommunicationChannel(host, port);
		reader = new NVTASCIIReader(communication.getInputStream(), charset);
		writer = new OutputStreamWriter(communication.getOutputStream(), charset);
		FTPReply reply = readReply();
		if (!reply.isSuccessCode()) {
			communication.close();
			throw new FTPException(reply);
		}
		this.host = host;
		connected = true;
		return reply.getMessages();
	}

	public synchronized void login(String username, String password) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		checkConnected();
		FTPReply reply = sendCommand("USER " + username);
		// 331 asks for the password; 230 logs in without one.
		if (reply.getCode() == 331)
			reply = sendCommand("PASS " + password);
		if (!reply.isSuccessCode())
			throw new FTPException(reply);
	}

	public synchronized FTPReply sendCustomCommand(String command) throws IllegalStateException,
			IOException, FTPIllegalReplyException {
		checkConnected();
		return sendCommand(command);
	}

	/**
	 * Stores the stream under fileName in the current directory. restartAt is the server offset
	 * (REST); streamOffset bytes of the stream are skipped first.
	 */
	public synchronized void upload(String fileName, InputStream inputStream, long restartAt,
			long streamOffset, FTPDataTransferListener listener) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
			FTPAbortedException {
		checkConnected();
		FTPReply reply = sendCommand(type == TYPE_TEXTUAL ? "TYPE A" : "TYPE I");
		if (!reply.isSuccessCode())
			throw new FTPException(reply);
		FTPDataTransferConnectionProvider provider = openPassiveDataTransferChannel();
		if (restartAt > 0) {
			reply = sendCommand("REST " + restartAt);
			if (reply.getCode() != 350) {
				provider.dispose();
				throw new FTPException(reply);
			}
		}
		Socket socket = provider.openDataTransferConnection();
		provider.dispose();
		reply = sendCommand("STOR " + fileName);
		if (reply.getCode() != 150 && reply.getCode() != 125) {
			socket.close();
			throw new FTPException(reply);
		}
		aborted = false;
		aborSent = false;
		dataSocket = socket;
		try {
			if (listener != null)
				listener.started();
			inputStream.skip(streamOffset);
			OutputStream out = socket.getOutputStream();
			byte[] buffer = new byte[SEND_AND_RECEIVE_BUFFER_SIZE];
			int l;
			while ((l = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, l);
				if (listener != null)
					listener.transferred(l);
			}
			out.flush();
		} catch (IOException e) {
			if (aborted) {
				if (listener != null)
					listener.aborted();
				// The server answers the broken transfer, and the ABOR too when one was sent.
				readReply();
				if (aborSent)
					readReply();
				throw new FTPAbortedException();
			}
			if (listener != null)
				listener.failed();
			throw new FTPDataTransferException(e);
		} finally {
			dataSocket = null;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		reply = readReply();
		if (!reply.isSuccessCode()) {
			if (listener != null)
				listener.failed();
			throw new FTPException(reply);
		}
		if (listener != null)
			listener.completed();
	}

	/**
	 * Breaks the running transfer by closing its data channel; the upload then throws
	 * FTPAbortedException. Called from another thread than the upload.
	 */
	public void abortCurrentDataTransfer(boolean sendAborCommand) throws IOException,
			FTPIllegalReplyException {
		Socket socket = dataSocket;
		if (socket != null) {
			aborted = true;
			if (sendAborCommand) {
				aborSent = true;
				writeLine("ABOR");
			}
			socket.close();
		}
	}

	public synchronized void disconnect(boolean sendQuitCommand) throws IllegalStateException,
			IOException, FTPIllegalReplyException, FTPException {
		checkConnected();
		try {
			if (sendQuitCommand) {
				FTPReply reply = sendCommand("QUIT");
				if (!reply.isSuccessCode())
					throw new FTPException(reply);
			}
		} finally {
			connected = false;
			communication.close();
		}
	}

	private void checkConnected() throws IllegalStateException {
		if (!connected)
			throw new IllegalStateException("Client not connected");
	}

	/**
	 * PASV: the server tells where it listens as "(h1,h2,h3,h4,p1,p2)". The channel is opened to
	 * the host this client is connected to, or to the suggested address when the
	 * ftp4j.passiveDataTransfer.useSuggestedAddress property is true.
	 */
	private FTPDataTransferConnectionProvider openPassiveDataTransferChannel() throws IOException,
			FTPIllegalReplyException, FTPException {
		FTPReply reply = sendCommand("PASV");
		if (reply.getCode() != 227)
			throw new FTPException(reply);
		String text = reply.getMessages()[0];
		int start = text.indexOf('('), end = text.indexOf(')', start);
		if (start < 0 || end < 0)
			throw new FTPIllegalReplyException();
		String[] b = text.substring(start + 1, end).split(",");
		if (b.length != 6)
			throw new FTPIllegalReplyException();
		final String pasvHost = "true".equalsIgnoreCase(System.getProperty(FTPKeys.PASSIVE_DT_USE_SUGGESTED_ADDRESS))
				? b[0].trim() + "." + b[1].trim() + "." + b[2].trim() + "." + b[3].trim() : host;
		final int pasvPort = Integer.parseInt(b[4].trim()) * 256 + Integer.parseInt(b[5].trim());
		return new FTPDataTransferConnectionProvider() {
			public Socket openDataTransferConnection() throws FTPDataTransferException {
				try {
					return connector.connectForDataTransferChannel(pasvHost, pasvPort);
				} catch (IOException e) {
					throw new FTPDataTransferException(e);
				}
			}

			public void dispose() {
			}
		};
	}

	private void writeLine(String line) throws IOException {
		writer.write(line + "\r\n");
		writer.flush();
	}

	private FTPReply sendCommand(String command) throws IOException, FTPIllegalReplyException {
		writeLine(command);
		return readReply();
	}

	/**
	 * A reply is "ddd text", or "ddd-text" lines up to the line that starts with "ddd ".
	 */
	private FTPReply readReply() throws IOException, FTPIllegalReplyException {
		ArrayList<String> messages = new ArrayList<String>();
		String line = readLine();
		if (line.length() < 3)
			throw new FTPIllegalReplyException();
		int code;
		try {
			code = Integer.parseInt(line.substring(0, 3));
		} catch (NumberFormatException e) {
			throw new FTPIllegalReplyException();
		}
		String end = line.substring(0, 3) + " ";
		messages.add(line.length() > 4 ? line.substring(4) : "");
		if (line.length() > 3 && line.charAt(3) == '-') {
			do {
				line = readLine();
				messages.add(line.startsWith(end) ? line.substring(4) : line);
			} while (!line.startsWith(end) && !line.equals(end.trim()));
		}
		return new FTPReply(code, messages.toArray(new String[messages.size()]));
	}

	private String readLine() throws IOException {
		String line = reader.readLine();
		if (line == null)
			throw new IOException("FTPConnection closed");
		return line;
	}

}
