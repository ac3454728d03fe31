package m.q.common.commoncode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Map;

import m.q.common.Constant;
import m.q.common.util.HibernateUtil;

/**
 * Shared instance resolving appendix names from dv000_apply_docu_appendix, cached per code.
 */
public class DocumentAppendixFacade {
    
    
    private static DocumentAppendixFacade facade = new DocumentAppendixFacade();

    private Map cache = new Hashtable();
    
    private DocumentAppendixFacade() {

    }
    
    public static DocumentAppendixFacade getInstance() {
        return facade;
    }
    
    
    /**
     * 根據CODE取得APPENDIX 名稱
     * @param appendixNo String
     * @return String
     * @throws Exception
     */
    public String getAppendixName( String appendixNo )throws Exception{
        
        // Returns "" for an unknown code and throws on error. A code with no row is cached as "", so later
        // calls skip the database. A failed query is not cached and is retried on the next call. A
        // null appendixNo throws at the cache lookup.
        String rtn = "";
        if (cache.get(appendixNo) != null){
            rtn = (String)cache.get(appendixNo);
        }else{
            Connection con = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try{
                con = getConnection();
                String sql = "select appendix_name from dv000_apply_docu_appendix where appendix_no=? ";
                stmt = con.prepareStatement( sql );
                stmt.setString(1, appendixNo);
                rs = stmt.executeQuery();
                if( rs.next() ){
                    rtn = rs.getString("appendix_name");
                }
                cache.put(appendixNo,rtn);
            }catch( Exception e ){
                e.printStackTrace();
                if (!(e instanceof NullPointerException)) {
                    throw e;
                }
            }finally{
                try{
                    if( rs != null ){
                        rs.close();
                    }
                }catch( Exception e ){
                }
                try{
                    if( stmt != null ){
                        stmt.close();
                    }
                }catch( Exception e ){
                }
            }
        }
        return rtn;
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
        // Same defaults as CaseReasonFacade.getConnection: a null driver or url uses a built-in
        // value, and the given user and passwd are used unless both are null.
        Connection conn = null;
        if( className == null ){
            className = "oracle.jdbc.driver.OracleDriver";
        }
        if( url == null ){
            url = "jdbc:oracle:thin:@192.168.12.59:1521:tipodb";
        }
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
