/*
 * JAX-RPC service interface that hands out the case-review port stub, either at its configured
 * address or at a caller-supplied URL, and reports that configured address.
 */
package tw.gov.gardevia.CaseReviewService;

public interface CaseReviewService extends javax.xml.rpc.Service {
    public java.lang.String getCaseReviewServiceSOAP11port_httpAddress();

    public tw.gov.gardevia.CaseReviewService.CaseReviewServicePortType getCaseReviewServiceSOAP11port_http() throws javax.xml.rpc.ServiceException;

    public tw.gov.gardevia.CaseReviewService.CaseReviewServicePortType getCaseReviewServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
