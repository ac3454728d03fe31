/*
 * Wraps a SCNEC0901 port stub from the locator so callers can use it as the port interface and
 * change where it sends requests. Initialization builds the stub, then either pushes a given
 * endpoint into it or copies the stub's own address back into _endpoint. Each operation first
 * rebuilds the stub if it is still null, then delegates with its arguments unchanged.
 */
package tw.gov.gardevia.SCNEC0901Service;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import tipo.tbhg.transience.xsd.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;

public class SCNEC0901ServicePortTypeProxy implements SCNEC0901ServicePortType{
    /**
     * Endpoint address pushed into or read back from the stub; it stays null when no endpoint was
     * given and stub creation failed.
     */
    private String _endpoint = null;
    private SCNEC0901ServicePortType sCNEC0901ServicePortType = null;
    
    public SCNEC0901ServicePortTypeProxy() {
        _initSCNEC0901ServicePortTypeProxy();
    }
    
    public SCNEC0901ServicePortTypeProxy(String endpoint) {
        _endpoint = endpoint;
        _initSCNEC0901ServicePortTypeProxy();
    }
    
    /**
     * A ServiceException from the locator is caught with no action, so the stub stays null and the
     * next getter or operation call runs this method again.
     */
    private void _initSCNEC0901ServicePortTypeProxy() {
        try {
            sCNEC0901ServicePortType = (new SCNEC0901ServiceLocator()).getSCNEC0901ServiceSOAP11port_http();
            if (sCNEC0901ServicePortType != null) {
                // The standard JAX-RPC endpoint address property decides where requests go, so a
                // caller-given endpoint overrides the locator's address.
                if (_endpoint != null)
                    ((Stub)sCNEC0901ServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String)((Stub)sCNEC0901ServicePortType)._getProperty("javax.xml.rpc.service.endpoint.address");
            }
            
        }
        catch (ServiceException serviceException) {}
    }
    
    public String getEndpoint() {
        return _endpoint;
    }
    
    /**
     * Applies to the live stub at once if it exists; otherwise the stored value is pushed in when
     * a later call initializes the stub.
     */
    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
        if (sCNEC0901ServicePortType != null)
            ((Stub)sCNEC0901ServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        
    }
    
    public SCNEC0901ServicePortType getSCNEC0901ServicePortType() {
        if (sCNEC0901ServicePortType == null)
            _initSCNEC0901ServicePortTypeProxy();
        return sCNEC0901ServicePortType;
    }
    
    public QueryIssueDoc queryPagingIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee, int pageSize, int pageNum) throws RemoteException{
        if (sCNEC0901ServicePortType == null)
            _initSCNEC0901ServicePortTypeProxy();
        return sCNEC0901ServicePortType.queryPagingIssueDoc(uid, issue_no, issue_dates, issue_datee, pageSize, pageNum);
    }
    
    public QueryIssueDoc queryIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee) throws RemoteException{
        if (sCNEC0901ServicePortType == null)
            _initSCNEC0901ServicePortTypeProxy();
        return sCNEC0901ServicePortType.queryIssueDoc(uid, issue_no, issue_dates, issue_datee);
    }
    
    public DMDoc downloadIssueDoc(String uid, String apply_case_no, String issue_no, String enclosureType, String type) throws RemoteException{
        if (sCNEC0901ServicePortType == null)
            _initSCNEC0901ServicePortTypeProxy();
        return sCNEC0901ServicePortType.downloadIssueDoc(uid, apply_case_no, issue_no, enclosureType, type);
    }
    
    
}
