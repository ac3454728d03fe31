// Stand-in for the s030 session server (an outside server) that 012's SessionControlClient talks to.
// Line protocol over TCP: a greeting line on connect; "0 key=data" sets a record and answers "1";
// "1 key" answers the record or "0"; "2 key" removes it and answers "1". Records live in memory
// and expire when not set again within the idle time.
// Run: java stubs.s030.SessionServer [port (7070)] [idle minutes (30)]
package stubs.s030;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionServer implements Runnable {

	private final ServerSocket serverSocket;
	private final long idleMillis;
	private final Map<String, String> records = new ConcurrentHashMap<>();
	private final Map<String, Long> setTimes = new ConcurrentHashMap<>();

	public SessionServer(int port, long idleMillis) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.idleMillis = idleMillis;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Starts accepting connections on a daemon thread. */
	public SessionServer start() {
		Thread t = new Thread(this, "s030-session-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread(() -> serve(socket), "s030-session-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8))) {
			out.print("s030 session server ready\r\n");
			out.flush();
			String line;
			while ((line = in.readLine()) != null) {
				out.print(answer(line) + "\r\n");
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Answers one request line. */
	String answer(String line) {
		int space = line.indexOf(' ');
		if (space < 0) {
			return "0";
		}
		String command = line.substring(0, space).trim();
		String rest = line.substring(space + 1);
		if (command.equals("0")) {
			int eq = rest.indexOf('=');
			if (eq < 0) {
				return "0";
			}
			String key = rest.substring(0, eq).trim();
			records.put(key, rest.substring(eq + 1));
			setTimes.put(key, System.currentTimeMillis());
			return "1";
		}
		String key = rest.trim();
		if (command.equals("1")) {
			Long setTime = setTimes.get(key);
			if (setTime != null && System.currentTimeMillis() - setTime > idleMillis) {
				records.remove(key);
				setTimes.remove(key);
			}
			String record = records.get(key);
			return record == null ? "0" : record;
		}
		if (command.equals("2")) {
			records.remove(key);
			setTimes.remove(key);
			return "1";
		}
		return "0";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
		long idleMinutes = args.length > 1 ? Long.parseLong(args[1]) : 30;
		SessionServer server = new SessionServer(port, idleMinutes * 60000L);
		System.out.println("s030 session server stand-in on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
