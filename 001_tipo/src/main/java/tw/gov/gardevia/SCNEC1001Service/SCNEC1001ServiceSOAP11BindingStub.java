/*
 * Each port operation forwards to the inherited invoke. It passes the operation name, a
 * comma-separated list of parameter names and the arguments in that same order, then casts the
 * result to the operation's declared return type.
 */
package tw.gov.gardevia.SCNEC1001Service;

import tipo.tbhg.transience.xsd.DMRdcDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;

/**
 * Axis 1 binding stub of the official document service's SOAP 1.1 HTTP port (see BindingStub).
 */
public class SCNEC1001ServiceSOAP11BindingStub extends tw.gov.gardevia.BindingStub implements SCNEC1001ServicePortType {
    public SCNEC1001ServiceSOAP11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        super(SCNEC1001ServicePortType.class, endpointURL, service);
    }

    public QueryRdcDoc queryPagingRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee, Integer pageSize, Integer pageNum) throws java.rmi.RemoteException {
        // The names in the string pair with the arguments by position, so reordering one without
        // the other would mismatch them.
        return (QueryRdcDoc) invoke("queryPagingRdcDoc", "uid,rdcDocId,rdcDocDates,rdcDocDatee,pageSize,pageNum", uid, rdcDocId, rdcDocDates, rdcDocDatee, pageSize, pageNum);
    }

    public DMRdcDoc downloadRdcDoc(String uid, String rdcDocId, String object_id) throws java.rmi.RemoteException {
        return (DMRdcDoc) invoke("downloadRdcDoc", "uid,rdcDocId,object_id", uid, rdcDocId, object_id);
    }

    public QueryRdcDoc queryRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee) throws java.rmi.RemoteException {
        return (QueryRdcDoc) invoke("queryRdcDoc", "uid,rdcDocId,rdcDocDates,rdcDocDatee", uid, rdcDocId, rdcDocDates, rdcDocDatee);
    }

    public void main(String[] agrs) throws java.rmi.RemoteException {
        // Whatever invoke returns is dropped, since this operation returns void.
        invoke("main", "agrs", agrs);
    }
}
