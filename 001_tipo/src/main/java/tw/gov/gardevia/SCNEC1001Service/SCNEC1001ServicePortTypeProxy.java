package tw.gov.gardevia.SCNEC1001Service;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import tipo.tbhg.transience.xsd.DMRdcDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;

/**
 * Wraps a SCNEC1001 port stub from the locator so callers can use it as the port interface and
 * change where it sends requests. Initialization builds the stub, then either pushes a given
 * endpoint into it or copies the stub's own address back into _endpoint. Each operation, including
 * main, first rebuilds the stub if it is still null, then delegates with its arguments unchanged.
 */
public class SCNEC1001ServicePortTypeProxy implements SCNEC1001ServicePortType{
    /**
     * Endpoint address pushed into or read back from the stub; it stays null when no endpoint was
     * given and stub creation failed.
     */
    private String _endpoint = null;
    private SCNEC1001ServicePortType sCNEC1001ServicePortType = null;
    
    public SCNEC1001ServicePortTypeProxy() {
        _initSCNEC1001ServicePortTypeProxy();
    }
    
    public SCNEC1001ServicePortTypeProxy(String endpoint) {
        _endpoint = endpoint;
        _initSCNEC1001ServicePortTypeProxy();
    }
    
    /**
     * A ServiceException from the locator is caught with no action, so the stub stays null and the
     * next getter or operation call runs this method again.
     */
    private void _initSCNEC1001ServicePortTypeProxy() {
        try {
            sCNEC1001ServicePortType = (new SCNEC1001ServiceLocator()).getSCNEC1001ServiceSOAP11port_http();
            if (sCNEC1001ServicePortType != null) {
                // The standard JAX-RPC endpoint address property decides where requests go, so a
                // caller-given endpoint overrides the locator's address.
                if (_endpoint != null)
                    ((Stub)sCNEC1001ServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
                else
                    _endpoint = (String)((Stub)sCNEC1001ServicePortType)._getProperty("javax.xml.rpc.service.endpoint.address");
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
        if (sCNEC1001ServicePortType != null)
            ((Stub)sCNEC1001ServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        
    }
    
    public SCNEC1001ServicePortType getSCNEC1001ServicePortType() {
        if (sCNEC1001ServicePortType == null)
            _initSCNEC1001ServicePortTypeProxy();
        return sCNEC1001ServicePortType;
    }
    
    public QueryRdcDoc queryPagingRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee, Integer pageSize, Integer pageNum) throws RemoteException{
        if (sCNEC1001ServicePortType == null)
            _initSCNEC1001ServicePortTypeProxy();
        return sCNEC1001ServicePortType.queryPagingRdcDoc(uid, rdcDocId, rdcDocDates, rdcDocDatee, pageSize, pageNum);
    }
    
    public DMRdcDoc downloadRdcDoc(String uid, String rdcDocId, String object_id) throws RemoteException{
        if (sCNEC1001ServicePortType == null)
            _initSCNEC1001ServicePortTypeProxy();
        return sCNEC1001ServicePortType.downloadRdcDoc(uid, rdcDocId, object_id);
    }
    
    public QueryRdcDoc queryRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee) throws RemoteException{
        if (sCNEC1001ServicePortType == null)
            _initSCNEC1001ServicePortTypeProxy();
        return sCNEC1001ServicePortType.queryRdcDoc(uid, rdcDocId, rdcDocDates, rdcDocDatee);
    }
    
    public void main(String[] agrs) throws RemoteException{
        if (sCNEC1001ServicePortType == null)
            _initSCNEC1001ServicePortTypeProxy();
        sCNEC1001ServicePortType.main(agrs);
    }
    
    
}
