/*
 * Holds one priority claim as eleven strings: the document's country, number, kind and date, plus
 * the claim's requested, attached, linkage, active-indicator, data-format, status and sequence
 * values. It is Serializable and has only String fields. The mapper builds it through the full
 * constructor and passes the empty string for optional values that were absent.
 */
package tipo.s050.ws.exchange;

import java.io.Serializable;

public class PriorityClaimType implements Serializable {
	/**
	 * The mapper fills this from the library country value's toString, or with "" when that value
	 * is absent.
	 */
	private String country;
	private String docNumber;
	private String kind;
	private String date;
	private String priorityDocRequested;
	private String priorityDocAttached;
	private String priorityLinkageType;
	/**
	 * Kept as text; the mapper fills it from the library value's toString.
	 */
	private String priorityActiveIndicator;
	private String dataFormat;
	private String status;
	private String sequence;

	/**
	 * Leaves every field null, unlike the mapper's path, which supplies "" for absent optional
	 * values.
	 */
	public PriorityClaimType() {
	}

	/**
	 * All eleven parameters are Strings, so swapped arguments still compile; the mapper depends on
	 * this exact order, and reordering the parameters would silently put values into the wrong
	 * fields.
	 */
	public PriorityClaimType(String country, String docNumber, String kind,
			String date, String priorityDocRequested,
			String priorityDocAttached, String priorityLinkageType,
			String priorityActiveIndicator, String dataFormat, String status,
			String sequence) {
		this.country = country;
		this.docNumber = docNumber;
		this.kind = kind;
		this.date = date;
		this.priorityDocRequested = priorityDocRequested;
		this.priorityDocAttached = priorityDocAttached;
		this.priorityLinkageType = priorityLinkageType;
		this.priorityActiveIndicator = priorityActiveIndicator;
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

	public String getPriorityDocRequested() {
		return priorityDocRequested;
	}

	public void setPriorityDocRequested(String priorityDocRequested) {
		this.priorityDocRequested = priorityDocRequested;
	}

	public String getPriorityDocAttached() {
		return priorityDocAttached;
	}

	public void setPriorityDocAttached(String priorityDocAttached) {
		this.priorityDocAttached = priorityDocAttached;
	}

	public String getPriorityLinkageType() {
		return priorityLinkageType;
	}

	public void setPriorityLinkageType(String priorityLinkageType) {
		this.priorityLinkageType = priorityLinkageType;
	}

	public String getPriorityActiveIndicator() {
		return priorityActiveIndicator;
	}

	public void setPriorityActiveIndicator(String priorityActiveIndicator) {
		this.priorityActiveIndicator = priorityActiveIndicator;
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

	@Override
	public String toString() {
		return "PriorityClaimType [country=" + country + ", dataFormat="
				+ dataFormat + ", docNumber=" + docNumber + ", kind=" + kind
				+ ", priorityActiveIndicator=" + priorityActiveIndicator
				+ ", priorityDocAttached=" + priorityDocAttached
				+ ", priorityDocRequested=" + priorityDocRequested
				+ ", priorityLinkageType=" + priorityLinkageType
				+ ", sequence=" + sequence + ", status=" + status + "]";
	}

}
