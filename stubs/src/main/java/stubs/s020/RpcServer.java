/*
 * Stand-in for the 020 member system's XML-RPC server: serves stubs.s020.RpcServices as handler
 * "RpcServices" on loopback (README: port 8090, any path such as /RPC2).
 */
package stubs.s020;

import java.net.InetAddress;

import org.apache.xmlrpc.WebServer;

public class RpcServer extends WebServer {

	public RpcServer(int port) throws Exception {
		super(port, InetAddress.getLoopbackAddress());
		addHandler("RpcServices", new RpcServices());
	}

	/** The port it listens on (when made with port 0). */
	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public static void main(String[] args) {
		try {
			RpcServer server = new RpcServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
			server.start();
			System.out.println("020 XML-RPC stand-in on 127.0.0.1:" + server.getPort());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
