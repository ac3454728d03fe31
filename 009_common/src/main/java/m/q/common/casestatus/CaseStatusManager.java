/*
 * Turns patent step codes and type numbers into display labels read from a properties file. One
 * lazily built instance loads the file into the static prop, and private lookups add a key prefix
 * to each code. getPatentCaseStatus joins the step label and the type label into one string. By
 * default it shows only codes on two fixed lists and writes "----" for everything else.
 */
package m.q.common.casestatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 根據代碼取得案件狀態的中文名稱
 *
 */
public class CaseStatusManager {
    
    /**
     * 默認構造函數是一private的,必須通過getInstance()來獲取實體
     * 
     */
    private CaseStatusManager() throws IOException{
        // The resource name is resolved relative to this class's package. If the stream is null,
        // Properties.load throws NullPointerException, the constructor fails and manager stays
        // null, so the next getInstance call tries again.
        prop = new Properties();
        InputStream in = CaseStatusManager.class.getResourceAsStream("caseStatusResource.properties");
        try{
            prop.load(in);
        }finally{
            if( in != null ){
                in.close();
            }
        }
    }
    /**
     * Synchronizing the method makes concurrent first calls build the instance, and so load the
     * file, only once.
     */
    public static synchronized CaseStatusManager getInstance() throws IOException{
        if( manager == null ){
            manager = new CaseStatusManager();
        }
        return manager;
    }
    private static CaseStatusManager manager;
    private static Properties prop;
    
    
    /**
     * Selector values for getStatus. Each one picks which properties key prefix, if any, is put in
     * front of the code.
     */
    public static final int PATENT_STEP_CODE = 1;
    public static final int PATENT_TYPE_NO = 2;
    public static final int TRADEMARK_TYPE_NO = 3;
    
    
    
    
    /**
     * 入參: int = 枚舉值,參考本類中的常量,
     * String:根據CODE獲得中文
     * 返回: 計算後的中文,如果該CODE對應的對象不存在得話,返回null!
     * 
     * @param type int
     * @param code String
     * @return String
     */
    private String getStatus( int type, String code ){
        // Worked case: type PATENT_STEP_CODE with code "29" reads key
        // "caseStatus.patent.stepCode.29". TRADEMARK_TYPE_NO uses the code itself as the whole
        // key. An unlisted type, or a key that is absent, yields null.
        if( prop != null ){
            String rtn = "";
            switch( type ){
                case PATENT_STEP_CODE:
                    rtn = prop.getProperty("caseStatus.patent.stepCode."+code);
                    break;
                case PATENT_TYPE_NO:
                    rtn = prop.getProperty("caseStatus.patent.typeNo."+code);
                    break;
                case TRADEMARK_TYPE_NO:
                    rtn = prop.getProperty(code);
                    break;
                default:
                    rtn = null;
            }
            return rtn == null ? null:rtn;
        }
        return null;
    }
    
    private String getPatentStepCode( String code ){
        // caseStatus.patent.stepCode.
        return getStatus(PATENT_STEP_CODE,code);
    }
    
    private String getPatentTypeNo( String code ){
        // caseStatus.patent.typeNo.
        return getStatus(PATENT_TYPE_NO,code);
    }
    
    
    private String getTrademarkTypeNo( String code ){
        return getStatus(TRADEMARK_TYPE_NO,code);
    }
    
    public String getPatentCaseStatus( String stepCode, String typeNo ){
        return getPatentCaseStatus(stepCode,typeNo,true);
    }
    /**
     * 入參:
     *      String:stepCode       STEP CODE
     *      String:typeNo         TYPE NO
     *      boolean:filterOrNot   是否過濾,如果 true 過濾,如果為 false 不過濾
     * return:       PATENT CASE STATUS CHINESE
     * 
     * @param stepCode
     * @param typeNo
     * @return
     */
    public String getPatentCaseStatus( String stepCode, String typeNo, boolean filterOrNot ){
        
        // This pair is checked before the filter and returns only the label for type "QQ001", with
        // no step label joined to it.
        if( "QQ".equals(stepCode) && "QQ001".equals(typeNo) ){
            // TYPE NO = GET FROM TYPE NO
            return getPatentTypeNo("QQ001");
        }else if( filterOrNot ){
            // Both codes must be on the public lists. Null codes fail these checks, so they give
            // "----". Example: step "29" with type "56001" passes, and when both labels exist the
            // result is "stepLabel-typeLabel". Step "30" gives "----" without any lookup.
            if( isPublicOfPatentStepCode(stepCode) && isPublicOfPatentTypeNo( typeNo ) ){
                
                String stepStatus = getPatentStepCode( stepCode );
                String typeStatus = getPatentTypeNo( typeNo );
                if( stepStatus == null && typeStatus == null ){
                    return "----";
                }else if( stepStatus != null && typeStatus == null ){
                    return stepStatus;
                }else if( stepStatus == null && typeStatus != null ){
                    return typeStatus;
                }else{
                    return stepStatus+"-"+typeStatus;
                }
            }else{
                return "----";      // 不顯示
            }
        }else{
            // Without the filter, a null code is skipped rather than looked up. The labels are
            // then joined by the same rules: both missing gives "----", one present gives that
            // label alone, and two present are joined with "-".
            String stepStatus = null;
            String typeStatus = null;
            
            if( stepCode != null ){
                stepStatus =  getPatentStepCode( stepCode );
            }
            if( typeNo != null ){
                typeStatus = getPatentTypeNo( typeNo );
            }
            
            if( stepStatus == null && typeStatus == null ){
                return "----";
            }else if( stepStatus != null && typeStatus == null ){
                return stepStatus;
            }else if( stepStatus == null && typeStatus != null ){
                return typeStatus;
            }else{
                return stepStatus+"-"+typeStatus;
            }
        }
    }
    /**
     * Fixed list of type numbers whose status may be shown when filtering. Matching is exact and
     * case-sensitive.
     */
    private boolean isPublicOfPatentTypeNo( String code ){
        if( "56001".equals(code) || "56005".equals(code) ||
            "56097".equals(code) || "56099".equals(code) ||
            "56003".equals(code) || "56007".equals(code) ||
            "56009".equals(code) || "56013".equals(code) ||
            "56011".equals(code) || "56015".equals(code) ||
            "QQ001".equals(code)
       ){
            return true;
        }else{
            return false;
        }
    }
    private boolean isPublicOfPatentStepCode( String code ){
        if( "29".equals(code) || "49".equals(code) ||
            "69".equals(code) || "89".equals(code) ||
            "QQ".equals(code)
        ){
            return true;
        }else{
            return false;
        }
    }
    
}
