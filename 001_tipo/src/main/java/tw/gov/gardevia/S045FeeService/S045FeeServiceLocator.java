/*
 * Builds fee service stubs that share this locator as their Axis service; the address-free getter
 * turns the stored address into a URL, while the URL overload uses the caller's address instead.
 */
package tw.gov.gardevia.S045FeeService;

/**
 * Axis 1 locator of the fee service. Its default address is the setting
 * tw.gov.gardevia.address followed by the service's name (BindingStub.address).
 */
public class S045FeeServiceLocator extends org.apache.axis.client.Service implements S045FeeService {
    /**
     * Computed when the locator is constructed, not on each call.
     */
    private java.lang.String S045FeeServiceSOAP11port_http_address = tw.gov.gardevia.BindingStub.address("S045FeeService");

    public java.lang.String getS045FeeServiceSOAP11port_httpAddress() {
        return S045FeeServiceSOAP11port_http_address;
    }

    public S045FeeServicePortType getS045FeeServiceSOAP11port_http() throws javax.xml.rpc.ServiceException {
        try {
            return getS045FeeServiceSOAP11port_http(new java.net.URL(S045FeeServiceSOAP11port_http_address));
        } catch (java.net.MalformedURLException e) {
            // MalformedURLException is rewrapped so callers see only ServiceException.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public S045FeeServicePortType getS045FeeServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        return new S045FeeServiceSOAP11BindingStub(portAddress, this);
    }
}
