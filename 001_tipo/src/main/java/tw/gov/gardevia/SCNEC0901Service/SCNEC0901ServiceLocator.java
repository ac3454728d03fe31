/*
 * Produces issue document stubs tied to this locator: one getter uses the address computed at
 * construction, the other a URL given by the caller, and both pass this locator as the stub's
 * service.
 */
package tw.gov.gardevia.SCNEC0901Service;

/**
 * Axis 1 locator of the gazette issue document service. Its default address is the setting
 * tw.gov.gardevia.address followed by the service's name (BindingStub.address).
 */
public class SCNEC0901ServiceLocator extends org.apache.axis.client.Service implements SCNEC0901Service {
    /**
     * Read once when the locator is created; later changes to the system property or properties
     * file are not seen by this instance.
     */
    private java.lang.String SCNEC0901ServiceSOAP11port_http_address = tw.gov.gardevia.BindingStub.address("SCNEC0901Service");

    public java.lang.String getSCNEC0901ServiceSOAP11port_httpAddress() {
        return SCNEC0901ServiceSOAP11port_http_address;
    }

    public SCNEC0901ServicePortType getSCNEC0901ServiceSOAP11port_http() throws javax.xml.rpc.ServiceException {
        try {
            return getSCNEC0901ServiceSOAP11port_http(new java.net.URL(SCNEC0901ServiceSOAP11port_http_address));
        } catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public SCNEC0901ServicePortType getSCNEC0901ServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        return new SCNEC0901ServiceSOAP11BindingStub(portAddress, this);
    }
}
