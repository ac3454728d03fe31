/*
 * Checks that CaseDataStateHandler turns stored code strings into its state constants, and that
 * unknown or null codes raise CaseDataStateUnknowException.
 */
package m.q.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class CaseDataStateHandlerTest {

	@Test
	public void decodesStoredCodes() throws Exception {
		// Codes are looked up as stored: the lowercase "t" is the trademark code, and "P" gives a
		// state whose isPatent is true.
		assertSame(CaseDataStateHandler.DOCUMENT_BUSI_TYPE_TRADEMARK, CaseDataStateHandler.getDocumentBusiniessTypeState("t"));
		assertTrue(CaseDataStateHandler.getDocumentBusiniessTypeState("P").isPatent());
		assertSame(CaseDataStateHandler.MEMBER_PHONE_TYPE_FAX, CaseDataStateHandler.getMemberPhoneTypeState("2"));
	}

	@Test
	public void refusesUnknownAndNullCodes() {
		for (String code : new String[] { "X", null }) {
			try {
				CaseDataStateHandler.getDocumentTypeState(code);
				fail("accepted " + code);
			} catch (CaseDataStateUnknowException e) {
				// The message must contain the code in square brackets; for null, string
				// concatenation renders it as "[null]".
				assertTrue(e.getMessage().contains("[" + code + "]"));
			}
		}
	}
}
