/*
 * Checks a signer against the S020 servlet service in up to four steps and throws an
 * S050Exception, keyed by message code, at the first step that fails. It then records the signer
 * in a patent or trademark cache. Before checking, authenticate sleeps for twice the duration of
 * the previous authenticate run, which is kept in a static field shared by all instances. It then
 * validates the ID, the ID and name pair, attorney standing and the certificate in that order, and
 * later steps depend on the first step's result. Signers whose ID is one letter other than C
 * followed by nine digits have their ID and name masked in console output, while checkSigner and
 * checkSignerId are single lookups that return the servlet's answer unchanged.
 */
package tipo.s050.server;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import quanotra.corba.box.RpcBox;

import org.apache.log4j.Logger;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.UIUtility;
import tipo.s050.common.vo.Signer;
import tipo.s050.servlet.client.S020ServletClient;

/**
 *<p>註冊/登錄系統替用</P>
 **/
public class MemberSystem {
    private static Logger logger=Logger.getLogger(MemberSystem.class);
    /**
     * Duration in milliseconds of the last completed authenticate call. It is static, so every
     * instance and thread reads and overwrites the same value. It starts at zero, so the first
     * call does not sleep.
     */
    private static long execTime;
    private String corbaPropertyFile;
    /**
     * Both caches are built from the same cache.size and cache.interval properties. These must
     * parse as integers, or constructing a MemberSystem fails with NumberFormatException.
     */
    private MemberSystemCache patentCache = new MemberSystemCache(Integer.parseInt(ConstantLoader.getProperty("cache.size")), Integer.parseInt(ConstantLoader.getProperty("cache.interval")));
    private MemberSystemCache tradeCache = new MemberSystemCache(Integer.parseInt(ConstantLoader.getProperty("cache.size")), Integer.parseInt(ConstantLoader.getProperty("cache.interval")));

    public MemberSystem(String corbaPropertyFile){
        this.corbaPropertyFile=corbaPropertyFile;
    }

    /**
     * True when a cached signer matches the given one. The lookup also refreshes that entry's time
     * and hit count in the cache.
     */
    private boolean checkPatentCache(Signer signer){
        System.out.println("checkPatentCache : "+signer.name);
        boolean result=patentCache.findCache(signer)!=null;
        System.out.println("result = "+result);
        return result;
    }

    private boolean checkTradeCache(Signer signer){
        System.out.println("checkTradeCache : "+signer.name);
        boolean result=tradeCache.findCache(signer)!=null;
        System.out.println("result = "+result);
        return result;
    }

