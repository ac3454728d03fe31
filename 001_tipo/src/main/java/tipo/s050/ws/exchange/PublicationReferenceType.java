/*
 * Holds one publication reference as seven plain strings, set either all at once through the
 * seven-argument constructor or one by one through setters after the no-argument constructor;
 * nothing is checked or trimmed on the way in.
 */
package tipo.s050.ws.exchange;

import java.io.Serializable;

/**
 * Exchange form of one publication reference, every field a string. EPOFamilyServiceImpl keeps
 * only docdb references and leaves status and sequence "" (a publication has neither).
 */
public class PublicationReferenceType implements Serializable {
	private String country;
	private String docNumber;
	private String kind;
	private String date;
	private String dataFormat;
	private String status;
	private String sequence;

	public PublicationReferenceType() {
	}

	/**
	 * Arguments go straight into the fields in the order country, docNumber, kind, date,
	 * dataFormat, status, sequence; all seven are strings, so swapping two at a call site still
	 * compiles, and callers must keep this order.
	 */
	public PublicationReferenceType(String country, String docNumber, String kind, String date, String dataFormat, String status, String sequence) {
		this.country = country;
		this.docNumber = docNumber;
		this.kind = kind;
		this.date = date;
		this.dataFormat = dataFormat;
		this.status = status;
		this.sequence = sequence;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
}
