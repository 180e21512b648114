package welvovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import welvovo.it.sauronsoftware.ftp4j.FTPClient;
import welvovo.it.sauronsoftware.ftp4j.FTPDataTransferListener;
import welvovo.util.Ftp;

@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {

	/** A one-session FTP server on 127.0.0.1 keeping one stored file, with REST and PASV. */
	static class TinyFtpServer extends Thread {
		final ServerSocket control = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final List<String> commands = new ArrayList<String>();
		byte[] stored = new byte[0];

		TinyFtpServer() throws Exception {
			start();
		}

		public void run() {
			try (Socket s = control.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				OutputStream out = s.getOutputStream();
				ServerSocket data = null;
				int rest = 0;
				reply(out, "220 ready");
				for (String line; (line = in.readLine()) != null;) {
					commands.add(line);
					String cmd = line.split(" ")[0];
					if (cmd.equals("USER")) reply(out, "331 password");
					else if (cmd.equals("PASS")) reply(out, "230 logged in");
					else if (cmd.equals("PWD")) reply(out, "257 \"/upload/android\" is current");
					else if (cmd.equals("REST")) { rest = Integer.parseInt(line.substring(5)); reply(out, "350 restarting"); }
					else if (cmd.equals("PASV")) {
						data = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
						int p = data.getLocalPort();
						reply(out, "227 Entering Passive Mode (127,0,0,1," + p / 256 + "," + p % 256 + ")");
					} else if (cmd.equals("STOR")) {
						try (Socket d = data.accept()) {
							reply(out, "150 ok");
							ByteArrayOutputStream file = new ByteArrayOutputStream();
							file.write(stored, 0, rest);
							d.getInputStream().transferTo(file);
							stored = file.toByteArray();
						}
						rest = 0;
						reply(out, "226 stored");
					} else if (cmd.equals("QUIT")) { reply(out, "221 bye"); return; }
					else reply(out, "200 ok");
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		void reply(OutputStream out, String line) throws Exception {
			out.write((line + "\r\n").getBytes("UTF-8"));
			out.flush();
		}
	}

	@Test
	public void clientLogsInAndStoresFileThenResumesIt() throws Exception {
		TinyFtpServer server = new TinyFtpServer();
		byte[] video = "0123456789abcdef".getBytes("UTF-8");
		final int[] sent = new int[1];
		final List<String> events = new ArrayList<String>();
		FTPDataTransferListener listener = new FTPDataTransferListener() {
			public void started() { events.add("started"); }
			public void transferred(int length) { sent[0] += length; }
			public void completed() { events.add("completed"); }
			public void aborted() { events.add("aborted"); }
			public void failed() { events.add("failed"); }
		};

		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", server.control.getLocalPort());
		ftp.login("user", "secret");
		ftp.setType(FTPClient.TYPE_BINARY);
		assertTrue(ftp.isConnected());
		assertEquals(257, ftp.sendCustomCommand("PWD").getCode());
		assertTrue(ftp.sendCustomCommand("PWD").getMessages()[0].contains("/upload/android"));

		// First part only, as if the upload had stopped after 6 bytes.
		ftp.upload("v.mp4", new ByteArrayInputStream(video, 0, 6), 0, 0, listener);
		// The resumed upload restarts at the server's offset and skips as many local bytes.
		ftp.upload("v.mp4", new ByteArrayInputStream(video), 6, 6, listener);
		ftp.disconnect(true);
		server.join(5000);

		assertArrayEquals(video, server.stored);
		assertEquals(video.length, sent[0]);
		assertEquals("[started, completed, started, completed]", events.toString());
		assertTrue(server.commands.contains("USER user"));
		assertTrue(server.commands.contains("PASS secret"));
		assertTrue(server.commands.contains("REST 6"));
		assertTrue(server.commands.contains("STOR v.mp4"));
	}

	@Test
	public void uploadToHiddenHostEndsInFailure() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "v.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[100]);
		}
		final List<String> events = new ArrayList<String>();
		Ftp ftp = new Ftp(app);
		ftp.setFileName("v.mp4");
		ftp.setFilePath(file.getPath());
		ftp.setFtpDirectoyPath("upload/android/1/v");
		ftp.setOnFtpListener(new Ftp.FtpListener() {
			public void onBufferingUpLoad(long sum, int progress) { events.add("progress"); }
			public void onStart() { events.add("start"); }
			public void onStop() { events.add("stop"); }
			public void onCompletion() { events.add("completion"); }
			public void onFailed(int code) { events.add("failed " + code); }
		});
		// The host and login are hidden strings that are not decoded, so no server is reached.
		ftp.run();
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ftp.getStringBuffer().contains("IOException"));
		assertEquals("[failed " + Ftp.HOST_QUIT + ", failed " + Ftp.HOST_QUIT + "]", events.toString());
	}
}