    /**
     * An ID of one letter other than C followed by nine digits has its name masked before
     * printing. putIntoCache returns false when the cache is still full after cleaning; that
     * result is only printed, so the signer is then simply not cached.
     */
    private void insertPatentCache(Signer signer){
        if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
            System.out.println("insertPatentCache : "+new UIUtility().getCoveredValue(signer.name,2));
        }
        else{
            System.out.println("insertPatentCache : "+signer.name);
        }
        boolean result=patentCache.putIntoCache(signer);
        System.out.println("result = "+result);
    }

    private void insertTradeCache(Signer signer){
        if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
            System.out.println("insertTradeCache : "+new UIUtility().getCoveredValue(signer.name,2));
        }
        else{
            System.out.println("insertTradeCache : "+signer.name);
        }
        boolean result=tradeCache.putIntoCache(signer);
        System.out.println("result = "+result);
    }

    /**
     * Returns normally only when every applicable check passes. Any failure throws an
     * S050Exception whose key names the failing step, and some carry the signer name as an
     * argument. A connection error or parameter error from any step always aborts.
     */
    public  void authenticate(Signer signer,boolean isPatent,boolean isAttorney, String casetype) throws S050Exception {
    	System.out.println("isAttorney true->申請人>> " + isAttorney);
		if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")) {
			System.out.println("authenticate->signer.id >> "
					+ new UIUtility().getCoveredID(signer.id));
			System.out.println("authenticate->signer.name >> "
					+ new UIUtility().getCoveredValue(signer.name, 2));
		} else {
			System.out.println("authenticate->signer.id >> " + signer.id);
			System.out.println("authenticate->signer.name >> " + signer.name);
		}
		System.out.println("authenticate->signer.certId >> " + signer.certId);
		System.out
				.println("authenticate->signer.issueDate >> " + signer.issueDate);
		System.out.println("authenticate->signer.issuerDER >> "
				+ signer.issuerDER);
		System.out.println("authenticate->signer.issueUnit >> "
				+ signer.issueUnit);
		System.out.println("authenticate->signer.serialNumber >> "
				+ signer.serialNumber);
		System.out.println("authenticate->casetype >> "
				+ casetype);// 僅呼叫驗證applicant不檢驗代理人

            // Waits twice the previous call's execTime. For example, a prior run of 1500 ms makes
            // this call sleep 3000 ms. An interruption is printed and the checks go ahead.
            long sleep=getSleepTime(execTime);
            if (sleep>0){
                try{
                    Thread.sleep(sleep);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }

            System.out.println("check cache");
            System.out.println("isPatent="+isPatent);

//          stop watch
            long t1=System.currentTimeMillis();

//          call corba
            RpcBox rpcBox=new RpcBox();
            rpcBox.setLogPropertyPath(corbaPropertyFile);
            rpcBox.setSocketTimeout(900000); //900000 (15min) 
            rpcBox.setSysId("S050");
            try{
            	// A malformed xmlrpc URL is reported with the same CallingCorba failure key as a
            	// connection error.
            	rpcBox.setRpcServletUrl(ConstantLoader.getURL("xmlrpc", ""));
            }catch(MalformedURLException e){
            	e.printStackTrace();
                throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
	           }
		S020ServletClient servletClient = new S020ServletClient();
		boolean isCompany = false;//先假設不是公司
		//公司時, 驗證公司
		if(signer.companyName != null && !signer.companyName.trim().equals("")){
			isCompany = true;
		}

		/**
		"100"  - 合格，正常
		"101"  - 不合法，查無此人，無效	
		"102"  - 查詢時的參數錯誤，空值
		"103"  - Servlet異常
		*/

		//(1) 檢核ID是否存在 //共用
		int result1 = servletClient.validateId(signer.id);
		System.out.println("(1) 檢核ID是否存在="+result1); //除錯用
		if(result1 == S020ServletClient.RESULT_CONN_ERROR){
			throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
		}else if(result1 == S020ServletClient.RESULT_PARAM_ERROR){
			throw new S050Exception("S050.Error.Server.Authenticate.WrongParameter");
		}else if((("apponly".equals(casetype)) || (isAttorney == true)) && (result1 == S020ServletClient.RESULT_INVALID)){
			throw new S050Exception("S050.Error.Server.Authenticate.InvalidID", signer.name);
		}
			//(2) 檢核申請人/代理人資料正確性 //共用 (僅在id正確時)
			int result2 = 0;
			if(result1 == S020ServletClient.RESULT_VALID){
			if(isCompany){
				System.out.println("(2) 檢核申請人/代理人資料正確性 isCompany");
				
				// The company check passes the trimmed company name with a null person name. The
				// personal check below passes family name and given name, each trimmed and joined
				// without a space, with a null company name.
				result2 = servletClient.validateIdName4send(signer.id, null, signer.companyName.trim());
				System.out.println("************robin debug1=>"+signer.companyName.trim());
				System.out.println("檢核姓名結果(公司)："+result2);//除錯用
			}else{ 
				System.out.println("(2) 檢核申請人/代理人資料正確性 else");
				
				result2 = servletClient.validateIdName4send(signer.id, signer.familyName.trim()+signer.givenName.trim(), null);
			    if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
			    	System.out.println("************robin debug2=>"+new UIUtility().getCoveredValue(signer.familyName.trim(),1)+new UIUtility().getCoveredValue(signer.givenName.trim(),1));
			    }
			    else {
			    	System.out.println("************robin debug2=>"+signer.familyName.trim()+signer.givenName.trim());
			    }
				System.out.println("檢核姓名結果(個人)："+result2);//除錯用
			}
			System.out.println("檢核申請人/代理人資料正確性  result="+result2);//除錯用

			if(result2 == S020ServletClient.RESULT_CONN_ERROR){
				throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
			}else if(result2 == S020ServletClient.RESULT_PARAM_ERROR){
				throw new S050Exception("S050.Error.Server.Authenticate.WrongParameter");
			}else if(result2 == S020ServletClient.RESULT_INVALID){
				throw new S050Exception("S050.Error.Server.Authenticate.InvalidSigner",signer.name);
			}
			}
			//(3) 檢核專利/商標代理人有效性  						//代理人
			int result3 = 0;
			if(isAttorney){
				System.out.println("(3) 檢核專利/商標代理人有效性");
			    if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
			    	System.out.println("id:"+new UIUtility().getCoveredID(signer.id)+" / 證書字號："+signer.customerNum);
			    }
			    else {
			    	System.out.println("id:"+signer.id+" / 證書字號："+signer.customerNum);
			    }
				// Patent attorneys are validated with type "P" and their certificate number
				// (customerNum); trademark attorneys with type "T" and an empty number. Only this
				// step can report RESULT_CUSTOMERNUM_ERROR.
				if(isPatent){
					result3 = servletClient.validateAttorney(signer.id, "P", signer.customerNum);
				}else{
					result3 = servletClient.validateAttorney(signer.id, "T", "");
				}
			    if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
			    	System.out.println("檢核專利/商標代理人有效性 in ("+new UIUtility().getCoveredID(signer.id)+")  result="+result3);//除錯用
			    }
			    else {
			    	System.out.println("檢核專利/商標代理人有效性 in ("+signer.id+")  result="+result3);//除錯用
			    }
				if(result3 == S020ServletClient.RESULT_CONN_ERROR){
					throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
				}else if(result3 == S020ServletClient.RESULT_PARAM_ERROR){
					throw new S050Exception("S050.Error.Server.Authenticate.WrongParameter");
				}else if(result3 == S020ServletClient.RESULT_INVALID){
					throw new S050Exception("S050.Error.Server.Authenticate.IneffectSigner",signer.name);//代理人資格無效
				}else if(result3 == S020ServletClient.RESULT_CUSTOMERNUM_ERROR){
					throw new S050Exception("S050.Error.Server.Authenticate.CustomerNumber",signer.name,signer.customerNum);//證書字號區號不存在
				}
			}
			//(4) 檢核申請人/代理人憑證正確性(有簽章時才檢核) //代理人
			int result4 = 0;
			// The certificate check runs only for a valid ID with a non-blank serial number, so a
			// signer whose serialNumber is null or whitespace skips it. Only the ID and serial
			// number are sent to the servlet.
			if(result1 == S020ServletClient.RESULT_VALID && ((signer.serialNumber != null) && (!signer.serialNumber.trim().equals("")))){
				System.out.println("(4) 檢核申請人/代理人憑證正確性(有簽章時才檢核)");
			    if (signer.id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
					System.out.println("signer.id->"+new UIUtility().getCoveredID(signer.id));
			    }
			    else{
					System.out.println("signer.id->"+signer.id);			    	
			    }
				System.out.println("signer.issuerDER->"+signer.issuerDER);
				System.out.println("signer.serialNumber->"+signer.serialNumber);

					System.out.println("signer.issuer->");//除錯用
					//呼叫servlet檢核憑證
					result4 = servletClient.validateCertificate(signer.id, signer.serialNumber);
				System.out.println("檢核申請人/代理人憑證正確性(有簽章時才檢核)  result="+result4);//除錯用
				if(result4 == S020ServletClient.RESULT_CONN_ERROR){
					throw new S050Exception("S050.Error.Server.CallingCorba.Fail");
				}else if(result4 == S020ServletClient.RESULT_PARAM_ERROR){
					throw new S050Exception("S050.Error.Server.Authenticate.WrongParameter");
				}else if(result4 == S020ServletClient.RESULT_INVALID){
					throw new S050Exception("S050.Error.Server.Authenticate.InvalidPKI",signer.name);//Invalid PKI
				}
			}

