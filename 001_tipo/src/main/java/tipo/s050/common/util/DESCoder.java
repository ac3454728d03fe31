package tipo.s050.common.util;

import com.AlneNor.piBase64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.util.Base64;

/**
 * * URL 中參數密碼化-BASE64加密驗證
 * 對外介面呼叫後台時，會在URL裡加密驗證，
 * 調用此方法來產生URL
 */
public class DESCoder {

	public static final String ALGORITHM = "DES";
	private static String urlcode = "UTF-8";
	private static piBase64 base64 = new piBase64();

	/**
	 * 初始化密钥 
	 * @param seed 用于初始化密钥的种子 
	 * @return String 密钥 
	 * @throws Exception 
	 */ 
	public static String initKey(String seed) throws Exception { 
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG"); 
		KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);  // 为我们选择的DES算法生成一个KeyGenerator对象 
		secureRandom.setSeed(decryptBASE64(seed));    
		kg.init(secureRandom);   // 初始化KeyGenerator 
		SecretKey secretKey = kg.generateKey();  // 生成密钥   
		return encryptBASE64(secretKey.getEncoded());    // 将二进制密钥编码成BASE64字符串
	}

	/** 
	 * 解密 
	 * @param data 待解密数据 
	 * @param key 密钥 
	 * @return byte[] 解密后的数据 
	 * @throws Exception 
	 */ 
	public static byte[] decrypt(byte[] data, String key) throws Exception { 
		Key k = toKey(decryptBASE64(key));  // 还原密钥
		Cipher cipher = Cipher.getInstance(ALGORITHM);  // 实例化Cipher对象 
		cipher.init(Cipher.DECRYPT_MODE, k);  // 初始化Cipher对象 
		return cipher.doFinal(data);  //  执行解密操作 
	} 


	/** 
	 * 加密 
	 * @param data 待加密数据 
	 * @param key 密钥 
	 * @return byte[] 加密后的数据 
	 * @throws Exception 
	 */ 
	public static byte[] encrypt(byte[] data, String key) throws Exception { 
		Key k = toKey(decryptBASE64(key));// 还原密钥 
		Cipher cipher = Cipher.getInstance(ALGORITHM);// 实例化Cipher对象 
		cipher.init(Cipher.ENCRYPT_MODE, k);// 初始化Cipher对象 
		return cipher.doFinal(data);// 执行加密操作 
	} 


	/** 
	 * 将二进制转换成BASE64编码 
	 * @param key 密钥 
	 * @return String 编码后的String 
	 * @throws Exception 
	 */ 
	public static String encryptBASE64(byte[] key) throws Exception { 
		return Base64.encodeBytes(key); 
	} 

	/** 
	 * 将BASE64编码的字符串 转换成二进制 
	 * @param key 密钥 
	 * @return byte[] 解码后的二进制数据
	 * @throws Exception 
	 */ 
	public static byte[] decryptBASE64(String key) throws Exception { 
		return  Base64.decode(key);    
	} 

	/** 
	 * 加密 
	 * 將URl BASE64編碼成一查串無意義的數據
	 * 
	 * @param UrlParameter URL參數值
	 * @param key 密钥 
	 * @return String 經過加密後的URl 
	 * 
	 */ 
	public static String encodeUrlParameter(String UrlParameter , String key ){
		//URL base64編碼
		String encodeUrlBASE64 = urlEncodeAndBase64(UrlParameter);
		byte[] encodeUrlBASE64ParameterData = encodeUrlBASE64.getBytes();
		try {
			encodeUrlBASE64ParameterData = DESCoder.encrypt(encodeUrlBASE64ParameterData,key);
			encodeUrlBASE64 = encryptBASE64(encodeUrlBASE64ParameterData);
		} catch (Exception e) {
			throw new IllegalStateException("URL parameter encryption failed", e);
		}
		return encodeUrlBASE64;
	}
	/** 
	 * 解密 
	 * 將URl解碼
	 * 
	 * @param UrlParameter 加密後的URL參數值
	 * @param key 密钥 
	 * @return String 經過解密後的URL鍵值
	 * 
	 */ 
	public static String decodeUrlParameter(String UrlParameter , String key ){
		// 解碼傳回前台的URL
		String decodeUrl = UrlParameter == null?"":UrlParameter;
		if(!("").equals(decodeUrl)){
			try {
				decodeUrl = new String(DESCoder.decrypt(decryptBASE64(decodeUrl),key)); 
				decodeUrl = urlDecodeAndBase64(decodeUrl);

			} catch (Exception e) {
				throw new IllegalArgumentException("URL parameter decryption failed", e);
			}
		}

		return decodeUrl;
	}
	/** 
	 * 转换密钥 
	 * @param key 二进制密钥 
	 * @return Key 密钥 
	 * @throws Exception 
	 * */ 
	private static Key toKey(byte[] key) throws Exception { 
		SecretKey secretKey = new SecretKeySpec(key, ALGORITHM);// 实例化DES密钥 
		return secretKey;// 生成密钥  
	} 



	/**
	 * URL  先URLDecode再BASE64解碼的處理
	 * @param msg
	 * @return
	 */
	public static String urlDecodeAndBase64(String msg){
		if(msg == null){
			return null;
		}
		if(msg.equals("")){
			return "";
		}
		if(msg.indexOf("?") <= 0 || !(msg.length() > msg.indexOf("?")+1)){
			return msg;
		}
		try{
			StringBuffer sb=new StringBuffer();
			String url=msg.substring(0, msg.indexOf("?"));
			String paramStr=msg.substring(msg.indexOf("?")+1, msg.length());
			sb.append(url+"?");
			String[]params= paramStr.split("&");
			if(params.length > 0){
				for(int i=0;i<params.length;i++){
					if(i > 0){
						sb.append("&");
					}
					if(params[i].indexOf("=") >=0){
						String key = params[i].substring(0, params[i].indexOf("="));
						String val = params[i].substring(params[i].indexOf("=")+1, params[i].length());
						sb.append(key);
						sb.append("=");
						sb.append(msgDebase(URLDecoder.decode(val, urlcode)));
					}else{
						sb.append(params[i]);
					}
				}
			}
			return sb.toString();
		}catch(UnsupportedEncodingException  e){
			e.printStackTrace();
			return msg;
		}
	}

	/**
	 * URL  先BASE64再URLEncode化的處理
	 *
	 * @param msg
	 * @return
	 */
	public static String urlEncodeAndBase64(String msg){
		if(msg == null){
			return null;
		}
		if(msg.equals("")){
			return "";
		}
		if(msg.indexOf("?") <= 0 || !(msg.length() > msg.indexOf("?")+1)){
			return msg;
		}
		try{
			StringBuffer sb=new StringBuffer();
			String url=msg.substring(0, msg.indexOf("?"));
			String paramStr=msg.substring(msg.indexOf("?")+1, msg.length());
			sb.append(url+"?");
			String[]params= paramStr.split("&");
			if(params.length > 0){
				for(int i=0;i<params.length;i++){
					if(i > 0){
						sb.append("&");
					}
					if(params[i].indexOf("=") >= 0 ){
						String key = params[i].substring(0, params[i].indexOf("="));
						String val = params[i].substring(params[i].indexOf("=")+1, params[i].length());
						sb.append(key);
						sb.append("=");
						sb.append( URLEncoder.encode(msgEnbase(val), urlcode));
					}else{
						sb.append(params[i]);
					}
				}
			}
			return sb.toString();
		}catch(UnsupportedEncodingException  e){
			e.printStackTrace();
			return msg;
		}
	}
	/**
	 * BASE64編碼的處理
	 *
	 * @param msg
	 * @return BASE64化的msg
	 */
	public static String msgEnbase(String msg){
		if(msg == null){
			return null;
		}
		if(msg.equals("")){
			return "";
		}    
		return base64.getBase64(msg);
	}
	/**
	 * BASE64解碼的處理
	 *
	 * @param msg
	 * @return BASE64解碼的msg
	 *
	 */
	public static String msgDebase(String msg){
		if(msg == null){
			return null;
		}
		if(msg.equals("")){
			return "";
		}
		return base64.getFromBase64(msg);

	}

}
