/*
 * Exercises small helpers of the common library. These are the util wrappers that
 * DataLogicUtilFactory puts around form and member beans, settings and message texts from
 * Constant, and patent status texts from CaseStatusManager. They also include ROC-year dates from
 * DateUtil and the AppFormFileFilter name rule. The wrapper tests set code fields on a bean and
 * read them back through is-methods, and codes that are unknown or never set must answer false
 * rather than throw.
 */
package m.q.common;

import static org.junit.Assert.*;

import java.io.File;

import m.q.common.beans.AbstractAppForm;
import m.q.common.beans.LatestMember;
import m.q.common.beans.Member;
import m.q.common.casestatus.CaseStatusManager;
import m.q.common.util.AppFormFileFilter;
import m.q.common.util.DateUtil;

import org.junit.Test;

/** Jobs 1, 2, 3, 13 and 16 of the 009 library: codes, settings, status texts, dates, form names. */
public class CommonCodesTest {

	@Test
	public void wrappersDecodeBeanCodes() {
		// AbstractAppForm is abstract, so an empty anonymous subclass is enough to get an instance
		// to set codes on.
		AbstractAppForm form = new AbstractAppForm() { };
		form.setApplyCaseStatus("N");
		form.setPrintStatus("1");
		form.setBusiniessType("t");
		form.setSourceTp("2");
		AppFormUtil f = DataLogicUtilFactory.createAppFormUtil(form);
		// Four codes sit on one form (status "N", print "1", type "t", source "2"), so each
		// is-method must read its own field and not a neighbour's.
		assertTrue(f.isNew() && f.isPrinted() && f.isTrademark() && f.isPaper());
		assertFalse(f.isChange() || f.isPatent() || f.isElectronic());

		Member m = new Member();
		m.setIdType("3");
		m.setLangTp("en");
		MemberUtil mu = DataLogicUtilFactory.createMemberUtil(m);
		assertTrue(mu.isInventor() && mu.isEng());
		assertFalse(mu.isApplicant() || mu.isChi());

		LatestMember lm = new LatestMember();
		lm.setIdType("2");
		lm.setName("王小明");
		// A second wrapper over the same bean sees the same data, and the name comes through
		// unchanged.
		assertTrue(DataLogicUtilFactory.createLatestMemberUtil(lm).isAgent());
		assertEquals("王小明", DataLogicUtilFactory.createLatestMemberUtil(lm).getName());
	}

	@Test
	public void unknownOrMissingCodesAnswerFalse() {
		AbstractAppForm form = new AbstractAppForm() { };
		form.setApplyCaseStatus("x");
		AppFormUtil f = DataLogicUtilFactory.createAppFormUtil(form);
		// Only the status is set, and to an unknown "x"; print and business type stay unset, so
		// isPrinted and isPatent cover the missing-value case.
		assertFalse(f.isNew() || f.isAppend() || f.isChange() || f.isPrinted() || f.isPatent());
		LatestMember lm = new LatestMember();
		lm.setLangTp("jp");
		LatestMemberUtil u = DataLogicUtilFactory.createLatestMemberUtil(lm);
		assertFalse(u.isChi() || u.isEng() || u.isApplicant());
	}

	@Test
	public void settingsAndMessages() {
		assertEquals("piLog090.properties", Constant.S090_APLOG_FILE);
		// This fails if CLASS_ROOT_PATH does not resolve to the folder holding the settings file.
		assertTrue(new File(Constant.CLASS_ROOT_PATH, "TipoApp090.properties").isFile());
		// The template's placeholders are filled in array order: the case number first, then the
		// second value.
		assertEquals("案件099123456於1151217收文",
				Constant.getMessage("common.case.received", new String[] { "099123456", "1151217" }));
	}

	@Test
	public void patentStatusText() throws Exception {
		CaseStatusManager csm = CaseStatusManager.getInstance();
		assertEquals("早期公開-發明公開", csm.getPatentCaseStatus("29", "56001"));
		// The false argument turns the filter off, and an unknown type and step get the fallback
		// text rather than null.
		assertEquals("資料查詢中", csm.getPatentCaseStatus("QQ", "QQ001", false));
		// steps and types outside the public list are hidden unless the filter is off
		assertEquals("----", csm.getPatentCaseStatus("11", "56002"));
		assertEquals("收文-補正", csm.getPatentCaseStatus("11", "56002", false));
	}

	@Test
	public void rocDates() {
		String greg = DateUtil.getCurrentShortDateFormat();
		String chi = DateUtil.getChiCurrentShortFormat();
		// The ROC form is the first four digits read as a Gregorian year minus 1911, followed by
		// the rest of the string unchanged; the two reads happen back to back.
		assertEquals((Integer.parseInt(greg.substring(0, 4)) - 1911) + greg.substring(4), chi);
	}

	@Test
	public void formFileNames() {
		AppFormFileFilter ff = new AppFormFileFilter();
		// A null directory is passed and accepted. Names need a known form letter, lowercase
		// included, then four digits, then .xml: X, three digits and .pdf are all refused.
		assertTrue(ff.accept(null, "P0101.xml") && ff.accept(null, "t0042.xml"));
		assertFalse(ff.accept(null, "X0101.xml") || ff.accept(null, "P101.xml") || ff.accept(null, "P0101.pdf"));
	}
}
