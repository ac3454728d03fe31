package tipo.s045.ws.transience;

import java.io.Serializable;

/**
 * A downloaded document as the s045 services hand it out: the file's content, its name and number.
 */
public class DMDoc implements Serializable {
	private String fileContent;
	private String fileName;
	private String issueNo;
	private boolean success;

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
