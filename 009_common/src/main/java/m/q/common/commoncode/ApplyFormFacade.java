/*
 * Reads application-form definitions from the dv000_apply_form table over a JDBC connection taken
 * from HibernateUtil's current session. One facade instance serves all callers.
 * getAllApplyFormInfo always queries the table. getApplyFormInfo looks up a single form number and
 * keeps each form it finds in a cache, so a repeat call does not touch the database. Each row is
 * copied column by column into an ApplyFormInfo, whose getters turn null columns into "".
 */
package m.q.common.commoncode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import m.q.common.util.HibernateUtil;

public class ApplyFormFacade {

    /**
     * Built eagerly when the class loads. With the constructor private, this is the only instance.
     */
    private static ApplyFormFacade applyFormFacade = new ApplyFormFacade();

    /**
     * Keyed by form number. Entries are never removed, so a cached form does not reflect later
     * changes to the table. Hashtable synchronizes each call, but the check and the put are
     * separate calls, so two threads may both query the same number, and the last put stays.
     */
    private Map cache = new Hashtable();

    private ApplyFormFacade() {

    }

    public static ApplyFormFacade getInstance() {
        return applyFormFacade;
    }
    
    /**
     * 獲得所有APPLYING FORM
     * 
     * @return
     */
    public List getAllApplyFormInfo(){
        
        // No cache is used here. Any failure is printed and the rows read so far are returned, so
        // the result may be empty but is never null.
        List ls = new ArrayList();
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try{
            con = getConnection();
            stmt = con.createStatement();
            String sql = "select * from dv000_apply_form";
            rs = stmt.executeQuery(sql);
            while( rs.next() ){
                ApplyFormInfo applyFormInfo = new ApplyFormInfo();
                applyFormInfo.setApplyFormName(rs.getString("APPLY_FORM_NAME"));
                applyFormInfo.setApplyFormNo(rs.getString("APPLY_FORM_NO"));
                applyFormInfo.setDtdName(rs.getString("DTD_NAME"));
                applyFormInfo.setFormType(rs.getString("FORM_TYPE"));
                applyFormInfo.setRemark(rs.getString("REMARK"));
                applyFormInfo.setStatus(rs.getString("STATUS"));
                applyFormInfo.setUpdateTime(rs.getString("UPDATE_TIME"));
                ls.add( applyFormInfo );
            }
        }catch( Exception e ){
            e.printStackTrace();
        }finally{
            // Each close has its own try, so a failure closing the result set still lets the
            // statement close. Errors during closing are ignored.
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
        return ls;
    }

    public ApplyFormInfo getApplyFormInfo(String formNo)throws Exception{
        // A null formNo throws NullPointerException from Hashtable.get before any query. A hit
        // returns the same cached object, so changes made through its setters are seen by later
        // callers.
        if (cache.get(formNo) != null){
            return (ApplyFormInfo)cache.get(formNo);
        }
        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            String sql = "select * from dv000_apply_form where APPLY_FORM_NO=? ";
            stmt = con.prepareStatement(sql);
            stmt.setString(1, formNo);
            rs = stmt.executeQuery();
            // Only the first matching row is used. Only forms that are found get cached, so a
            // missing number returns null and is queried again on every call.
            if (rs.next()) {
                ApplyFormInfo applyFormInfo = new ApplyFormInfo();
                applyFormInfo.setApplyFormName(rs.getString("APPLY_FORM_NAME"));
                applyFormInfo.setApplyFormNo(rs.getString("APPLY_FORM_NO"));
                applyFormInfo.setDtdName(rs.getString("DTD_NAME"));
                applyFormInfo.setFormType(rs.getString("FORM_TYPE"));
                applyFormInfo.setRemark(rs.getString("REMARK"));
                applyFormInfo.setStatus(rs.getString("STATUS"));
                applyFormInfo.setUpdateTime(rs.getString("UPDATE_TIME"));
                cache.put(formNo,applyFormInfo);
                return applyFormInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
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
        return null;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing facade. Here instances
     * are created only inside the facade's own methods.
     */
    public class ApplyFormInfo {
        
        private String applyFormNo;

        private String applyFormName;

        private String formType;

        private String remark;

        private String dtdName;

        private String status;

        private String updateTime;

        /**
         * Writes one "name=[value]" line per field, each ending in CRLF. It reads the raw fields,
         * not the getters, so a null field prints as "null" rather than "".
         */
        public String toString() {
            return new StringBuffer().append("applyFormNo=[").append(
                    this.applyFormNo).append("]\r\n").append("applyFormName=[")
                    .append(this.applyFormName).append("]\r\n").append(
                            "formType=[").append(this.formType).append("]\r\n")
                    .append("remark=[").append(this.remark).append("]\r\n")
                    .append("dtdName=[").append(this.dtdName).append("]\r\n")
                    .append("status=[").append(this.status).append("]\r\n")
                    .append("updateTime=[").append(this.updateTime).append(
                            "]\r\n").toString();
        }

        public String getApplyFormName() {
            return this.applyFormName == null ? "" : this.applyFormName;
        }

        public void setApplyFormName(String applyFormName) {
            this.applyFormName = applyFormName;
        }

        public String getApplyFormNo() {
            return this.applyFormNo == null ? "" : this.applyFormNo;
        }

        public void setApplyFormNo(String applyFormNo) {
            this.applyFormNo = applyFormNo;
        }

        public String getDtdName() {
            return this.dtdName == null ? "" : this.dtdName;
        }

        public void setDtdName(String dtdName) {
            this.dtdName = dtdName;
        }

        public String getFormType() {
            return this.formType == null ? "" : this.formType;
        }

        public void setFormType(String formType) {
            this.formType = formType;
        }

        public String getRemark() {
            return this.remark == null ? "" : this.remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getStatus() {
            return this.status == null ? "" : this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUpdateTime() {
            return this.updateTime == null ? "" : this.updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Prints two lookups. A form number with no row prints "null".
     */
    public static void main(String args[]) throws Exception {

        System.out.println( ApplyFormFacade.getInstance().getApplyFormInfo("P0101") );
        System.out.println( ApplyFormFacade.getInstance().getApplyFormInfo("T0101") );
    }
    
    /**
     * Both queries get their connection here, from HibernateUtil's current session.
     */
    public static Connection getConnection() throws Exception{
        return HibernateUtil.currentSession().connection();
    }
    public static Connection getConnection(String className,String url,String user,String passwd)throws Exception{
        return HibernateUtil.currentSession().connection();
    }
}
