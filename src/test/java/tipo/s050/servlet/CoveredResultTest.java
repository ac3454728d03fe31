/*
 * The tests check ServletUtil.getCoveredResult and the UIUtility maskers on 020 reply strings
 * whose fields are joined by "|+".
 */
package tipo.s050.servlet;

import static org.junit.Assert.*;

import org.junit.Test;

import tipo.s050.common.util.UIUtility;

/** The 020 reply is masked before it is logged: a personal ID, names, address and phone. */
public class CoveredResultTest {

    @Test
    public void personalDataAfterAPersonalIdIsMasked() {
        String result = "Result=0|+Uid=A123456789|+SurNameCH=王|+GivenNameCH=小明|+FullNameCH=王小明"
            + "|+LocalConAddrCH=臺北市大安區測試路1段100號|+Mobile1=0922333444|+Mail=m@mail.example";
        // A10-character ID keeps its first four characters and stars out six, and the 10-digit
        // mobile number keeps six.
        assertEquals("Result=0|+Uid=A123******|+SurNameCH=*|+GivenNameCH=小*|+FullNameCH=王**"
            + "|+LocalConAddrCH=臺北市大安區測********|+Mobile1=092233****|+Mail=m@mail.example",
            ServletUtil.getCoveredResult(result));
    }

    @Test
    public void companyIdTurnsNoMaskingOn() {
        String result = "Result=0|+Uid=12345678|+FullNameCH=測試股份有限公司";
        // With an eight-digit Uid the reply comes back unchanged.
        assertEquals(result, ServletUtil.getCoveredResult(result));
    }

    @Test
    public void idIsMaskedAndNullPassesThrough() {
        assertEquals("A123******", new UIUtility().getCoveredID("A123456789"));
        assertNull(new UIUtility().getCoveredValue(null, 2));
    }
}
