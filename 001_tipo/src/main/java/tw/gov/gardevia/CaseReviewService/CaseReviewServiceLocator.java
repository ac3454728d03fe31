/*
 * Hands out case-progress stubs bound to this locator: the no-argument getter parses the address
 * fixed when the locator was built, and the URL overload uses the caller's address instead.
 */
package tw.gov.gardevia.CaseReviewService;

/**
 * Axis 1 locator of the case review service. Its default address is the setting
 * tw.gov.gardevia.address followed by the service's name (BindingStub.address).
 */
public class CaseReviewServiceLocator extends org.apache.axis.client.Service implements CaseReviewService {
    /**
     * Resolved once per locator at construction, so changing the system property later only
     * affects locators created afterwards.
     */
    private java.lang.String CaseReviewServiceSOAP11port_http_address = tw.gov.gardevia.BindingStub.address("CaseReviewService");

    public java.lang.String getCaseReviewServiceSOAP11port_httpAddress() {
        return CaseReviewServiceSOAP11port_http_address;
    }

    public CaseReviewServicePortType getCaseReviewServiceSOAP11port_http() throws javax.xml.rpc.ServiceException {
        try {
            return getCaseReviewServiceSOAP11port_http(new java.net.URL(CaseReviewServiceSOAP11port_http_address));
        } catch (java.net.MalformedURLException e) {
            // A malformed configured address surfaces as a ServiceException wrapping the
            // MalformedURLException.
            throw new javax.xml.rpc.ServiceException(e);
        }
    }

    public CaseReviewServicePortType getCaseReviewServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        return new CaseReviewServiceSOAP11BindingStub(portAddress, this);
    }
}
