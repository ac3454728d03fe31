/*
 * Stands in for the application servers the 050 web apps were deployed on: one Jetty on
 * loopback serving the project's web app (001_tipo/src/main/webapp, context /) over http and
 * https (target/keys/server.jks) and the stand-ins' web app (stubs/webapp, context /stub).
 * Run from the project root: ports http 8080, https 8443, and 80 for the monitor's probe
 * (system properties http.port, https.port, monitor.port; 0 leaves the monitor port out).
 */
package stubs.server;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyServers {

	/** Starts the web apps; a port of 0 is any free port, a negative one leaves that connector out. */
	public static Server start(int httpPort, int httpsPort, int... moreHttpPorts) throws Exception {
		Server server = new Server();
		server.addConnector(http(server, httpPort));
		if (httpsPort >= 0) {
			SslContextFactory.Server ssl = new SslContextFactory.Server();
			ssl.setKeyStorePath("target/keys/server.jks");
			ssl.setKeyStorePassword("KEYSTORE_PASSWORD");
			ssl.setKeyManagerPassword("KEYSTORE_PASSWORD");
			HttpConfiguration https = new HttpConfiguration();
			https.addCustomizer(new SecureRequestCustomizer(false));
			ServerConnector c = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
					new HttpConnectionFactory(https));
			c.setHost("127.0.0.1");
			c.setPort(httpsPort);
			server.addConnector(c);
		}
		for (int port : moreHttpPorts) {
			server.addConnector(http(server, port));
		}
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(webApp("/", "001_tipo/src/main/webapp"));
		contexts.addHandler(webApp("/stub", "stubs/webapp"));
		server.setHandler(contexts);
		// bound before the web apps start, so that a request made while they start (the monitor's
		// first probe) waits to be accepted instead of being refused
		for (Connector c : server.getConnectors()) {
			((ServerConnector) c).open();
		}
		server.start();
		return server;
	}

	/** The port a connector listens on: 0 the first (http), 1 the second (https). */
	public static int port(Server server, int connector) {
		return ((ServerConnector) server.getConnectors()[connector]).getLocalPort();
	}

	private static Connector http(Server server, int port) {
		ServerConnector c = new ServerConnector(server);
		c.setHost("127.0.0.1");
		c.setPort(port);
		return c;
	}

	private static WebAppContext webApp(String path, String dir) {
		WebAppContext app = new WebAppContext(dir, path);
		app.setParentLoaderPriority(true);
		app.setThrowUnavailableOnStartupException(true);
		app.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");
		return app;
	}

	public static void main(String[] args) throws Exception {
		int monitor = Integer.getInteger("monitor.port", 80);
		Server server = monitor > 0
				? start(Integer.getInteger("http.port", 8080), Integer.getInteger("https.port", 8443), monitor)
				: start(Integer.getInteger("http.port", 8080), Integer.getInteger("https.port", 8443));
		System.out.println("050 web apps on http://127.0.0.1:" + port(server, 0) + "/ and https://127.0.0.1:" + port(server, 1) + "/");
		server.join();
	}
}
