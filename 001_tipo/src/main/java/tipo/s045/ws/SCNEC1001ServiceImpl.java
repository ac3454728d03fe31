/*
 * Forwards document queries and downloads to a remote SOAP service, using a generated locator and
 * port type to implement SCNEC1001Service. Each method first replaces null string arguments with
 * empty strings. It prints its arguments and the endpoint address to standard output, builds a
 * fresh locator, gets the port and makes one remote call. Any exception is printed and swallowed,
 * so the caller gets null instead of an error. downloadRdcDoc also turns the returned file path
 * into a DMDoc that holds the file content.
 */
package tipo.s045.ws;

import tipo.s045.ws.transience.DMDoc;
import tipo.tbhg.transience.xsd.DMRdcDoc;
import tipo.tbhg.transience.xsd.QueryRdcDoc;

import tw.gov.gardevia.SCNEC1001Service.SCNEC1001ServiceLocator;
import tw.gov.gardevia.SCNEC1001Service.SCNEC1001ServicePortType;

public class SCNEC1001ServiceImpl 
	implements SCNEC1001Service
{

	public SCNEC1001ServiceImpl(){
	}
	
	public QueryRdcDoc queryRdcDoc
	(String uid
      , String rdcDocId 
      , String rdcDocDates 
      , String rdcDocDatee
      )
	{
		QueryRdcDoc docList = null;
		// Nulls become "" so the remote call always gets a string for each criterion; a call with
		// all nulls searches with four empty strings.
		uid = ( uid == null ? "" : uid );
		rdcDocId = (rdcDocId == null ? "" : rdcDocId);
		rdcDocDates =  (rdcDocDates == null?"" :rdcDocDates); 
		rdcDocDatee =  (rdcDocDatee == null?"" :rdcDocDatee); 
		System.out.println("tipo.s045.ws.SCNEC1001ServiceImpl.queryRdcDoc(String uid=" + uid  + ", String rdcDocId=" + rdcDocId + ", String rdcDocDates=" + rdcDocDates + ", String rdcDocDatee=" + rdcDocDatee +")"); 
		try {
			// A new locator and port are built on every call, and nothing is cached between
			// requests.
			tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service service = new SCNEC1001ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service.getSCNEC1001ServiceSOAP11port_httpAddress() = " + service.getSCNEC1001ServiceSOAP11port_httpAddress());
			SCNEC1001ServicePortType servicePortType = service.getSCNEC1001ServiceSOAP11port_http();
			docList = servicePortType.queryRdcDoc(uid, rdcDocId, rdcDocDates, rdcDocDatee);
			System.out.println(docList.getQueryRowCount());
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
		// Null here means the remote call or the row-count print threw; the exception was only
		// printed.
		return docList;
	}
	
	
	public QueryRdcDoc queryPagingRdcDoc
	(String uid
      , String rdcDocId 
      , String rdcDocDates 
      , String rdcDocDatee
      , int pageSize
      , int pageNum
      )
	{
		QueryRdcDoc docList = null;
		uid = ( uid == null ? "" : uid );
		rdcDocId = (rdcDocId == null ? "" : rdcDocId);
		rdcDocDates =  (rdcDocDates == null?"" :rdcDocDates); 
		rdcDocDatee =  (rdcDocDatee == null?"" :rdcDocDatee); 
		System.out.println("tipo.s045.ws.SCNEC1001ServiceImpl.queryPagingRdcDoc(String uid=" + uid  + ", String rdcDocId=" + rdcDocId + ", String rdcDocDates=" + rdcDocDates + ", String rdcDocDatee=" + rdcDocDatee +", int pageSize=" + pageSize + ", int pageNum=" + pageNum +")"); 
		try {
			tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service service = new SCNEC1001ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service.getSCNEC1001ServiceSOAP11port_httpAddress() = " + service.getSCNEC1001ServiceSOAP11port_httpAddress());
			SCNEC1001ServicePortType servicePortType = service.getSCNEC1001ServiceSOAP11port_http();
			// Page size and number are boxed into Integer objects for the port call. No range
			// check happens here, so zero or negative values reach the remote side unchanged.
			docList = servicePortType.queryPagingRdcDoc(uid, rdcDocId, rdcDocDates, rdcDocDatee,new Integer(pageSize), new Integer(pageNum));
			System.out.println(docList.getQueryRowCount());
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
		return docList;
	}
	
	public DMDoc downloadRdcDoc(String uid,String rdcDocId, String object_id) {
		// Unlike the two query methods, this prints the arguments before the null replacement, so
		// a missing id shows as null in the output.
		System.out.println("tipo.s045.ws.SCNEC1001ServiceImpl.downloadRdcDoc(String uid=" + uid  + ", String rdcDocId=" + rdcDocId + ", String object_id="+ object_id +")");
		uid =  ( uid == null ? "" : uid);
		rdcDocId = ( rdcDocId == null ? "" : rdcDocId );
		object_id = ( object_id == null ? "" : object_id );
		DMDoc doc = null;
		try {
			tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service service = new SCNEC1001ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC1001Service.SCNEC1001Service.getSCNEC1001ServiceSOAP11port_httpAddress() = " + service.getSCNEC1001ServiceSOAP11port_httpAddress());
			SCNEC1001ServicePortType servicePortType = service.getSCNEC1001ServiceSOAP11port_http();
			DMRdcDoc s090doc = servicePortType.downloadRdcDoc(uid, rdcDocId, object_id);
			// A DMDoc is built only when the remote returns a document with a non-empty file path;
			// otherwise the method returns null, the same as after an exception.
			if( s090doc != null && !s090doc.getFilePath().equalsIgnoreCase("") )
			{			
				doc = new DMDoc();			
				// The content is whatever SCNEC0901ServiceImpl.getFile2Base64String returns for
				// the remote file path. success is true only when that string is non-empty, so an
				// empty result still gives a DMDoc with success false.
				String fileContent = SCNEC0901ServiceImpl.getFile2Base64String(s090doc.getFilePath());
				doc.setFileContent(fileContent);
				doc.setFileName(s090doc.getFileName());
				// The issue number comes from the id of the returned document, not from the
				// rdcDocId argument.
				doc.setIssueNo(s090doc.getRdcDocId());
				doc.setSuccess(!fileContent.isEmpty());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
		return doc;
	}

	
	public String  test() { return "KO......"; }
	
	
}
