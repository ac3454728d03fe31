/*
 * Service interface that hands out SCNEC0901 SOAP 1.1 port stubs, either at the address its getter
 * reports or at a URL the caller supplies.
 */
package tw.gov.gardevia.SCNEC0901Service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface SCNEC0901Service extends Service {
    public String getSCNEC0901ServiceSOAP11port_httpAddress();

    public SCNEC0901ServicePortType getSCNEC0901ServiceSOAP11port_http() throws ServiceException;

    public SCNEC0901ServicePortType getSCNEC0901ServiceSOAP11port_http(URL portAddress) throws ServiceException;
}
