/*
 * Passes each fee query on to a remote fee service and returns its answer as received. Each method
 * takes the same steps: replace null string arguments with empty strings, build a new locator, get
 * the port, call the operation of the same name and return the result. Each list query takes a
 * page size and page number and pairs with a row-count query over the same filters, so a caller
 * can page through results. ServiceException and RemoteException are printed and swallowed; a list
 * query then returns null and a count returns 0. No state is kept between calls.
 */
package tipo.s045.ws;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import tipo.tbhg.transience.xsd.FeePaid;
import tipo.tbhg.transience.xsd.FeeUnpaid;
import tipo.tbhg.transience.xsd.PatentAnnuityUnpaid;
import tipo.tbhg.transience.xsd.PayedFeeDetail;
import tipo.tbhg.transience.xsd.TrademarkRegistrationFeeUnpaid;

import tw.gov.gardevia.S045FeeService.S045FeeServiceLocator;
import tw.gov.gardevia.S045FeeService.S045FeeServicePortType;

/**
 * 關帳應收
 */
public class S045FeeServiceImpl implements S045FeeService {

	/**
	 * Returns one page of unpaid patent fees for the given id and date range.
	 */
	@Override
	public FeeUnpaid[] queryPatentFeeUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum) {
		// Null becomes "" so the remote call gets no null strings; how an empty date filters is
		// decided by the remote service.
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		// A new locator is built on every call, so no locator or port object is shared between
		// methods or threads.
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		FeeUnpaid[] fu = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			// Page size and page number are passed as Integer objects as given; nothing here
			// checks their range, so 0 or negative values reach the service unchanged.
			fu = (servicePortType.queryPatentFeeUnpaid(uid, startDate, endDate, new Integer(pageSize), new Integer(pageNum)));
		} catch (ServiceException e) {
			// Only ServiceException from getting the port and RemoteException from the call are
			// caught here; a runtime exception still reaches the caller, unlike the other service
			// classes in this package, which catch Exception.
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Stays null if the port could not be obtained or the call failed, so callers must handle
		// a null array.
		return fu;
	}

	/**
	 * Counts unpaid patent fee rows for the same filters as queryPatentFeeUnpaid; pass the same
	 * uid and dates so the count matches the pages.
	 */
	@Override
	public int queryPatentFeeUnpaidRowCount(String uid, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		// Starts at 0 and stays 0 when the locator or remote call fails, so a failure looks the
		// same as a query with no rows.
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryPatentFeeUnpaidRowCount(uid, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Same flow as queryPatentFeeUnpaid, but it calls the trademark operation; it returns the same
	 * FeeUnpaid type.
	 */
	@Override
	public FeeUnpaid[] queryTrademarkFeeUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		FeeUnpaid[] fu = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			fu = servicePortType.queryTrademarkFeeUnpaid(uid, startDate, endDate, new Integer(pageSize), new Integer(pageNum));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fu;
	}

	/**
	 * Row count paired with queryTrademarkFeeUnpaid; it returns 0 on failure.
	 */
	@Override
	public int queryTrademarkFeeUnpaidRowCount(String uid, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryTrademarkFeeUnpaidRowCount(uid, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns one page of paid fees; busiTp is an extra filter and is also mapped from null to "".
	 */
	@Override
	public FeePaid[] queryFeePaid(String uid, String busiTp, String startDate, String endDate, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		busiTp = busiTp == null ? "" : busiTp;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		FeePaid[] fp = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			fp = servicePortType.queryFeePaid(uid, busiTp, startDate, endDate, new Integer(pageSize), new Integer(pageNum));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fp;
	}

	/**
	 * Row count paired with queryFeePaid; pass the same busiTp as the list call, or the count and
	 * pages will cover different rows.
	 */
	@Override
	public int queryFeePaidRowCount(String uid, String busiTp, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		busiTp = busiTp == null ? "" : busiTp;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryFeePaidRowCount(uid, busiTp, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns one page of paid patent annuities in the same FeePaid type that queryFeePaid uses.
	 */
	@Override
	public FeePaid[] queryPatentAnnuityPaid(String uid, String startDate, String endDate, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		FeePaid[] fp = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			fp = servicePortType.queryPatentAnnuityPaid(uid, startDate, endDate, new Integer(pageSize), new Integer(pageNum));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fp;
	}

	/**
	 * Row count paired with queryPatentAnnuityPaid.
	 */
	@Override
	public int queryPatentAnnuityPaidRowCount(String uid, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryPatentAnnuityPaidRowCount(uid, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns one page of unpaid patent annuities as PatentAnnuityUnpaid, a type of its own rather
	 * than FeeUnpaid.
	 */
	@Override
	public PatentAnnuityUnpaid[] queryPatentAnnuityUnpaid(String uid, String startDate, String endDate, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		PatentAnnuityUnpaid[] fau = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			fau = (servicePortType.queryPatentAnnuityUnpaid(uid, startDate, endDate, new Integer(pageSize), new Integer(pageNum)));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fau;
	}

	/**
	 * Row count paired with queryPatentAnnuityUnpaid; it returns 0 on failure.
	 */
	@Override
	public int queryPatentAnnuityUnpaidRowCount(String uid, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryPatentAnnuityUnpaidRowCount(uid, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns one page of paid trademark registration fees, again as FeePaid.
	 */
	@Override
	public FeePaid[] queryTrademarkRegistrationFeePaid(String uid, String startDate, String endDate, int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		FeePaid[] fp = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			fp = servicePortType.queryTrademarkRegistrationFeePaid(uid, startDate, endDate, new Integer(pageSize), new Integer(pageNum));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fp;
	}

	/**
	 * Row count paired with queryTrademarkRegistrationFeePaid.
	 */
	@Override
	public int queryTrademarkRegistrationFeePaidRowCount(String uid, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryTrademarkRegistrationFeePaidRowCount(uid, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns one page of unpaid trademark registration fees; kind is a fourth filter and is sent
	 * as "" when null.
	 */
	@Override
	public TrademarkRegistrationFeeUnpaid[] queryTrademarkRegistrationFeeUnpaid(String uid, String kind, String startDate, String endDate,
			int pageSize, int pageNum) {
		uid = uid == null ? "" : uid;
		kind = kind == null ? "" : kind;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		TrademarkRegistrationFeeUnpaid[] trfu = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			trfu = servicePortType.queryTrademarkRegistrationFeeUnpaid(uid, kind, startDate, endDate, new Integer(pageSize), new Integer(pageNum));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return trfu;
	}

	/**
	 * Row count paired with queryTrademarkRegistrationFeeUnpaid; use the same kind so the count
	 * matches the list.
	 */
	@Override
	public int queryTrademarkRegistrationFeeUnpaidRowCount(String uid, String kind, String startDate, String endDate) {
		uid = uid == null ? "" : uid;
		kind = kind == null ? "" : kind;
		startDate = startDate == null ? "" : startDate;
		endDate = endDate == null ? "" : endDate;
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		int rowCount = 0;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			rowCount = servicePortType.queryTrademarkRegistrationFeeUnpaidRowCount(uid, kind, startDate, endDate);
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Fetches one receipt's detail by its key; with no string arguments there is no null mapping,
	 * and the int is sent as an Integer.
	 */
	@Override
	public PayedFeeDetail queryPayedFeeDetailByReceiptPk(int receiptPk) {
		tw.gov.gardevia.S045FeeService.S045FeeService service = new S045FeeServiceLocator();
		PayedFeeDetail pfd = null;
		try {
			S045FeeServicePortType servicePortType = service.getS045FeeServiceSOAP11port_http();
			pfd = servicePortType.queryPayedFeeDetailByReceiptPk(new Integer(receiptPk));
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Null when the port or the call fails, and also whenever the service itself returns null.
		return pfd;
	}
}
