/*
 * Reads code tables through the facade singletons against a live database, checking found rows and
 * what a missing code returns: null for apply forms, an empty list for case reasons, and an empty
 * string for appendix names and trademark kinds.
 */
package m.q.common.commoncode;

import static org.junit.Assert.*;

import java.util.List;

import m.q.common.beans.CaseReason;

import org.junit.Test;

/** Job 4: code-table lookups over JDBC on the MariaDB database `tipo` (009's schema script). */
public class CodeTableFacadeTest {

	@Test
	public void applyForms() throws Exception {
		ApplyFormFacade.ApplyFormInfo p = ApplyFormFacade.getInstance().getApplyFormInfo("P0101");
		assertEquals("發明專利申請書", p.getApplyFormName());
		assertEquals("P0101.dtd", p.getDtdName());
		// toString reports the form type as the letter of the form number, P for "P0101".
		assertTrue(p.toString().contains("formType=[P]"));
		assertTrue(ApplyFormFacade.getInstance().getAllApplyFormInfo().size() >= 4);
		assertNull(ApplyFormFacade.getInstance().getApplyFormInfo("X9999"));
	}

	@Test
	public void caseReasons() throws Exception {
		// The business type is given padded and in lowercase, and still finds the two trademark
		// reasons, with T01 first.
		List t = CaseReasonFacade.getInstance().getCaseReason(" t ");
		assertEquals(2, t.size());
		assertEquals("T01", ((CaseReason) t.get(0)).getReasonId());
		assertEquals("申請發明專利", CaseReasonFacade.getInstance().getCaseReasonByCode("P01"));
		// An unknown reason code yields "" rather than null, so callers can print the result
		// directly.
		assertEquals("", CaseReasonFacade.getInstance().getCaseReasonByCode("Z99"));
		assertTrue(CaseReasonFacade.getInstance().getCaseReason("Q").isEmpty());
	}

	@Test
	public void appendixAndTrademarkKinds() throws Exception {
		assertEquals("圖式", DocumentAppendixFacade.getInstance().getAppendixName("03"));
		assertEquals("", DocumentAppendixFacade.getInstance().getAppendixName("99"));
		assertEquals("證明標章", TrademarkKindFacade.getInstance().getTrademarkKind("2"));
		assertEquals("", TrademarkKindFacade.getInstance().getTrademarkKind("9"));
	}
}
