/*
 * Turns each typed PortType call into a freshly built Axis Call: invoke finds the Java method by
 * name through reflection, takes parameter and return types from it, registers the ten beans,
 * applies the stub's cached endpoint, timeout and properties, then sends the arguments and
 * converts the reply. address supplies the base address the locators use, and subclasses only give
 * the PortType class and one invoke line per method.
 */
package tw.gov.gardevia;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.DefaultTypeMappingImpl;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis 1 binding stub shared by the back-office ("tbhg") ports: each PortType method is one
 * RPC/encoded call, named in the namespace NS, with the beans of tipo.tbhg.transience.xsd mapped
 * in the namespace XSD_NS.
 */
public abstract class BindingStub extends org.apache.axis.client.Stub {
	public static final String NS = "http://ws.tbhg.tipo";
	public static final String XSD_NS = "http://transience.tbhg.tipo/xsd";
	private static final Class[] BEANS = { tipo.tbhg.transience.xsd.ApplyCaseInfoVO.class, tipo.tbhg.transience.xsd.DMDoc.class,
			tipo.tbhg.transience.xsd.DMRdcDoc.class, tipo.tbhg.transience.xsd.FeePaid.class, tipo.tbhg.transience.xsd.FeeUnpaid.class,
			tipo.tbhg.transience.xsd.PatentAnnuityUnpaid.class, tipo.tbhg.transience.xsd.PayedFeeDetail.class,
			tipo.tbhg.transience.xsd.QueryIssueDoc.class, tipo.tbhg.transience.xsd.QueryRdcDoc.class,
			tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid.class };

	private final Class portType;

	protected BindingStub(Class portType, java.net.URL endpointURL, javax.xml.rpc.Service service) {
		this.portType = portType;
		// A null service is replaced by a new Axis Service, so a stub built without a locator
		// still has a service to create calls from.
		super.service = service == null ? new org.apache.axis.client.Service() : service;
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * The default address of a back-office service: the system property tw.gov.gardevia.address,
	 * else the same key of /ApplicationResources.properties, followed by the service's name.
	 */
	public static String address(String serviceName) {
		// The system property wins over the file, and the file's key over the built-in localhost
		// default; nothing is inserted between base and name, so a base ending in /services/ plus
		// S045FeeService gives .../services/S045FeeService.
		String base = System.getProperty("tw.gov.gardevia.address");
		if (base == null) {
			Properties p = new Properties();
			try (InputStream in = BindingStub.class.getResourceAsStream("/ApplicationResources.properties")) {
				// A missing resource leaves p empty and a read error is only printed; both fall
				// through to the default.
				if (in != null)
					p.load(in);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			base = p.getProperty("tw.gov.gardevia.address", "http://localhost:8080/stub/services/");
		}
		return base + serviceName;
	}

	/**
	 * Calls the PortType method of that name; paramNames are the parts' names, comma-separated, in
	 * the method's order.
	 */
	protected Object invoke(String operation, String paramNames, Object... args) throws java.rmi.RemoteException {
		// Matching is by name only, so each operation string must equal a PortType method name;
		// with overloads, whichever match getMethods lists last is used.
		Method method = null;
		for (Method m : portType.getMethods())
			if (m.getName().equals(operation))
				method = m;
		try {
			Call call = _createCall();
			if (cachedEndpoint != null)
				call.setTargetEndpointAddress(cachedEndpoint);
			if (cachedTimeout != null)
				call.setTimeout(cachedTimeout);
			for (Enumeration keys = cachedProperties.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				call.setProperty(key, cachedProperties.get(key));
			}
			// Every call registers all ten bean classes under XSD_NS, so any of them can appear as
			// argument or reply.
			for (Class bean : BEANS)
				call.registerTypeMapping(bean, beanQName(bean), BeanSerializerFactory.class, BeanDeserializerFactory.class);
			call.setOperationName(new QName(NS, operation));
			// An empty paramNames gives no names, for methods without parameters; otherwise there
			// must be one comma-separated name per parameter type, or indexing names throws
			// ArrayIndexOutOfBoundsException.
			String[] names = paramNames.length() == 0 ? new String[0] : paramNames.split(",");
			Class[] types = method.getParameterTypes();
			for (int i = 0; i < types.length; i++)
				call.addParameter(names[i], xmlType(types[i]), types[i], ParameterMode.IN);
			Class returnType = method.getReturnType();
			if (returnType == void.class)
				call.setReturnType(Constants.XSD_ANYTYPE);
			else
				call.setReturnType(xmlType(returnType), returnType);
			setRequestHeaders(call);
			setAttachments(call);
			Object resp = call.invoke(args);
			extractAttachments(call);
			// convert turns the deserialized reply into the declared return type, such as a typed
			// FeePaid[], so the subclass cast holds.
			return returnType == void.class ? null : JavaUtils.convert(resp, returnType);
		} catch (javax.xml.rpc.ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
	}

	public static QName beanQName(Class bean) {
		return new QName(XSD_NS, bean.getSimpleName());
	}

	private static QName xmlType(Class type) {
		if (type.isArray())
			return Constants.SOAP_ARRAY;
		// Classes under tipo. get their bean QName, so DMDoc becomes XSD_NS plus DMDoc; other
		// types, such as String or Integer, take Axis's default mapping.
		if (type.getName().startsWith("tipo."))
			return beanQName(type);
		return DefaultTypeMappingImpl.getSingletonDelegate().getTypeQName(type);
	}
}
