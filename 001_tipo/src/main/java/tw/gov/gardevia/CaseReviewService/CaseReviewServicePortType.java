/*
 * Remote contract with one call: look up a case by uid and case number, returning its info record.
 */
package tw.gov.gardevia.CaseReviewService;

public interface CaseReviewServicePortType extends java.rmi.Remote {
    public tipo.tbhg.transience.xsd.ApplyCaseInfoVO queryCase(java.lang.String uid, java.lang.String caseNumber) throws java.rmi.RemoteException;
}
