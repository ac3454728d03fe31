/*
 * Remote operations of the SCNEC1001 service: plain and paged rdc document queries by id and date
 * range, a download by object id, and a remote main operation; paging arguments are boxed
 * Integers, so callers can pass null.
 */
package tw.gov.gardevia.SCNEC1001Service;

import java.rmi.Remote;
import java.rmi.RemoteException;

import tipo.tbhg.transience.xsd.DMRdcDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;

public interface SCNEC1001ServicePortType extends Remote {
    public QueryRdcDoc queryPagingRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee, Integer pageSize, Integer pageNum) throws RemoteException;
    public DMRdcDoc downloadRdcDoc(String uid, String rdcDocId, String object_id) throws RemoteException;
    public QueryRdcDoc queryRdcDoc(String uid, String rdcDocId, String rdcDocDates, String rdcDocDatee) throws RemoteException;
    public void main(String[] agrs) throws RemoteException;
}
