/*
 * Maps each fee query onto BindingStub.invoke with the method's own name as operation and a
 * comma-separated list of wire parameter names in argument order. The queries come in pairs: a
 * method taking uid, a date range, any filter, pageSize and pageNum returns one page of rows, and
 * its RowCount partner takes the same arguments minus the two paging ones and returns an Integer.
 * queryPayedFeeDetailByReceiptPk stands apart, fetching one detail record by key.
 */
package tw.gov.gardevia.S045FeeService;

/**
 * Axis 1 binding stub of the fee service's SOAP 1.1 HTTP port (see BindingStub).
 */
public class S045FeeServiceSOAP11BindingStub extends tw.gov.gardevia.BindingStub implements S045FeeServicePortType {
    public S045FeeServiceSOAP11BindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
        super(S045FeeServicePortType.class, endpointURL, service);
    }

    public java.lang.Integer queryPatentAnnuityPaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        // The operation string doubles as the reflection key into S045FeeServicePortType, so
        // renaming the Java method without changing this string leaves invoke without a method to
        // use.
        return (java.lang.Integer) invoke("queryPatentAnnuityPaidRowCount", "uid,startDate,endDate", uid, startDate, endDate);
    }

    public tipo.tbhg.transience.xsd.FeePaid[] queryPatentAnnuityPaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        // The names string sets the element names sent on the wire, apart from the Java parameter
        // names; each must stay at its argument's position, since invoke pairs name i with
        // parameter type i.
        return (tipo.tbhg.transience.xsd.FeePaid[]) invoke("queryPatentAnnuityPaid", "uid,startDate,endDate,pageSize,pageNum", uid, startDate, endDate, pageSize, pageNum);
    }

    public tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        // This query and its row count put kind right after uid, so kind is the second name here
        // as well.
        return (tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid[]) invoke("queryTrademarkRegistrationFeeUnpaid", "uid,kind,startDate,endDate,pageSize,pageNum", uid, kind, startDate, endDate, pageSize, pageNum);
    }

    public java.lang.Integer queryTrademarkFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        // Takes no kind argument, unlike queryTrademarkRegistrationFeeUnpaidRowCount.
        return (java.lang.Integer) invoke("queryTrademarkFeeUnpaidRowCount", "uid,startDate,endDate", uid, startDate, endDate);
    }

    public java.lang.Integer queryTrademarkRegistrationFeePaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (java.lang.Integer) invoke("queryTrademarkRegistrationFeePaidRowCount", "uid,startDate,endDate", uid, startDate, endDate);
    }

    public tipo.tbhg.transience.xsd.FeeUnpaid[] queryPatentFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        // queryPatentFeeUnpaid and queryTrademarkFeeUnpaid share the FeeUnpaid row type and differ
        // only in operation name.
        return (tipo.tbhg.transience.xsd.FeeUnpaid[]) invoke("queryPatentFeeUnpaid", "uid,startDate,endDate,pageSize,pageNum", uid, startDate, endDate, pageSize, pageNum);
    }

    public tipo.tbhg.transience.xsd.FeeUnpaid[] queryTrademarkFeeUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        return (tipo.tbhg.transience.xsd.FeeUnpaid[]) invoke("queryTrademarkFeeUnpaid", "uid,startDate,endDate,pageSize,pageNum", uid, startDate, endDate, pageSize, pageNum);
    }

    public tipo.tbhg.transience.xsd.PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        // The array reply comes back through invoke's conversion, so this cast relies on
        // PatentAnnuityUnpaid[] being the method's declared return type.
        return (tipo.tbhg.transience.xsd.PatentAnnuityUnpaid[]) invoke("queryPatentAnnuityUnpaid", "uid,startDate,endDate,pageSize,pageNum", uid, startDate, endDate, pageSize, pageNum);
    }

    public java.lang.Integer queryPatentAnnuityUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (java.lang.Integer) invoke("queryPatentAnnuityUnpaidRowCount", "uid,startDate,endDate", uid, startDate, endDate);
    }

    public tipo.tbhg.transience.xsd.PayedFeeDetail queryPayedFeeDetailByReceiptPk(java.lang.Integer receiptPk) throws java.rmi.RemoteException {
        // The only call without uid: its single name is receiptPk and it returns one
        // PayedFeeDetail rather than an array.
        return (tipo.tbhg.transience.xsd.PayedFeeDetail) invoke("queryPayedFeeDetailByReceiptPk", "receiptPk", receiptPk);
    }

    public java.lang.Integer queryPatentFeeUnpaidRowCount(java.lang.String uid, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (java.lang.Integer) invoke("queryPatentFeeUnpaidRowCount", "uid,startDate,endDate", uid, startDate, endDate);
    }

    public tipo.tbhg.transience.xsd.FeePaid[] queryTrademarkRegistrationFeePaid(java.lang.String uid, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        // Uses the FeePaid row type, as do queryFeePaid and queryPatentAnnuityPaid.
        return (tipo.tbhg.transience.xsd.FeePaid[]) invoke("queryTrademarkRegistrationFeePaid", "uid,startDate,endDate,pageSize,pageNum", uid, startDate, endDate, pageSize, pageNum);
    }

    public java.lang.Integer queryTrademarkRegistrationFeeUnpaidRowCount(java.lang.String uid, java.lang.String kind, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        return (java.lang.Integer) invoke("queryTrademarkRegistrationFeeUnpaidRowCount", "uid,kind,startDate,endDate", uid, kind, startDate, endDate);
    }

    public java.lang.Integer queryFeePaidRowCount(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate) throws java.rmi.RemoteException {
        // busiTp goes second, as in queryFeePaid below, whose extra pageSize and pageNum select
        // the page.
        return (java.lang.Integer) invoke("queryFeePaidRowCount", "uid,busiTp,startDate,endDate", uid, busiTp, startDate, endDate);
    }

    public tipo.tbhg.transience.xsd.FeePaid[] queryFeePaid(java.lang.String uid, java.lang.String busiTp, java.lang.String startDate, java.lang.String endDate, java.lang.Integer pageSize, java.lang.Integer pageNum) throws java.rmi.RemoteException {
        return (tipo.tbhg.transience.xsd.FeePaid[]) invoke("queryFeePaid", "uid,busiTp,startDate,endDate,pageSize,pageNum", uid, busiTp, startDate, endDate, pageSize, pageNum);
    }
}
