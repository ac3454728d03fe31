/*
 * Runs the same member checks through one S020CorbaClient built on CorbaBox and another built on
 * RpcBox, and expects the same answers. CorbaAgentServer and RpcServer start once for the class on
 * system-chosen ports and are shut down after all tests. The CORBA client finds its agent through
 * a properties file whose IOR key holds the path of the IOR file given to CorbaAgentServer.
 */
package quanotra.corba;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quanotra.corba.box.CorbaBox;
import quanotra.corba.box.RpcBox;
import quanotra.corba.client.S020CorbaClient;
import stubs.s020.CorbaAgentServer;
import stubs.s020.RpcServer;

/** S020CorbaClient's member checks through CorbaBox against the CORBA stand-in, beside RpcBox. */
public class CorbaBoxTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static CorbaAgentServer agent;
	private static RpcServer rpcServer;
	private static S020CorbaClient overCorba;
	private static S020CorbaClient overRpc;

	@BeforeClass
	public static void start() throws Exception {
		File ior = new File(tmp.getRoot(), "agent.ior");
		// Port 0 lets the system choose a free port.
		agent = new CorbaAgentServer(0, ior.toPath());
		File props = new File(tmp.getRoot(), "piSmartCorbaAgent.properties");
		// Backslashes become forward slashes because a backslash starts an escape in a properties
		// file and would spoil a Windows path.
		Files.write(props.toPath(), ("log4j.rootLogger=WARN\nIOR=" + ior.getPath().replace('\\', '/') + "\n").getBytes(StandardCharsets.ISO_8859_1));
		CorbaBox corbaBox = new CorbaBox();
		corbaBox.setPropertyFilePath(props.getPath());
		overCorba = new S020CorbaClient(corbaBox);

		rpcServer = new RpcServer(0);
		rpcServer.start();
		RpcBox rpcBox = new RpcBox();
		rpcBox.setSysId("050");
		// The timeout is set here only; the second test leaves it unset to show a call still gets
		// through.
		rpcBox.setSocketTimeout(10000);
		// getPort is read after start, so the URL carries the port that was actually bound.
		rpcBox.setRpcServletUrl(new URL("http://127.0.0.1:" + rpcServer.getPort() + "/RPC2"));
		overRpc = new S020CorbaClient(rpcBox);
	}

	@AfterClass
	public static void stop() {
		agent.shutdown();
		rpcServer.shutdown();
	}

	@Test
	public void memberCheckGivesTheSameAnswerAsOverXmlRpc() {
		assertEquals(S020CorbaClient.RESULT_VALID, overCorba.validateId("A123456789"));
		String record = overCorba.validateIdData("A123456789");
		// The record doubles as the failure message, so a mismatch prints what came back.
		assertTrue(record, record.startsWith("Result=0|+") && record.contains("FullNameCH=王小明"));
		// The XML-RPC answer must equal the CORBA record character for character.
		assertEquals(overRpc.validateIdData("A123456789"), record);
		assertEquals(S020CorbaClient.RESULT_VALID, overCorba.validateIdName("A123456789", "王小明", ""));
	}

	@Test
	public void rpcBoxSendsWithoutASocketTimeoutSet() throws Exception {
		RpcBox rpcBox = new RpcBox();
		rpcBox.setSysId("050");
		rpcBox.setRpcServletUrl(new URL("http://127.0.0.1:" + rpcServer.getPort() + "/RPC2"));
		assertEquals(S020CorbaClient.RESULT_VALID, new S020CorbaClient(rpcBox).validateId("A123456789"));
	}

	@Test
	public void unknownMemberIsInvalid() {
		assertEquals(S020CorbaClient.RESULT_INVALID, overCorba.validateId("Z999999999"));
		// An unknown member must get the same answer from both transports.
		assertEquals(overRpc.validateId("Z999999999"), overCorba.validateId("Z999999999"));
	}
}
