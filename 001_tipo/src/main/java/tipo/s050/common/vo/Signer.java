/*
 * Describes one person or company that signs a case. It holds names, certificate details, the
 * signature result and an optional attorney who signs on this signer's behalf. The matching
 * methods pair a signer built from a certificate, recognised by a non-null certId, with one taken
 * from the case data. isNameMatch compares names, and isIdMatch compares ids with rules chosen by
 * hiCertType. equals matches on id and on each name field that is set on this side. toString lists
 * most fields and includes the attorney's own text.
 */
package tipo.s050.common.vo;

import java.util.Date;

import tipo.s050.common.util.PKCS11Box;

public class Signer
{
    public String id;
    
    public String name;
    
    public String signature;
    
    public String time;
    
    public String status;
    
    public String certId;
    
    public String certTypeName;
    
    public int certType;
    
    public String hiCertType;
    
    public String issueDate;
    
    public String validDate;
    
    public String issueUnit;
    
    public String serialNumber;
    
    public String issuerDER;
    
    public String cardIssuer;
    
    public boolean isReceiver;
    
    public String familyName;
    
    public String givenName;
    
    public String companyName;
    
    /**
     * Signer acting for this one; ApplyCase uses the attorney's signature in place of this
     * signer's and shows its name in parentheses.
     */
    public Signer attorney;
    
    public boolean isTai;
    
    public boolean isPerson;
    
    public String holdIssuer;

    public String holdSerialNumber;
    
    public Date holdCardStartDate;
    
    public Date holdCardEndDate;
    
    public boolean validateSign;
    
    public String pinCode;
    
    public String cardLevel;
    
    public String holderId;

    public String customerNum;

    public String cn;


    public Signer()
    {
    }
    
    /**
     * Ids must be equal. Each of name, familyName, givenName and companyName is compared only when
     * it is non-null on this object, so a null field here matches anything. Example: this.name
     * null with si.name "X" passes, while this.name "X" with si.name null fails.
     */
    public boolean equals(Object obj)
    {
        Signer si = (Signer) obj;
        if (!this.id.equals(si.id))
        {
            return false;
        }
        if (this.name != null && (si.name == null || !this.name.equals(si.name)))
        {
            return false;
        }
        if (this.familyName != null
                && (si.familyName == null || !this.familyName.equals(si.familyName)))
        {
            return false;
        }
        if (this.givenName != null
                && (si.givenName == null || !this.givenName.equals(si.givenName)))
        {
            return false;
        }
        if (this.companyName != null
                && (si.companyName == null || !this.companyName.equals(si.companyName)))
        {
            return false;
        }
        return true;
    }
    
    /**
     * A Tai card always matches. Otherwise, if this object has certId set, it is the certificate
     * side and the argument is the target; if not, the roles swap. Only this.certId decides the
     * roles. Both names must be non-null and exactly equal.
     */
    public boolean isNameMatch(Signer signer, boolean isTaiCard)
    {
        if (isTaiCard)
            return true;
        
        Signer targetSigner = certId == null ? this : signer;
        Signer certSigner = certId != null ? this : signer;
        
        return this.isNameMatch(certSigner.name, targetSigner.name);
    }
    
    public boolean isIdMatch(Signer signer, boolean isTaiCard)
    {
        new PKCS11Box();
        
        Signer targetSigner = certId == null ? this : signer;
        Signer certSigner = certId != null ? this : signer;
        
        // This test runs before the Tai card test, so type "107" passes even when isTaiCard is
        // true. hiCertType must be non-null here.
        if (hiCertType.equals("107"))
            return true;
        
        // A Tai card or one of these four dotted codes goes through the private id comparison.
        if (isTaiCard
                || hiCertType.equals("2.16.886.1.100.3.1.1") || hiCertType.equals("2.16.886.1.100.3.2.2.1.1")
                || hiCertType.equals("2.16.886.1.100.3.2.3.3.1") || hiCertType.equals("2.16.886.1.100.3.2.3.1"))
        {
            return this.isIdMatch(targetSigner.id, certSigner.certId);
        }
        
        // Remaining card types that also require an ID comparison
        if (hiCertType.equals("101") || hiCertType.equals("105")
                || hiCertType.equals("108") || hiCertType.equals("109"))
        {
            return this.isIdMatch(targetSigner.id, certSigner.certId);
        }
        
        // Any hiCertType not listed above is accepted without comparing ids.
        return true;
    }
    
    /**
     * Fails when either value is null, when ID has four or fewer characters, or when certID has
     * fewer than four. For codes "2.16.886.1.100.3.1.1" and "101", ID "A123456789" and certID
     * "6789" match because only the last four characters are compared. For every other code the
     * whole strings must be equal.
     */
    private boolean isIdMatch(String ID, String certID)
    {
        if ((ID == null || ID.length() <= 4) || (certID == null || certID.length() < 4))
        {
            return false;
        }
        
        new PKCS11Box();
        // These card types only carry the last four characters of the ID
        if (hiCertType.equals("2.16.886.1.100.3.1.1") || hiCertType.equals("101"))
        {
            String subId = ID.substring(ID.length() - 4, ID.length());
            String certSubId = certID.substring(certID.length() - 4, certID.length());
            return subId.equals(certSubId);
        }
        else
        {
            return ID.equals(certID);
        }
    }
    
    /**
     * A null on either side counts as a mismatch, even when both are null.
     */
    private boolean isNameMatch(String src, String target)
    {
        if (src == null || target == null)
        {
            return false;
        }
        return src.equals(target);
    }
    
    /**
     * Builds "[name = value,...,]" with a comma after each pair. The attorney appears through its
     * own toString, which repeats recursively along an attorney chain. Several fields, including
     * pinCode, cn, hiCertType and the hold card fields, are left out.
     */
    public String toString()
    {
        final String TAB = ",";
        
        StringBuffer retValue = new StringBuffer();
        retValue.append("[").append("id = ").append(this.id).append(TAB).append("name = ")
                .append(this.name).append(TAB).append("signature = ").append(this.signature)
                .append(TAB).append("time = ").append(this.time).append(TAB).append("status = ")
                .append(this.status).append(TAB).append("cardLevel = ").append(this.cardLevel)
                .append(TAB).append("holderId = ").append(this.holderId).append(TAB).append(
                        "certId = ").append(this.certId).append(TAB).append("certTypeName = ")
                .append(this.certTypeName).append(TAB).append("certType = ").append(this.certType)
                .append(TAB).append("issueDate = ").append(this.issueDate).append(TAB).append(
                        "validDate = ").append(this.validDate).append(TAB).append("issueUnit = ")
                .append(this.issueUnit).append(TAB).append("serialNumber = ")
                .append(this.serialNumber).append(TAB).append("issuerDER = ")
                .append(this.issuerDER).append(TAB).append("isReceiver = ")
                .append(this.isReceiver).append(TAB).append("familyName = ")
                .append(this.familyName).append(TAB).append("givenName = ").append(this.givenName)
                .append(TAB).append("companyName = ").append(this.companyName).append(TAB).append(
                        "attorney = ").append(this.attorney).append(TAB).append("]");
        return retValue.toString();
    }

    /**
     * Unlike the public fields above, it is reached only through its getter and setter.
     */
    private String certPath;

	/**
	 * @return the certPath
	 */
	public String getCertPath() {
		return certPath;
	}

	/**
	 * @param certPath the certPath to set
	 */
	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}
}
