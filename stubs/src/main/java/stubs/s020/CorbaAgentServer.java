/*
 * Stand-in for the 020 member system's CORBA agent (SmartCorbaAgent, called by
 * quanotra.corba.box.CorbaBox). Its servant answers runCorba2 through the same task logic and
 * member data as the XML-RPC stand-in (stubs.s020.RpcServices), and the server writes its IOR to
 * the file that the IOR key of piSmartCorbaAgent.properties names.
 * Run: java @bin/jvm.options -cp ... stubs.s020.CorbaAgentServer [port (1050)]
 *      [properties file (001_tipo/src/main/resources/piSmartCorbaAgent.properties)]
 */
package stubs.s020;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

import com.AlneNor.piSmartCorbaAgent.SmartCorbaAgentPOA;

public class CorbaAgentServer {

	/** The servant: one member-system task per call. */
	public static class Agent extends SmartCorbaAgentPOA {
		public String runCorba2(int taskId, String taskParam, boolean paramBase64, boolean resultBase64) {
			return new RpcServices().runCorba(taskId, taskParam, paramBase64, resultBase64, "CORBA");
		}
	}

	private final ORB orb;

	/**
	 * Starts an ORB on loopback at port (0: any free port), activates the servant and writes its
	 * IOR to iorFile.
	 */
	public CorbaAgentServer(int port, Path iorFile) throws Exception {
		Properties props = new Properties();
		props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		props.setProperty("com.sun.corba.ee.ORBServerPort", String.valueOf(port));
		orb = ORB.init(new String[0], props);
		POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		rootPOA.the_POAManager().activate();
		org.omg.CORBA.Object ref = rootPOA.servant_to_reference(new Agent());
		if (iorFile.getParent() != null) {
			Files.createDirectories(iorFile.getParent());
		}
		Files.write(iorFile, orb.object_to_string(ref).getBytes(StandardCharsets.US_ASCII));
	}

	public void shutdown() {
		orb.shutdown(false);
		orb.destroy();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1050;
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "001_tipo/src/main/resources/piSmartCorbaAgent.properties")) {
			settings.load(in);
		}
		Path iorFile = Paths.get(settings.getProperty("IOR"));
		CorbaAgentServer server = new CorbaAgentServer(port, iorFile);
		System.out.println("020 CORBA stand-in on 127.0.0.1:" + port + ", IOR in " + iorFile.toAbsolutePath());
		server.orb.run();
	}
}
