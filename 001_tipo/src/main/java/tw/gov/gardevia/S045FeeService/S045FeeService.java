/*
 * JAX-RPC service interface for the fee-query port: returns its stub at the configured address or
 * at a given URL, and reports that address.
 */
package tw.gov.gardevia.S045FeeService;

public interface S045FeeService extends javax.xml.rpc.Service {
    public java.lang.String getS045FeeServiceSOAP11port_httpAddress();

    public tw.gov.gardevia.S045FeeService.S045FeeServicePortType getS045FeeServiceSOAP11port_http() throws javax.xml.rpc.ServiceException;

    public tw.gov.gardevia.S045FeeService.S045FeeServicePortType getS045FeeServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