//          insert cache
            if (isPatent){
                insertPatentCache(signer);
            }else{
                insertTradeCache(signer);
            }

//          stop watch
            long t2=System.currentTimeMillis();
            // Timing starts after the initial sleep, so the time the next call waits on covers
            // only the servlet work of this call, not its own wait.
            execTime=t2-t1;

//          debug
			System.out.println("MemberSystem >> authenticate() execTime = " + execTime);
			System.out.println("MemberSystem:authenticate(): execTime = "+ (int) (execTime / 1000) + " s.");
			System.out.println("MemberSystem:authenticate(): execTime = "+ (int) (execTime / 1000) + " s.");
            return;
   	}
  	

	/**
	 * Returns the servlet's validateIdData string for the ID unchanged, and logs it without
	 * masking.
	 */
	public String checkSigner(String id)
	{	
		String result = null;
		S020ServletClient servletClient = new S020ServletClient();
		result = servletClient.validateIdData(id);
		System.out.println("+++++++++++++ MemberSystem >> checkSigner >> result >> +++++++++++"+ result );
	   return result;
	}
	
	/**
	 * A type starting with "P" or "C" selects the patent-attorney check; anything else, including
	 * null, selects the trademark check. For example, "C1" goes to validateAttorneyPatent and "T1"
	 * to validateAttorneyTrademark. The servlet's code is returned as is.
	 */
	public  int checkSignerId(String id, String type) {		
	   int result = 0;
	   S020ServletClient servletClient = new S020ServletClient();
	   if(type!=null&&(type.startsWith("P")||type.startsWith("C"))){
		   result = servletClient.validateAttorneyPatent(id);
	   }else{
		   result = servletClient.validateAttorneyTrademark(id);
	   }
	    if (id.matches("[a-zA-Z&&[^cC]]{1}[0-9]{9}")){
	    	System.out.println("檢核專利/商標代理人有效性("+new UIUtility().getCoveredID(id)+")  result back="+result);
	    }
	    else {
	    	System.out.println("檢核專利/商標代理人有效性("+id+")  result back="+result);
	    }
	return result;
	}

    /**
     * Turns a result string such as "A=1|B=|C" into a table. Tokens are split on any '|' or '+'
     * character, then each token on '=', giving A→"1", B→"" and C→"", since "B=" yields one part.
     * A token with two or more '=' signs yields three or more parts and is left out. Any
     * exception, including one from a null input, is rethrown wrapped with the
     * Error_Server_Authenticate_ResultParser message.
     */
    private Hashtable parseCorbaResult(String result)throws Exception{
        Hashtable table=null;
        try{
            ArrayList lstResult=parseString(result,"|+");
            table=new Hashtable();
            for(int i=0;i<lstResult.size();i++){
                String tmp=(String)lstResult.get(i);
                ArrayList lstTmp=parseString(tmp,"=");
                if (lstTmp.size()==1){
                    table.put(lstTmp.get(0),"");
                }else if(lstTmp.size()==2){
                    table.put(lstTmp.get(0),lstTmp.get(1));
                }
            }
            return table;
        }catch(Exception ex){
            throw new Exception("Error_Server_Authenticate_ResultParser",ex);
        }
    }

    private ArrayList parseString(String s,String delim)throws Exception{
        ArrayList lst=new ArrayList();
        // StringTokenizer treats delim as a set of single characters and skips runs of them. Empty
        // tokens are therefore never produced, and an empty string yields an empty list.
        StringTokenizer token=new StringTokenizer(s,delim);
        while(token.hasMoreTokens()){
            String tmp=token.nextToken();
            lst.add(tmp);
        }
        return lst;
    }

    /**
     * Linear rule a*execTime+b with a=2 and b=0, so the wait is double the last run time; a
     * previous time of 0 gives no wait.
     */
    private long getSleepTime(long execTime){
        int a=2;
        int b=0;
        return a*execTime+b;
    }
}
