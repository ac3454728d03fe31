/*
 * Gives each thread its own Hibernate session and, optionally, its own transaction, both held in
 * ThreadLocal slots, with a shared list of the sessions that are open. Every data method goes
 * through currentSession, which opens a session on first use and replaces it once it or its JDBC
 * connection is closed. The save, update and delete helpers each run their own transaction: flush,
 * commit, then clear. The beginTransaction, commitTransaction and rollbackTransaction calls work
 * on the per-thread transaction slot. closeSession commits that transaction before it flushes and
 * closes the session.
 */
package m.q.common.util;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

public class HibernateUtil implements Serializable {
	/**
	 * Holds the calling thread's Session; only currentSession fills it, and closeSession empties
	 * it.
	 */
	public static final ThreadLocal tLocalsess = new ThreadLocal();

	/**
	 * Holds the calling thread's open Transaction from beginTransaction; commitTransaction and
	 * rollbackTransaction empty it, and isTransactionSession tests it.
	 */
	public static final ThreadLocal tLocaltx = new ThreadLocal();

	private static final SessionFactory sessionFactory;

	/**
	 * Vector-backed list shared by all threads: a session is added when currentSession opens it
	 * and removed when it is replaced or closed.
	 */
	private static List sessionList = new Vector();

	static {
		try {
			// Built from the default Hibernate configuration; if this throws, the Error below
			// fails class initialisation and the class cannot be used.
			sessionFactory = new Configuration().configure().buildSessionFactory();
		} catch (Throwable e) {
			e.printStackTrace();
			throw new Error("can't init sessionFactory. ", e);
		}
	}

	public HibernateUtil() {
	}

	/**
	 * Returns the live shared list itself, the same object as getSessionList, so callers see later
	 * additions and removals.
	 */
	public List getOpenedSessionList() {
		return sessionList;
	}

	public static List getSessionList() {
		return sessionList;
	}

