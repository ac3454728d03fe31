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
 * Singleton that looks up trademark kind names by number and keeps every answer in a cache for the
 * life of the instance.
 */
public class TrademarkKindFacade {
  private static TrademarkKindFacade facade = new TrademarkKindFacade();
  private Map cache = new Hashtable();

  private TrademarkKindFacade() {
  }

  public static TrademarkKindFacade getInstance() {
    return facade;
  }

  /**
   * A number with no row yields "" and that "" is cached, so it is never queried again. A null
   * typeNo makes the Hashtable lookup throw. A null name column cannot be stored in the Hashtable;
   * that error is printed and null is returned uncached. A failed query is thrown.
   */
  public String getTrademarkKind(String typeNo) throws Exception {
    String rtn = "";
    if (cache.get(typeNo) != null) {
      rtn = (String)cache.get(typeNo);
    }
    else {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
        con = getConnection();
        String sql = "select tm_kind_name from dv000_tm_kind where tm_kind_no=?";
        stmt = con.prepareStatement(sql);
        stmt.setString(1, typeNo);
        rs = stmt.executeQuery();
        if (rs.next()) {
          rtn = rs.getString("tm_kind_name");
        }
        cache.put(typeNo, rtn);
      }
      catch (Exception e) {
        e.printStackTrace();
        if (!(e instanceof NullPointerException)) {
          throw e;
        }
      }
      finally {
        try {
          if (rs != null) {
            rs.close();
          }
        }
        catch (Exception ex) {
        }
        try {
          if (stmt != null) {
            stmt.close();
          }
        }
        catch (Exception ex1) {
        }
        // the connection belongs to the Hibernate session and is left open
      }
    }
    return rtn;
  }

  /**
   * The connection is owned by the current Hibernate session.
   */
  public static Connection getConnection() throws Exception {
    return HibernateUtil.currentSession().connection();
  }

  /**
   * A null className or url falls back to built-in defaults. The DB_USER and DB_PASSWORD settings
   * are used only when both user and passwd are null.
   */
  public static Connection getConnection(String className,
                                         String url,
                                         String user,
                                         String passwd) throws Exception {
    Connection conn = null;
    if (className == null) {
      className = "oracle.jdbc.driver.OracleDriver";
    }
    if (url == null) {
      url = "jdbc:oracle:thin:@203.0.113.59:1521:tipodb";
    }
    // Loading the driver class registers it with DriverManager before the connection is requested.
    Class.forName(className).newInstance();
    if (user == null && passwd == null) {
      conn = DriverManager.getConnection(url, (String) Constant.getSystemProperties().get("DB_USER"),
              (String) Constant.getSystemProperties().get("DB_PASSWORD"));
    }
    else {
      conn = DriverManager.getConnection(url, user, passwd);
    }
    return conn;
  }
}
