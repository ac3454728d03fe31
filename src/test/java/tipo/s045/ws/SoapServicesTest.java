package tipo.s045.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tipo.s050.ws.exchange.ApplicationReferenceType;
import tipo.s050.ws.exchange.FamilyMember;
import tipo.s050.ws.exchange.Legal;
import tipo.s050.ws.exchange.PriorityClaimType;
import tipo.s050.ws.exchange.PublicationReferenceType;
import tipo.tbhg.transience.xsd.FeePaid;
import tipo.tbhg.transience.xsd.QueryIssueDoc;
import tw.gov.gardevia.BindingStub;

/**
 * The SOAP services of the server web app called as a SOAP client calls them, in one Jetty on
 * loopback beside the back-office stand-in (its web app at /stub), each web app's Axis deployed
 * by its own server-config.wsdd.
 */
public class SoapServicesTest {
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 on an explicit loopback address; the bound port is read from the first connector
		// after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		// Resource bases are relative, as are the stubs/data paths below, so the tests must run
		// with the project root as the working directory.
		contexts.addHandler(webApp("/", "001_tipo/src/main/webapp"));
		contexts.addHandler(webApp("/stub", "stubs/webapp"));
		server.setHandler(contexts);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// Set only after start because the port is not known before then.
		System.setProperty("tw.gov.gardevia.address", base + "/stub/services/");
	}

	private static ServletContextHandler webApp(String path, String dir) {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath(path);
		context.setResourceBase(dir);
		context.addServlet(AxisServlet.class, "/services/*");
		return context;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Cleared so later test classes in the same JVM do not inherit an address that points at a
		// stopped server.
		System.clearProperty("tw.gov.gardevia.address");
		server.stop();
	}

	/** Calls an operation of a service of the server web app; args are name, value pairs. */
	private static Object soap(String service, String ns, String op, Class<?> returnType, Object... args) throws Exception {
		// A new Service and Call per request, so type mappings and parameters never carry over
		// from one call to the next.
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(base + "/services/" + service);
		call.setOperationName(new QName(ns, op));
		// These beans take their XML type names from BindingStub.beanQName.
		for (Class<?> bean : new Class<?>[] { FeePaid.class, QueryIssueDoc.class, tipo.tbhg.transience.xsd.DMDoc.class })
			call.registerTypeMapping(bean, BindingStub.beanQName(bean), BeanSerializerFactory.class, BeanDeserializerFactory.class);
		// These exchange beans are mapped under one namespace, with the class's simple name as the
		// local part.
		for (Class<?> bean : new Class<?>[] { FamilyMember.class, Legal.class, PublicationReferenceType.class, ApplicationReferenceType.class,
				PriorityClaimType.class })
			call.registerTypeMapping(bean, new QName("http://exchange.ws.s050.tipo", bean.getSimpleName()), BeanSerializerFactory.class,
					BeanDeserializerFactory.class);
		// Two classes are named DMDoc in different packages, so each is written out in full and
		// mapped under its own namespace.
		call.registerTypeMapping(tipo.s045.ws.transience.DMDoc.class, new QName("http://transience.ws.s045.tipo", "DMDoc"),
				BeanSerializerFactory.class, BeanDeserializerFactory.class);
		// args alternate name and value, so values keeps every second entry: for ("uid",
		// "12345678", "pageSize", 2) it is {"12345678", 2}; integer division drops a trailing
		// unpaired name.
		Object[] values = new Object[args.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = args[2 * i + 1];
			// Integer values are declared as xsd:int and every other value as xsd:string.
			call.addParameter((String) args[2 * i], values[i] instanceof Integer ? Constants.XSD_INT : Constants.XSD_STRING, ParameterMode.IN);
		}
		// An array return uses the SOAP array type, Integer and String their XSD types, and any
		// other class the type name registered above; the class is passed too so Axis turns the
		// result into it.
		call.setReturnType(returnType.isArray() ? Constants.SOAP_ARRAY : returnType == Integer.class ? Constants.XSD_INT
				: returnType == String.class ? Constants.XSD_STRING : call.getTypeMapping().getTypeQName(returnType), returnType);
		return call.invoke(values);
	}

	@Test
	public void feeQueryGivesOnePageAndItsCount() throws Exception {
		String ns = "http://ws.s045.tipo";
		// With 3 rows in all and a page size of 2, page 1 holds rows 1 and 2 and page 2 only row
		// 3, hence one element.
		FeePaid[] page = (FeePaid[]) soap("S045FeeService", ns, "queryPatentAnnuityPaid", FeePaid[].class, "uid", "12345678", "startDate", "20110111",
				"endDate", "20120811", "pageSize", 2, "pageNum", 2);
		assertEquals(1, page.length);
		assertEquals(Integer.valueOf(6003), page[0].getPayRecDetailPk());
		assertEquals(3, soap("S045FeeService", ns, "queryPatentAnnuityPaidRowCount", Integer.class, "uid", "12345678", "startDate", "20110111",
				"endDate", "20120811"));
	}

	@Test
	public void issueDocumentDownloadGivesTheFileContent() throws Exception {
		tipo.s045.ws.transience.DMDoc doc = (tipo.s045.ws.transience.DMDoc) soap("SCNEC0901Service", "http://ws.s045.tipo", "downloadIssueDoc",
				tipo.s045.ws.transience.DMDoc.class, "uid", "X100000002", "applyCaseNo", "098305278", "issueNo", "09820366730", "enclosureType", "",
				"type", "issue");
		assertEquals("09820366730.pdf", doc.getFileName());
		// The MIME decoder skips line breaks, which the encoded content may contain.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/tbhg/issue/09820366730.pdf").toPath()),
				java.util.Base64.getMimeDecoder().decode(doc.getFileContent()));
	}

	@Test
	public void officialDocumentDownloadGivesTheFileContent() throws Exception {
		tipo.s045.ws.transience.DMDoc doc = (tipo.s045.ws.transience.DMDoc) soap("SCNEC1001Service", "http://ws.s045.tipo", "downloadRdcDoc",
				tipo.s045.ws.transience.DMDoc.class, "uid", "B123456789", "rdcDocId", "1003012001-0", "object_id", "0900238d8015d200");
		assertEquals("1003012001-0.pdf", doc.getFileName());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/tbhg/rdc/1003012001-0.pdf").toPath()),
				java.util.Base64.getMimeDecoder().decode(doc.getFileContent()));
	}

	@Test
	public void helloEchoes() throws Exception {
		assertEquals("from tipo.tbhg.ws.HelloService echo hi", soap("HelloService", "http://ws.s050.tipo", "sayHello", String.class, "say", "hi"));
	}

	@Test
	public void familyLookupGivesTheMembersWithTheirLegalEventsAndPriorityClaims() throws Exception {
		FamilyMember[] family = (FamilyMember[]) soap("EPOFamilyService", "http://ws.s050.tipo", "getFamilyMember4EPO", FamilyMember[].class, "docid",
				"WO0069866");
		assertEquals(2, family.length);
		// Index 1 is the second family member; its nested arrays and references are checked field
		// by field.
		FamilyMember us = family[1];
		assertEquals(1, us.getPublicationReference().length);
		assertEquals("US", us.getPublicationReference()[0].getCountry());
		assertEquals("6410762", us.getPublicationReference()[0].getDocNumber());
		assertEquals("B1", us.getPublicationReference()[0].getKind());
		assertEquals("57069100", us.getApplicationReference().getDocNumber());
		assertEquals("docdb", us.getApplicationReference().getDataFormat());
		assertEquals(1, us.getPriorityClaim().length);
		assertEquals("13478899", us.getPriorityClaim()[0].getDocNumber());
		assertEquals("19990513", us.getPriorityClaim()[0].getDate());
		assertEquals("W", us.getPriorityClaim()[0].getPriorityLinkageType());
		assertEquals(2, us.getLegal().length);
		assertEquals("FPAY", us.getLegal()[1].getCode());
		assertEquals("20051227", us.getLegal()[1].getDateMigr());
	}

	@Test
	public void aBackOfficeFaultGivesNullOrZero() {
		// A missing service name makes every back-office call fail; the implementation is called
		// directly here, not over SOAP.
		System.setProperty("tw.gov.gardevia.address", base + "/stub/services/No");
		try {
			assertNull(new S045FeeServiceImpl().queryFeePaid("12345678", "P", "", "", 10, 1));
			assertEquals(0, new S045FeeServiceImpl().queryFeePaidRowCount("12345678", "P", "", ""));
		} finally {
			System.setProperty("tw.gov.gardevia.address", base + "/stub/services/");
		}
	}
}
