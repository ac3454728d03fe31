/*
 * Remote contract for fee queries keyed by a uid and a start and end date string. Seven record
 * queries each have a row-count query that takes the same filters without pageSize and pageNum, so
 * a caller can count matches first and then fetch pages. Two of these pairs take an extra filter,
 * kind or busiTp, which must be passed the same way to both halves. One more call fetches a single
 * paid-fee detail by receipt key.
 */
package tw.gov.gardevia.S045FeeService;

public interface S045FeeServicePortType extends java.rmi.Remote {
    public java.lang.Integer queryPatentAnnuityPaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    /**
     * Returns FeePaid records; the test client feeds getPayRecDetailPk of such a record into
     * queryPayedFeeDetailByReceiptPk, linking the list and detail calls.
     */
    public tipo.tbhg.transience.xsd.FeePaid[] queryPatentAnnuityPaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    public tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    public java.lang.Integer queryTrademarkFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    public java.lang.Integer queryTrademarkRegistrationFeePaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    public tipo.tbhg.transience.xsd.FeeUnpaid[] queryPatentFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    public tipo.tbhg.transience.xsd.FeeUnpaid[] queryTrademarkFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    public tipo.tbhg.transience.xsd.PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    public java.lang.Integer queryPatentAnnuityUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    /**
     * Takes an Integer receipt key and returns one detail object rather than an array.
     */
    public tipo.tbhg.transience.xsd.PayedFeeDetail queryPayedFeeDetailByReceiptPk(java.lang.Integer receiptPk) throws java.rmi.RemoteException;
    public java.lang.Integer queryPatentFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    public tipo.tbhg.transience.xsd.FeePaid[] queryTrademarkRegistrationFeePaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
    /**
     * Counterpart of queryTrademarkRegistrationFeeUnpaid; kind sits right after uid in both, so
     * the arguments line up positionally.
     */
    public java.lang.Integer queryTrademarkRegistrationFeeUnpaidRowCount(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    public java.lang.Integer queryFeePaidRowCount(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException;
    /**
     * The test client starts pageNum at 0 with a pageSize of 20 for the paged calls of this
     * contract.
     */
    public tipo.tbhg.transience.xsd.FeePaid[] queryFeePaid(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException;
}
