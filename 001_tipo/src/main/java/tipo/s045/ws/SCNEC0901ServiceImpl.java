/*
 * Serves online gazette queries and downloads through a remote service. The two query methods
 * replace null arguments with empty strings, log the arguments and the endpoint address, and
 * return the remote QueryIssueDoc, or null after any exception. downloadIssueDoc gets a remote
 * descriptor that holds a file path. It reads that file from the local file system through
 * getFile2Base64String, getBytesFromFile and convertByteArray2Base64String. It returns a DMDoc of
 * this package with the content as MIME Base64 text. File errors end as an empty string, not an
 * exception.
 */
package tipo.s045.ws;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Base64;

import tipo.s045.ws.transience.DMDoc;
import tipo.tbhg.transience.xsd.QueryIssueDoc;

import tw.gov.gardevia.SCNEC0901Service.SCNEC0901ServiceLocator;
import tw.gov.gardevia.SCNEC0901Service.SCNEC0901ServicePortType;

/**
 * 線上公報服務
 */
public class SCNEC0901ServiceImpl implements SCNEC0901Service {

	@Override
	public QueryIssueDoc queryPagingIssueDoc(String uid, String issueNo, String issueDateS, String issueDateE, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		issueNo = issueNo == null ? "" : issueNo;
		issueDateS = issueDateS == null ? "" : issueDateS;
		issueDateE = issueDateE == null ? "" : issueDateE;
		System.out.println("tipo.s045.ws.SCNEC0901ServiceImpl.queryPagingIssueDoc(String uid=" + uid + ", String issue_no=" + issueNo
				+ ", String issue_dates=" + issueDateS + ",String issue_datee=" + issueDateE + ", int pageSize=" + pageSize + ", int pageNum=" + pageNum
				+ ")");
		QueryIssueDoc doclist = null;
		try {
			tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service service = new SCNEC0901ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service.getSCNEC0901ServiceSOAP11port_httpAddress = "
					+ service.getSCNEC0901ServiceSOAP11port_httpAddress());
			SCNEC0901ServicePortType servicePortType = service.getSCNEC0901ServiceSOAP11port_http();
			// Page size and number go to this port as plain ints, unlike the fee service, which
			// passes Integer objects.
			doclist = servicePortType.queryPagingIssueDoc(uid, issueNo, issueDateS, issueDateE, pageSize, pageNum);
			System.out.println(doclist.getQueryRowCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doclist;
	}

	@Override
	public QueryIssueDoc queryIssueDoc(String uid, String issueNo, String issueDateS, String issueDateE) {
		uid = uid == null ? "" : uid;
		issueNo = issueNo == null ? "" : issueNo;
		issueDateS = issueDateS == null ? "" : issueDateS;
		issueDateE = issueDateE == null ? "" : issueDateE;
		System.out.println("tipo.s045.ws.SCNEC0901ServiceImpl.queryIssueDoc(String uid=" + uid + ", String issue_no=" + issueNo + ", String issue_dates="
				+ issueDateS + ",String issue_datee=" + issueDateE + ")");
		QueryIssueDoc doclist = null;
		try {
			tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service service = new SCNEC0901ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service.getSCNEC0901ServiceSOAP11port_httpAddress = "
					+ service.getSCNEC0901ServiceSOAP11port_httpAddress());
			SCNEC0901ServicePortType servicePortType = service.getSCNEC0901ServiceSOAP11port_http();
			// Same flow as queryPagingIssueDoc, but no page size or page number is sent.
			doclist = servicePortType.queryIssueDoc(uid, issueNo, issueDateS, issueDateE);
			System.out.println(doclist.getQueryRowCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doclist;

	}

	/**
	 * A DMDoc is returned only when the remote result has a non-empty file path. Otherwise the
	 * result is null. A file that cannot be read here gives a DMDoc with success false.
	 */
	@Override
	public DMDoc downloadIssueDoc(String uid, String applyCaseNo, String issue_no, String enclosureType, String type) {
		uid = uid == null ? "" : uid;
		applyCaseNo = applyCaseNo == null ? "" : applyCaseNo;
		issue_no = issue_no == null ? "" : issue_no;
		enclosureType = enclosureType == null ? "" : enclosureType;
		type = type == null ? "" : type;
		System.out.println("tipo.s045.ws.SCNEC0901ServiceImpl.downloadIssueDoc(String uid=" + uid + ", String apply_case_no=" + applyCaseNo
				+ ", String issue_no=" + issue_no + ",String enclosureType=" + enclosureType + ",String type=" + type + ")");
		DMDoc doc = null;
		try {
			tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service service = new SCNEC0901ServiceLocator();
			System.out.println("tw.gov.gardevia.SCNEC0901Service.SCNEC0901Service.getSCNEC0901ServiceSOAP11port_httpAddress = "
					+ service.getSCNEC0901ServiceSOAP11port_httpAddress());
			SCNEC0901ServicePortType servicePortType = service.getSCNEC0901ServiceSOAP11port_http();
			tipo.tbhg.transience.xsd.DMDoc s090doc = servicePortType.downloadIssueDoc(uid, applyCaseNo, issue_no, enclosureType, type);
			// The path is opened on the file system of this process; the remote call supplies only
			// the path, so the file must be reachable from here. An empty path leaves doc null.
			if (s090doc != null && !s090doc.getFilePath().equalsIgnoreCase("")) {
				doc = new DMDoc();
				// A missing or unreadable file gives "" content, and the doc is then marked
				// unsuccessful below.
				String fileContent = getFile2Base64String(s090doc.getFilePath());
				doc.setFileContent(fileContent);
				// File name and issue number are copied from the remote descriptor, not taken from
				// the path.
				doc.setFileName(s090doc.getFileName());
				doc.setIssueNo(s090doc.getIssueNo());
				doc.setSuccess(!fileContent.isEmpty());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Gives the file at the path as MIME Base64 text, or "" when the file does not exist or
	 * reading or encoding fails; callers test for "" instead of catching exceptions.
	 */
	static String getFile2Base64String(String strfile) {
		File file = new File(strfile);
		if (!file.exists())
			return "";
		try {
			byte[] buf = getBytesFromFile(file);
			return convertByteArray2Base64String(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static byte[] getBytesFromFile(File file) throws IOException {
		// The try-with-resources closes the stream on every exit, including the early null return
		// and the thrown IOException.
		try (InputStream is = new FileInputStream(file)) {
		System.out.println("\nDEBUG: FileInputStream is " + file);

		// Get the size of the file
		long length = file.length();
		System.out.println("DEBUG: Length of " + file + " is " + length + "\n");

		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Before converting to an int type, check
		// to ensure that file is not larger than Integer.MAX_VALUE.
		if (length > Integer.MAX_VALUE) {
			System.out.println("File is too large to process");
			// The null reaches the Base64 encoder, which throws; that is caught there, so the file
			// content becomes "".
			return null;
		}

		// Create the byte array to hold the data
		byte[] bytes = new byte[(int) length];

		// Read in the bytes
		int offset = 0;
		int numRead = 0;

		// read may return fewer bytes than asked, so the loop reads into the remaining space until
		// the array is full or read returns -1; an empty file skips the loop and gives a
		// zero-length array.
		while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += numRead;
		}

		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file " + file.getName());
		}

		// Close the input stream and return bytes
		is.close();
		return bytes;
		}
	}

	private static String convertByteArray2Base64String(byte[] buf) {
		String s = "";
		try {
			// The MIME encoder breaks lines every 76 characters with this platform's line
			// separator: 57 bytes encode to exactly 76 characters on one line, while 58 bytes give
			// 80 characters, 76 on the first line and 4 on a second.
			s = Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns a fixed string; it takes no input and makes no remote call.
	 */
	public String test() {
		return "KO......";
	}

	/**
	 * Runs one sample download with fixed arguments and prints the Base64 content.
	 */
	public static void main(String[] agrs) {
		try {
			SCNEC0901Service service = new SCNEC0901ServiceImpl();
			DMDoc doc = service.downloadIssueDoc("X100000002", "098305278", "09820366730", "", "issue");
			System.out.println(doc.getFileContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
