/*
 * Service interface that hands out SCNEC1001 SOAP 1.1 port stubs, either at the address its getter
 * reports or at a URL the caller supplies.
 */
package tw.gov.gardevia.SCNEC1001Service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface SCNEC1001Service extends Service {
    public String getSCNEC1001ServiceSOAP11port_httpAddress();

    public SCNEC1001ServicePortType getSCNEC1001ServiceSOAP11port_http() throws ServiceException;

    public SCNEC1001ServicePortType getSCNEC1001ServiceSOAP11port_http(URL portAddress) throws ServiceException;
}
