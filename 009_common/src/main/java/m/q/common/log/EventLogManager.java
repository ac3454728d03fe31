/*
 * Records and reads event data through the current Hibernate session. log saves any mapped object.
 * The Event rows are loaded once into a static cache and served either as a list or as a table
 * keyed by id. Case event logs are queried by case number, and replaceDescription fills #{key}
 * placeholders in a description template. Each database method closes the session it used in a
 * finally block.
 */
package m.q.common.log;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import m.q.common.beans.Event;
import m.q.common.util.CommonException;
import m.q.common.util.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

public class EventLogManager {
    private static EventLogManager manager;

    /**
     * Static cache of all Event rows. It stays null until loadEventList runs, and after that
     * getEventList and getEventTable reuse it without querying again.
     */
    private static List eventList;

    private EventLogManager() {

    }

    public static EventLogManager getInstance(){
        if(manager==null){
            manager = new EventLogManager();
        }
        return manager;
    }

    /**
     * Synchronized, so only one save runs at a time on this instance. A HibernateException is
     * printed and not thrown, so the caller is not told that a save failed.
     */
    public synchronized void log(Object obj){
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            // Saved in its own transaction: the built-in pool turns autocommit off, so an
            // uncommitted insert would be lost when the connection goes back to the pool.
            Transaction tx = session.beginTransaction();
            session.save(obj);
            tx.commit();
        }
        catch (HibernateException e) {
            e.printStackTrace();
        } finally {
            if(session!=null){
                try { session.close();  } catch (Exception exception) {
                }
            }
        }

    }

    //取得事件清單
    public Hashtable getEventTable() throws CommonException{
        if(eventList==null){
            loadEventList();
        }
        // A new table is built from the cached list on each call. An event whose id repeats
        // replaces the earlier one, and a null id makes Hashtable.put throw.
        Hashtable rtn = new Hashtable();
        for(int i =0; i< eventList.size(); i++){
            Event event = (Event) eventList.get(i);
            rtn.put(event.getId(), event);
        }

        return rtn;
    }

    public List getEventList() throws CommonException{
        if(eventList==null){
            loadEventList();
        }
        return eventList;
    }

    //讀取事件清單
    public void loadEventList() throws CommonException{
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            // This replaces the whole cache, so calling it again refreshes what getEventList and
            // getEventTable return.
            eventList = session.createQuery("from Event").list();
        }
        catch (HibernateException e) {
            e.printStackTrace();
            throw new CommonException("can't get Event records.", e);
        }finally {
            if(session!=null){ try { session.close();  } catch (Exception exception) {
            } }
        }
    }

    public List getCaseEventLog(String caseId) throws CommonException{
        Session session = null;
        try {
            session = HibernateUtil.currentSession();
            // The case number is bound to :caseId with setString below, so it never becomes part
            // of the query text.
            Query query = session.createQuery("from CaseEventLog where APPLY_CASE_NO = :caseId");
            query.setString("caseId", caseId);
            List list = query.list();
            return list;
        }
        catch (HibernateException e) {
            e.printStackTrace();
            throw new CommonException("can't get CaseEventLog records.", e);
        }finally {
            if(session!=null){ try { session.close();  } catch (Exception exception) {
            } }
        }
    }


    //取代描述訊息中的鍵 key=鍵 value=值
    public String replaceDescription(Hashtable keyTable, String template){
        // Each key replaces only the first #{key} in the template. For example, with bb mapped to
        // [X], the template "A-#{bb}-#{bb}" becomes "A-[X]-#{bb}". A key with no placeholder makes
        // indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        Iterator it = keyTable.keySet().iterator();
        while(it.hasNext()){
            String key = (String) it.next();
            String templateStr = new StringBuffer().append("#{").append(key).append("}").toString();
            template = new StringBuffer().append(template.substring(0, template.indexOf(templateStr)))
            .append(keyTable.get(key))
            .append(template.substring(template.indexOf(templateStr)+templateStr.length(), template.length()))
            .toString();
        }
        return template;
    }

    public static void main(String []arg){

        Hashtable h = new Hashtable();
        String hh = "AAAAAAA-#{time}-vvvvvvvvv-#{bb}";
        h.put("bb","[XXXXX]");
        h.put("time","[2005-09-30]");
        System.out.println(new StringBuffer().append("==>").append(getInstance().replaceDescription(h, hh)).toString());
    }
}
