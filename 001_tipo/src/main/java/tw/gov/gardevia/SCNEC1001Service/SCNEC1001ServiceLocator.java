/*
 * Hands out clients for the service's SOAP 1.1 HTTP port. The no-argument getter turns the stored
 * address into a URL and passes it to the URL overload, which builds a binding stub tied to this
 * locator.
 */
package tw.gov.gardevia.SCNEC1001Service;

/**
 * Axis 1 locator of the official document service. Its default address is the setting
 * tw.gov.gardevia.address followed by the service's name (BindingStub.address).
 */
public class SCNEC1001ServiceLocator extends org.apache.axis.client.Service implements SCNEC1001Service {
    /**
     * Computed once, when the locator is constructed; the getters below read this stored value.
     */
    private java.lang.String SCNEC1001ServiceSOAP11port_http_address = tw.gov.gardevia.BindingStub.address("SCNEC1001Service");

    public java.lang.String getSCNEC1001ServiceSOAP11port_httpAddress() {
        return SCNEC1001ServiceSOAP11port_http_address;
    }

    public SCNEC1001ServicePortType getSCNEC1001ServiceSOAP11port_http() throws javax.xml.rpc.ServiceException {
        try {
            return getSCNEC1001ServiceSOAP11port_http(new java.net.URL(SCNEC1001ServiceSOAP11port_http_address));
        } catch (java.net.MalformedURLException e) {
            // A malformed address surfaces as the JAX-RPC ServiceException the interface declares,
            // not as an unchecked error.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public SCNEC1001ServicePortType getSCNEC1001ServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        return new SCNEC1001ServiceSOAP11BindingStub(portAddress, this);
    }
}
