package tw.gov.gardevia.CaseReviewService;

/**
 * Axis 1 binding stub of the case review service's SOAP 1.1 HTTP port (see BindingStub).
 */
public class CaseReviewServiceSOAP11BindingStub extends tw.gov.gardevia.BindingStub implements CaseReviewServicePortType {
    public CaseReviewServiceSOAP11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        super(CaseReviewServicePortType.class, endpointURL, service);
    }

    public tipo.tbhg.transience.xsd.ApplyCaseInfoVO queryCase(java.lang.String uid, java.lang.String caseNumber) throws java.rmi.RemoteException {
        return (tipo.tbhg.transience.xsd.ApplyCaseInfoVO) invoke("queryCase", "uid,caseNumber", uid, caseNumber);
    }
}
