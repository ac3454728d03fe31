/*
 * Implements the fee-query contract by forwarding every call to a stub created from
 * S045FeeServiceLocator, so callers get the remote operations without handling service
 * construction. The constructor creates the stub, and any method that finds it null creates it
 * again. The _endpoint field mirrors the stub's endpoint-address property. It is set from the
 * constructor argument or setEndpoint, or copied from the stub when none was given. Each query
 * method passes its arguments through unchanged and returns the remote result as is, letting
 * RemoteException reach the caller.
 */
package tw.gov.gardevia.S045FeeService;

public class S045FeeServicePortTypeProxy implements S045FeeServicePortType {
  /**
   * Endpoint URL as last set or as read from the stub; stays null if no address was given and stub
   * creation failed.
   */
  private String _endpoint = null;
  /**
   * The underlying port stub; null until creation succeeds, and every forwarding method checks it
   * before use.
   */
  private S045FeeServicePortType s045FeeServicePortType = null;
  
  /**
   * Uses whatever address the locator builds into the stub; _endpoint is filled in from it
   * afterwards.
   */
  public S045FeeServicePortTypeProxy() {
    _initS045FeeServicePortTypeProxy();
  }
  
  /**
   * Stores the address first so initialisation pushes it onto the new stub instead of reading the
   * default back.
   */
  public S045FeeServicePortTypeProxy(String endpoint) {
    _endpoint = endpoint;
    _initS045FeeServicePortTypeProxy();
  }
  
  private void _initS045FeeServicePortTypeProxy() {
    try {
      // A ServiceException here skips the endpoint handling and is swallowed by the catch, leaving
      // the stub null for a later retry.
      s045FeeServicePortType = (new S045FeeServiceLocator()).getS045FeeServiceSOAP11port_http();
      if (s045FeeServicePortType != null) {
        // The two branches keep field and stub in agreement: a known address wins over the locator
        // default, otherwise the default is recorded so getEndpoint reports the real target.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)s045FeeServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)s045FeeServicePortType)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Updates the field even when no stub exists yet; the address then reaches a stub only when a
   * later initialisation builds one, since that path copies a non-null _endpoint onto it.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (s045FeeServicePortType != null)
      ((javax.xml.rpc.Stub)s045FeeServicePortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Exposes the raw stub, creating it on demand; may still return null if creation fails again.
   */
  public S045FeeServicePortType getS045FeeServicePortType() {
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType;
  }
  
  /**
   * Count for the same filters as queryPatentAnnuityPaid, letting a caller size its paging before
   * fetching records.
   */
  public java.lang.Integer queryPatentAnnuityPaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentAnnuityPaidRowCount(uid, startDate, endDate);
  }
  
  /**
   * Page of paid records; pageSize and pageNum go to the service untouched, so paging rules are
   * the service's.
   */
  public tipo.tbhg.transience.xsd.FeePaid[] queryPatentAnnuityPaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentAnnuityPaid(uid, startDate, endDate, pageSize, pageNum);
  }
  
  /**
   * Takes a kind filter besides the dates; pass the same kind to
   * queryTrademarkRegistrationFeeUnpaidRowCount for a matching total.
   */
  public tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkRegistrationFeeUnpaid(uid, kind, startDate, endDate, pageSize, pageNum);
  }
  
  public java.lang.Integer queryTrademarkFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkFeeUnpaidRowCount(uid, startDate, endDate);
  }
  
  public java.lang.Integer queryTrademarkRegistrationFeePaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkRegistrationFeePaidRowCount(uid, startDate, endDate);
  }
  
  public tipo.tbhg.transience.xsd.FeeUnpaid[] queryPatentFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentFeeUnpaid(uid, startDate, endDate, pageSize, pageNum);
  }
  
  public tipo.tbhg.transience.xsd.FeeUnpaid[] queryTrademarkFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkFeeUnpaid(uid, startDate, endDate, pageSize, pageNum);
  }
  
  public tipo.tbhg.transience.xsd.PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentAnnuityUnpaid(uid, startDate, endDate, pageSize, pageNum);
  }
  
  public java.lang.Integer queryPatentAnnuityUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentAnnuityUnpaidRowCount(uid, startDate, endDate);
  }
  
  /**
   * The only single-record lookup: fetches the detail behind one receipt key, such as a FeePaid
   * record's getPayRecDetailPk value.
   */
  public tipo.tbhg.transience.xsd.PayedFeeDetail queryPayedFeeDetailByReceiptPk(java.lang.Integer receiptPk) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPayedFeeDetailByReceiptPk(receiptPk);
  }
  
  public java.lang.Integer queryPatentFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryPatentFeeUnpaidRowCount(uid, startDate, endDate);
  }
  
  public tipo.tbhg.transience.xsd.FeePaid[] queryTrademarkRegistrationFeePaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkRegistrationFeePaid(uid, startDate, endDate, pageSize, pageNum);
  }
  
  /**
   * Row count for queryTrademarkRegistrationFeeUnpaid with the same uid, kind and dates.
   */
  public java.lang.Integer queryTrademarkRegistrationFeeUnpaidRowCount(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryTrademarkRegistrationFeeUnpaidRowCount(uid, kind, startDate, endDate);
  }
  
  /**
   * Total for queryFeePaid; busiTp comes right after uid in both calls.
   */
  public java.lang.Integer queryFeePaidRowCount(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryFeePaidRowCount(uid, busiTp, startDate, endDate);
  }
  
  /**
   * General paid-fee listing filtered by busiTp; its argument list differs from the patent and
   * trademark variants only by that extra string.
   */
  public tipo.tbhg.transience.xsd.FeePaid[] queryFeePaid(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException{
    if (s045FeeServicePortType == null)
      _initS045FeeServicePortTypeProxy();
    return s045FeeServicePortType.queryFeePaid(uid, busiTp, startDate, endDate, pageSize, pageNum);
  }
  
  
}