	/**
	 * Runs in a transaction of its own on the thread's session; clear() then empties the session
	 * cache, so the saved object is detached after a successful call.
	 */
	public static void save(Object obj) throws Exception {
		Session session = null;
		Transaction tx = null;
		try {
			session = currentSession();
			tx = session.beginTransaction();
			session.save(obj);
			session.flush();
			tx.commit();
			session.clear();
		} catch (HibernateException _he) {
			// The rollback is attempted only if beginTransaction succeeded; a rollback failure is
			// dropped so the original HibernateException is the one wrapped and thrown.
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception e) {
				}
			}
			_he.printStackTrace();
			throw new Exception(HibernateUtil.class.getName() + ":", _he);
		}
	}

	/**
	 * Every element goes through saveOrUpdate in one transaction, so a HibernateException on any
	 * element rolls back the whole batch; an empty list commits an empty transaction.
	 */
	public static void save(List list) throws Exception {
		Session session = null;
		Transaction tx = null;
		try {
			session = currentSession();
			tx = session.beginTransaction();
			for (Iterator it = list.iterator(); it.hasNext();) {
				session.saveOrUpdate(it.next());
			}
			session.flush();
			tx.commit();
			session.clear();
		} catch (HibernateException _he) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception e) {
				}
			}
			_he.printStackTrace();
			throw new Exception(HibernateUtil.class.getName() + ":", _he);
		}
	}

	public static void update(Object obj) throws Exception {
		Session session = null;
		Transaction tx = null;
		try {
			session = currentSession();
			tx = session.beginTransaction();
			session.update(obj);
			session.flush();
			tx.commit();
			session.clear();
		} catch (HibernateException _he) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception e) {
				}
			}
			_he.printStackTrace();
			throw new Exception(HibernateUtil.class.getName() + ":", _he);
		}
	}

	public static void saveOrUpdate(Object obj) throws Exception {
		Session session = null;
		Transaction tx = null;
		try {
			session = currentSession();
			tx = session.beginTransaction();
			session.saveOrUpdate(obj);
			session.flush();
			tx.commit();
			session.clear();
		} catch (HibernateException _he) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception e) {
				}
			}
			_he.printStackTrace();
			throw new Exception(HibernateUtil.class.getName() + ":", _he);
		}
	}

	public static void delete(Object obj) throws Exception {
		Session session = null;
		Transaction tx = null;
		try {
			session = currentSession();
			tx = session.beginTransaction();
			session.delete(obj);
			session.flush();
			tx.commit();
			session.clear();
		} catch (HibernateException _he) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (Exception e) {
				}
			}
			_he.printStackTrace();
			throw new Exception(HibernateUtil.class.getName() + ":", _he);
		}
	}

	/**
	 * Reads through the thread's session without a transaction; Session.get returns null when no
	 * row has that key.
	 */
	public static Object getObject(Class tarObj, Serializable key) throws Exception {
		return currentSession().get(tarObj, key);
	}

	public static Session currentSession() throws HibernateException {
		try {
			// Three cases: no session yet opens and registers one; a closed session, or an open
			// one whose JDBC connection is closed, is dropped from the slot and list, closed and
			// replaced; otherwise the stored session is returned unchanged.
			if (tLocalsess.get() == null) {
				Session session = sessionFactory.openSession();
				tLocalsess.set(session);
				sessionList.add(session);
				return session;
			} else {
				Session session = (Session) tLocalsess.get();
				if (!session.isOpen()) {
					System.out.println("[" + Thread.currentThread() + "]HibernateUtil: this session has been close. create new session...");
					tLocalsess.set(null);
					sessionList.remove(session);
					session.close();
					session = null;
					session = sessionFactory.openSession();
					tLocalsess.set(session);
					sessionList.add(session);
				} else if (session.connection().isClosed()) {
					System.out.println("[" + Thread.currentThread() + "]HibernateUtil: this connection has been close. create new session...");
					tLocalsess.set(null);
					sessionList.remove(session);
					session.close();
					session = null;
					session = sessionFactory.openSession();
					tLocalsess.set(session);
					sessionList.add(session);
				}
				return session;
			}
		} catch (HibernateException _he) {
			_he.printStackTrace();
			throw _he;
		} catch (SQLException _sqle) {
			_sqle.printStackTrace();
			throw new HibernateException(_sqle);
		}
	}


	/**
	 * Because closeSession commits any pending thread transaction and flushes first, pending work
	 * is written before the fresh session is opened.
	 */
	public static Session renewSession() throws HibernateException {

		Session session = null;

		closeSession();

		session = currentSession();

		return session;

	}

	/**
	 * Empties the session cache without flushing, so changes not yet flushed are dropped; does
	 * nothing when the thread has no session.
	 */
	public static void clean() {

		Session session = null;

		if (null != tLocalsess.get()) {

			session = (Session) tLocalsess.get();

			session.clear();

		}

	}

	/**
	 * Flush errors are printed, not thrown, so callers cannot tell a failed flush from a
	 * successful one.
	 */
	public static void flush() {
		try {
			Session session = null;
			if (null != tLocalsess.get()) {
				session = (Session) tLocalsess.get();
				session.flush();
			}
		} catch (HibernateException _he) {
			_he.printStackTrace();
		}
	}

	/**
	 * True from a beginTransaction until the next commitTransaction or rollbackTransaction on the
	 * same thread.
	 */
	public static boolean isTransactionSession() {
		try {
			if (tLocaltx.get() == null)
				return false;
			else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void evict(Object obj) {
		try {
			Session session = null;

			if (null != tLocalsess.get()) {
				session = (Session) tLocalsess.get();
				session.evict(obj);
			}
		} catch (HibernateException _he) {
			_he.printStackTrace();
		}

	}


	public static void closeSession() {
		try {
			// The slot is emptied and the session removed from the list before anything can fail,
			// so the next currentSession always opens a new session.
			if (tLocalsess.get() != null) {
				Session session = (Session) tLocalsess.get();
				tLocalsess.set(null);
				sessionList.remove(session);
				// The thread transaction is committed before the flush and clear; close sits in a
				// finally so it also runs if flush or clear throws.
				commitTransaction();
				try {
					session.flush();
					session.clear();
				} finally {
					session.close();
				}
				session = null;
			}
		} catch (HibernateException _he) {
			_he.printStackTrace();
		}
	}


	/**
	 * Calls nest without effect: while the thread already holds a transaction it is reused, not
	 * replaced; failures are only printed.
	 */
	public static void beginTransaction() {
		try {
			Transaction tx = (Transaction) tLocaltx.get();
			if (tx == null) {
				tx = currentSession().beginTransaction();
				tLocaltx.set(tx);
			}
		} catch (Exception _he) {
			_he.printStackTrace();
		}
	}


	/**
	 * The slot is cleared before commit, so a failed commit does not leave an old transaction for
	 * the next beginTransaction. A commit failure is printed and thrown.
	 */
	public static void commitTransaction() throws HibernateException {
		Transaction tx = null;
		try {
			if (tLocaltx.get() != null) {
				tx = (Transaction) tLocaltx.get();
				tLocaltx.set(null);
				if (tx != null)
					tx.commit();
			}
		} catch (Exception _he) {
			_he.printStackTrace();
			_he.getMessage();
			throw _he;
		}
	}


	/**
	 * The slot is emptied first; the rollback runs only on a transaction not yet committed or
	 * rolled back, and its errors are ignored.
	 */
	public static void rollbackTransaction() {

		Transaction tx = (Transaction) tLocaltx.get();
		try {
			tLocaltx.set(null);
			if (tx != null) {
				if (!tx.wasCommitted() && !tx.wasRolledBack()) {
					tx.rollback();
				}
			}
		} catch (HibernateException _he) {
		}
	}

	/**
	 * Runs the string as an HQL query on the given session and returns every result row.
	 */
	public static List query(Session session, String query_str) throws Exception {
		Query query = session.createQuery(query_str);
		List query_list = query.list();
		return query_list;

	}

	public static List query(String config_file, String query) throws Exception {

		// Runs on the thread's session; the first argument plays no part in the result, and any
		// Exception or Error is printed and rethrown.
		Session session = HibernateUtil.currentSession();
		List lst = null;
		try {
			lst = query(session, query);

		} catch (Exception _e) {
			System.out.println(_e.toString());
			throw _e;
		} catch (Error _er) {
			System.out.println(_er.toString());
			throw _er;
		}

		return lst;

	}

	public static List query(String query) throws Exception {

		return query("", query);
	}

	public static Object queryOne(String query) throws Exception {

		// Returns the first row, or null when the query yields no rows; the full result list is
		// still loaded.
		List lst = query("", query);

		if (lst != null && lst.size() > 0)
			return lst.get(0);
		else
			return null;

	}
}
