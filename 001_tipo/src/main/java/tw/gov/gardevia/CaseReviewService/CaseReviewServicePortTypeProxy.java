/*
 * Wraps the case-review stub so callers can read or change its endpoint address and call queryCase
 * without handling service creation. The locator builds the stub, at construction or lazily later.
 * The endpoint field and the stub's endpoint-address property are kept in step. An explicit
 * address overrides the stub's default, and when none is given the default is copied back into the
 * field.
 */
package tw.gov.gardevia.CaseReviewService;

public class CaseReviewServicePortTypeProxy implements CaseReviewServicePortType {
  private String _endpoint = null;
  private CaseReviewServicePortType caseReviewServicePortType = null;
  
  public CaseReviewServicePortTypeProxy() {
    _initCaseReviewServicePortTypeProxy();
  }
  
  public CaseReviewServicePortTypeProxy(String endpoint) {
    _endpoint = endpoint;
    _initCaseReviewServicePortTypeProxy();
  }
  
  /**
   * If the locator throws, the exception is dropped and the stub stays null, so the getter and
   * queryCase try creation again on their next call.
   */
  private void _initCaseReviewServicePortTypeProxy() {
    try {
      caseReviewServicePortType = (new CaseReviewServiceLocator()).getCaseReviewServiceSOAP11port_http();
      if (caseReviewServicePortType != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)caseReviewServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)caseReviewServicePortType)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (caseReviewServicePortType != null)
      ((javax.xml.rpc.Stub)caseReviewServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public CaseReviewServicePortType getCaseReviewServicePortType() {
    if (caseReviewServicePortType == null)
      _initCaseReviewServicePortTypeProxy();
    return caseReviewServicePortType;
  }
  
  public tipo.tbhg.transience.xsd.ApplyCaseInfoVO queryCase(String uid, String caseNumber) throws java.rmi.RemoteException{
    if (caseReviewServicePortType == null)
      _initCaseReviewServicePortTypeProxy();
    return caseReviewServicePortType.queryCase(uid, caseNumber);
  }
  
  
}
