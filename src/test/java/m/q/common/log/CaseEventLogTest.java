/*
 * Checks the Hibernate helper and the case event log against a live database. Tests that write
 * rows use a case number made from nanoTime, and committedRows counts them over a separate JDBC
 * connection, so only committed rows are seen. removeRows deletes them after each test. The tests
 * store rows through LogManager and EventLogManager, read the event table, save, update, query and
 * delete through HibernateUtil, and roll back a flushed insert that must then leave nothing.
 */
package m.q.common.log;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

import m.q.common.beans.CaseEventLog;
import m.q.common.beans.Event;
import m.q.common.util.HibernateUtil;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 5 and 7: the Hibernate helper and the case event log, on the MariaDB database `tipo`
 * that the build starts (bin/db.sh) with 009's schema script.
 */
public class CaseEventLogTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own number, at most nine
	 * digits after "T": a nanoTime of 12345678901234 gives "T678901234".
	 */
	private final String caseId = "T" + System.nanoTime() % 1000000000L;

	private static Connection jdbc() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/tipo", "tipo", "tipo");
	}

	/** Rows seen by another connection, i.e. committed. */
	private int committedRows() throws Exception {
		// try-with-resources closes the connection and the statement; count(*) always returns one
		// row, so rs.next() needs no check.
		try (Connection c = jdbc();
				PreparedStatement ps = c.prepareStatement("select count(*) from dv090_case_event_log where APPLY_CASE_NO=?")) {
			ps.setString(1, caseId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	@After
	public void removeRows() throws Exception {
		try (Connection c = jdbc();
				PreparedStatement ps = c.prepareStatement("delete from dv090_case_event_log where APPLY_CASE_NO=?")) {
			ps.setString(1, caseId);
			ps.executeUpdate();
		}
	}

	@Test
	public void eventLogIsStoredAndReadBack() throws Exception {
		LogManager lm = LogManager.getInstance();
		// The assertions below show the fifth argument is read back as the event type and the
		// sixth as the document id.
		lm.eventLog(caseId, "1151217103000", "收文", Integer.valueOf(1), Integer.valueOf(2), "DOC-1");
		EventLogManager.getInstance().log(newLog(3));
		// Counting over another connection proves both writes were committed, not just held in an
		// open session.
		assertEquals(2, committedRows());

		List list = EventLogManager.getInstance().getCaseEventLog(caseId);
		assertEquals(2, list.size());
		// The LogManager row comes back first, before the one logged through EventLogManager.
		CaseEventLog first = (CaseEventLog) list.get(0);
		assertEquals("DOC-1", first.getDocumentId());
		assertEquals(Integer.valueOf(2), first.getEventType());
		assertEquals(2, lm.getCaseEventLog(caseId).size());
		// An unknown case gives an empty list, not null.
		assertEquals(0, lm.getCaseEventLog(caseId + "X").size());
	}

	@Test
	public void eventTableFillsDescriptions() throws Exception {
		Hashtable events = EventLogManager.getInstance().getEventTable();
		Event received = (Event) events.get(Integer.valueOf(1));
		assertEquals("收文", received.getName());
		Hashtable keys = new Hashtable();
		keys.put("caseId", "099123456");
		keys.put("time", "1151217");
		// Each key in the table replaces its named placeholder in the event's description.
		assertEquals("案件099123456於1151217收文", LogManager.getInstance().replaceDescription(keys, received.getDscpt()));
		// Both managers must expose the same set of event numbers.
		assertEquals(events.keySet(), LogManager.getInstance().getEventTable().keySet());
	}

	@Test
	public void hibernateHelperSavesQueriesAndDeletes() throws Exception {
		CaseEventLog log = newLog(2);
		HibernateUtil.save(log);
		// save fills in the generated id on the object passed in.
		assertNotNull(log.getId());
		assertEquals(1, committedRows());
		CaseEventLog read = (CaseEventLog) HibernateUtil.getObject(CaseEventLog.class, log.getId());
		assertEquals(caseId, read.getCaseId());
		read.setDscpt("changed");
		HibernateUtil.update(read);
		// queryOne returns the single match, or null when nothing matches as checked after the
		// delete, and it must see the committed update.
		CaseEventLog one = (CaseEventLog) HibernateUtil.queryOne("from CaseEventLog where APPLY_CASE_NO = '" + caseId + "'");
		assertEquals("changed", one.getDscpt());
		HibernateUtil.delete(one);
		// delete has to commit, since the separate connection sees zero rows.
		assertEquals(0, committedRows());
		assertNull(HibernateUtil.queryOne("from CaseEventLog where APPLY_CASE_NO = '" + caseId + "'"));
	}

	@Test
	public void rolledBackWorkIsNotStored() throws Exception {
		// flush sends the insert inside the open transaction, rollback must undo it, and
		// closeSession ends the session that currentSession opened.
		HibernateUtil.beginTransaction();
		HibernateUtil.currentSession().save(newLog(1));
		HibernateUtil.currentSession().flush();
		HibernateUtil.rollbackTransaction();
		HibernateUtil.closeSession();
		assertEquals(0, committedRows());
	}

	/**
	 * Only case, event number and receive time are set; the other columns stay null.
	 */
	private CaseEventLog newLog(int eventNo) {
		CaseEventLog log = new CaseEventLog();
		log.setCaseId(caseId);
		log.setEventNo(Integer.valueOf(eventNo));
		log.setRecDateTime("1151217");
		return log;
	}
}
