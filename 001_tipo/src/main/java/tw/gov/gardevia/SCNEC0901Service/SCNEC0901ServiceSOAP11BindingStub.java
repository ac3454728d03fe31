/*
 * Forwards three issue document calls to BindingStub.invoke: a paged query, the same query without
 * paging, and a single-document download, with snake_case wire names such as issue_no written
 * exactly as in each names string.
 */
package tw.gov.gardevia.SCNEC0901Service;

import tipo.tbhg.transience.xsd.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;

/**
 * Axis 1 binding stub of the gazette issue document service's SOAP 1.1 HTTP port (see BindingStub).
 */
public class SCNEC0901ServiceSOAP11BindingStub extends tw.gov.gardevia.BindingStub implements SCNEC0901ServicePortType {
    public SCNEC0901ServiceSOAP11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        super(SCNEC0901ServicePortType.class, endpointURL, service);
    }

    /**
     * pageSize and pageNum are primitive ints here, boxed by the varargs call; xmlType then maps
     * int.class through Axis's default type mapping.
     */
    public QueryIssueDoc queryPagingIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee, int pageSize, int pageNum) throws java.rmi.RemoteException {
        return (QueryIssueDoc) invoke("queryPagingIssueDoc", "uid,issue_no,issue_dates,issue_datee,pageSize,pageNum", uid, issue_no, issue_dates, issue_datee, pageSize, pageNum);
    }

    public QueryIssueDoc queryIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee) throws java.rmi.RemoteException {
        // Same filters as queryPagingIssueDoc without the paging pair, and the same QueryIssueDoc
        // reply.
        return (QueryIssueDoc) invoke("queryIssueDoc", "uid,issue_no,issue_dates,issue_datee", uid, issue_no, issue_dates, issue_datee);
    }

    public DMDoc downloadIssueDoc(String uid, String apply_case_no, String issue_no, String enclosureType, String type) throws java.rmi.RemoteException {
        // Returns one DMDoc rather than a QueryIssueDoc, selected by case number, issue number and
        // the two type strings.
        return (DMDoc) invoke("downloadIssueDoc", "uid,apply_case_no,issue_no,enclosureType,type", uid, apply_case_no, issue_no, enclosureType, type);
    }
}
