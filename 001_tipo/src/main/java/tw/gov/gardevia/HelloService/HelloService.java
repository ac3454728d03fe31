/*
 * JAX-RPC service interface giving the hello port stub at its configured address or at a given
 * URL, plus that configured address.
 */
package tw.gov.gardevia.HelloService;

public interface HelloService extends javax.xml.rpc.Service {
    public java.lang.String getHelloServiceSOAP11port_httpAddress();

    public tw.gov.gardevia.HelloService.HelloServicePortType getHelloServiceSOAP11port_http() throws javax.xml.rpc.ServiceException;

    public tw.gov.gardevia.HelloService.HelloServicePortType getHelloServiceSOAP11port_http(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
