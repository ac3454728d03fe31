/*
 * Remote operations of the SCNEC0901 service: a plain and a paged issue-document query (the paged
 * one also takes page size and page number), and a download of one issued document; each can throw
 * RemoteException.
 */
package tw.gov.gardevia.SCNEC0901Service;

import java.rmi.Remote;
import java.rmi.RemoteException;

import tipo.tbhg.transience.xsd.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;

public interface SCNEC0901ServicePortType extends Remote {
    public QueryIssueDoc queryPagingIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee, int pageSize, int pageNum) throws RemoteException;
    public QueryIssueDoc queryIssueDoc(String uid, String issue_no, String issue_dates, String issue_datee) throws RemoteException;
    public DMDoc downloadIssueDoc(String uid, String apply_case_no, String issue_no, String enclosureType, String type) throws RemoteException;
}
