/*
 * Holds the data of one filing case and derives its signing status and display text from two
 * signer lists. Two cases are equal when their trimmed xmlZipPath values match, whatever else
 * differs. The attorneyVOs and applicantVOs lists hold Signer objects. checkSignedOK reads their
 * status and signature fields, and updateSignersString rebuilds the applicants and attorneys
 * strings from them. updateSignersString must be called again after either list changes, or the
 * strings go stale.
 */
package tipo.s050.common.vo;

import java.util.List;

public class ApplyCase {
    public String editorVersion;

    public String dtdVersion;

    public String userVersion;

    public String userCaseName;

    public String formVersion;

    public String formType;

    public String formID;

    public String formEncoding;

    public String feeVersion;

    public String feePrice;

    public String caseName;

    public String applyCaseNo;

    public String applicants;

    public String attorneys;

    public List applicantVOs;

    public List attorneyVOs;

    public List attachments;

    public String sendDate;

    public String sendDateEnd;

    public String deliverDate;

    public String failReason;

    public String receiveNo;

    public String receiveDocNo;

    public String deletedFromMark;

    public String xmlZipPath;

    public String fileName;

    public String savedPath;

    public String caseStatus;

    public List nationality;

    public String fileSize;

    public String totalSendTime = "";

    public String port = "443";

    public List app;

    public List att;

    public boolean chkFormTag;

    public String titleName;

    public String dateProduced;

    public String appEditType;

    public String specEditType;

    @Override
    public boolean equals(Object objIn) {
        if (objIn instanceof ApplyCase) {
            ApplyCase obj = (ApplyCase) objIn;
            // Leading and trailing blanks are ignored, so " a.zip" and "a.zip" count as the same
            // case.
            if (this.xmlZipPath.trim().equals(obj.xmlZipPath.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getString() {
        return this.fileName;
    }

    /**
     * Returns true as soon as any attorney has status "success" in any letter case. If attorneys
     * exist but none succeeded, it returns false without looking at applicants. Only with no
     * attorneys does it require each applicant, or that applicant's own attorney when one is set,
     * to carry a non-blank signature. A null or empty applicant list then yields true.
     */
    public boolean checkSignedOK() {

        for (int index = 0; (this.attorneyVOs != null && index < this.attorneyVOs.size()); index++) {
            // Elements must be Signer instances, or the cast throws ClassCastException.
            Signer signer = (Signer) this.attorneyVOs.get(index);
            if (signer.status != null && signer.status.equalsIgnoreCase("success")) {
                return true;
            }
        }
        if (this.attorneyVOs != null && this.attorneyVOs.size() > 0) {
            return false;
        }

        boolean isSigned = true;
        for (int index = 0; (this.applicantVOs != null && index < this.applicantVOs.size()); index++) {
            Signer signer = (Signer) this.applicantVOs.get(index);
            if (signer.attorney != null) {
                signer = signer.attorney;
            }
            if ((signer.signature == null) || signer.signature.trim().equals("")) {
                isSigned = false;
            }
        }
        return isSigned;
    }

    /**
     * Attorneys always get status markers. Applicants get them only when the attorney text is
     * empty, which happens only when the attorney list is null or empty. Example: attorney A with
     * status "success" and applicant B give attorneys as the success marker, a space and A, and
     * applicants as plain "B".
     */
    public void updateSignersString() {
        this.attorneys = getMultiSignerText(this.attorneyVOs, true);
        if (this.attorneys.length() > 0) {
            this.applicants = getMultiSignerText(this.applicantVOs, false);
        }
        else {
            this.applicants = getMultiSignerText(this.applicantVOs, true);
        }
    }

    /**
     * Joins signer names with ", ". A signer with an attorney gets that attorney's name in
     * parentheses. When ind is true, each entry starts with a marker and a space: the first marker
     * for status "success", "-" otherwise. Example: X with null status and Y with attorney Z give
     * "- X, - Y(Z)". A null list gives "".
     */
    private String getMultiSignerText(List signerList, boolean ind) {
        StringBuffer sbuf = new StringBuffer("");
        if (signerList != null) {
            for (int i = 0; (signerList != null && i < signerList.size()); i++) {
                Signer signer = (Signer) signerList.get(i);
                if (sbuf.length() != 0) {
                    sbuf.append(", ");
                }
                if (ind) {
                    if (signer.status != null && signer.status.equalsIgnoreCase("success")) {
                        sbuf.append("ν" + " ");
                    }
                    else {
                        sbuf.append("-" + " ");
                    }
                }
                sbuf.append(signer.name);
                if (signer.attorney != null) {
                    sbuf.append("("+signer.attorney.name+")");
                }
            }
        }

        return sbuf.toString();
    }
}
