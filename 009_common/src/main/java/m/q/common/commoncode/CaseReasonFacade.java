package m.q.common.commoncode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import m.q.common.Constant;
import m.q.common.beans.CaseReason;
import m.q.common.util.HibernateUtil;

/**
 * Shared instance reading case reasons from dv000_case_reason.
 */
public class CaseReasonFacade {


    private static CaseReasonFacade caseReasonFacade = new CaseReasonFacade();

    private Map cache = new Hashtable();

    private CaseReasonFacade() {

    }

    public static CaseReasonFacade getInstance() {
        return caseReasonFacade;
    }

    
    /**
     * Trims and upper-cases caseType, e.g. " p " becomes "P". A null caseType throws before any
     * query. Results are not cached. Errors are logged and give the rows read so far.
     */
    public List getCaseReason(String caseType) {

        caseType = caseType.trim().toUpperCase();
        List ls = new ArrayList();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            String sql = "select case_reason_no , case_reason_name from dv000_case_reason where reason_type =? ";
            stmt = con.prepareStatement(sql);
            stmt.setString(1, caseType);
            rs = stmt.executeQuery();
            while (rs.next()) {
                CaseReason cc = new CaseReason();
                cc.setReasonId(rs.getString("case_reason_no"));
                cc.setReason(rs.getString("case_reason_name"));
                ls.add(cc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return ls;
    }

    /**
     * 根據reason code取得CaseReason名稱
     *
     * @param casecode
     *            String
     * @return String
     * @throws Exception
     */
    public String getCaseReasonByCode(String casecode) throws Exception {

        // A code with no row is cached as "", so it is queried only once. A failed query is not
        // cached and its exception is thrown. A null code throws at the cache lookup. A null name cannot be
        // stored in the Hashtable, so the put fails, is logged, and null is returned.
        String casereason = "";
        if (cache.get(casecode) != null) {
            casereason = (String) cache.get(casecode);
        } else {
            Connection con = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
            	con = getConnection();
                String sql = "select case_reason_name from dv000_case_reason where case_reason_no=? ";
                stmt = con.prepareStatement(sql);
                stmt.setString(1, casecode);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    casereason = rs.getString("case_reason_name");
                }
                cache.put(casecode, casereason);
            } catch (Exception e) {
                e.printStackTrace();
                if (!(e instanceof NullPointerException)) {
                    throw e;
                }
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return casereason;
    }


    /**
     * Uses the current Hibernate session's connection and does not close it.
     */
    public static Connection getConnection() throws Exception{
    	return HibernateUtil.currentSession().connection();
    }
    
    
    /**
     *
     * @param className
     *            String
     * @param url
     *            String
     * @param user
     *            String
     * @param passwd
     *            String
     * @return Connection
     * @throws Exception
     */
    
    public static Connection getConnection(String className,String url,String user,String passwd)throws Exception{
        // Opens a new DriverManager connection. A null className or url falls back to a built-in
        // value. The DB_USER and DB_PASSWORD settings (TipoApp090.properties) are used only when
        // both user and passwd are null.
        Connection conn = null;
        if( className == null ){
            className = "oracle.jdbc.driver.OracleDriver";
        }
        if( url == null ){
            url = "jdbc:oracle:thin:@192.168.12.59:1521:tipodb";
        }
        // Loads the driver class by name so that it registers with DriverManager before the
        // connection is requested.
        Class.forName(className).newInstance();
        if( user ==null && passwd == null ){
            conn = DriverManager.getConnection(url, (String) Constant.getSystemProperties().get("DB_USER"),
                    (String) Constant.getSystemProperties().get("DB_PASSWORD"));
        }else{
            conn = DriverManager.getConnection(url, user, passwd);
        }
        return conn;
    }
    
    
    

}
