/*
 * Carries one issue document's identifiers and file location as five strings; BindingStub maps it
 * as a bean whose property names are the wire element names, and it arrives alone from
 * downloadIssueDoc or as the rows of a QueryIssueDoc.
 */
package tipo.tbhg.transience.xsd;

import java.io.Serializable;

/**
 * One gazette issue document (公報); filePath names the file on the document store.
 */
public class DMDoc implements Serializable {
	private String issueNo;
	private String applyCaseNo;
	/**
	 * Stored as the raw string from the reply, with no parsing or date checks.
	 */
	private String issueDate;
	private String fileName;
	private String filePath;

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getApplyCaseNo() {
		return applyCaseNo;
	}

	public void setApplyCaseNo(String applyCaseNo) {
		this.applyCaseNo = applyCaseNo;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "DMDoc [issueNo=" + issueNo + ", applyCaseNo=" + applyCaseNo + ", issueDate=" + issueDate + ", fileName=" + fileName + ", filePath=" + filePath + "]";
	}
}
