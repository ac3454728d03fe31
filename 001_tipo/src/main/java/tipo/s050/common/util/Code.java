/*
 * Scrambles a string into a map of four Base64 values and rebuilds it from such a map. encode pads
 * the text with '#' to a multiple of three, rotates it left by a random count, and deals its
 * characters in turn into three strings. It then Base64-encodes those strings and the count.
 * decode undoes each step in reverse, reading the same map keys that encode writes.
 */
package tipo.s050.common.util;

import com.AlneNor.piBase64;

import java.util.HashMap;
import java.util.Random;

public class Code {
	public Code(){
		
	}

	/**
	 * Returns an empty map for an empty pin. Trace for "122576725" with a shift of 2: no padding
	 * is needed, the rotation gives "257672512", and the three strided strings are "265", "571"
	 * and "722".
	 */
	public HashMap encode(String pinCode){
		HashMap makeCode=new HashMap();	
		Random generator = new Random(); 		
		int m=0;		
		String newCode="";
		if(pinCode.length()>0){
			int times=pinCode.length()/3;
			int mode=pinCode.length()%3;
			// matchRemove is the pad count; for a 4-character pin mode is 1, so two '#' are added
			// to reach "1234##".
			int matchRemove=3-mode;
			newCode=pinCode;
			if(mode!=0){//pad to a multiple of 3
				for(m=0;m<matchRemove;m++){
					newCode+="#";
				}
			}
			// The shift is drawn from 1 to the unpadded length, so it is never zero.
			int matchShift =  generator.nextInt(pinCode.length())+1;
			makeCode.put("matchShift", String.valueOf(matchShift));
			// rotate left by matchShift characters
			for(m=0;m<matchShift;m++){
				newCode+=newCode.substring(0,1);
				newCode=newCode.substring(1);
		     }		
			String matchValue1="";
	     	String matchValue2="";
	     	String matchValue3="";
	     	// With padding the text holds times+1 full groups of three, so the loop runs one extra
	     	// round and every substring stays inside the padded length.
	     	if(mode!=0){
				for(int j=0;j<(times+1);j++){               
		     		matchValue1+=newCode.substring(3*j,3*j+1);   
		     		matchValue2+=newCode.substring(3*j+1,3*j+2); 
		     		matchValue3+=newCode.substring(3*j+2,3*j+3);
		     	} 
			}else{
				for(int j=0;j<(times);j++){                
		     		matchValue1+=newCode.substring(3*j,3*j+1);   
		     		matchValue2+=newCode.substring(3*j+1,3*j+2); 
		     		matchValue3+=newCode.substring(3*j+2,3*j+3);
		     	}
			}	
			String base64Shift="";
	     	String base64Value1="";
	     	String base64Value2="";
	     	String base64Value3="";
	     	// Each encoded part is trimmed before it is stored, and the plain shift put under
	     	// matchShift earlier is overwritten with its encoded form.
	     	base64Shift=getBase64(String.valueOf(matchShift)).trim();
	     	base64Value1=getBase64(matchValue1).trim();
	     	base64Value2=getBase64(matchValue2).trim();
	     	base64Value3=getBase64(matchValue3).trim();
	     	
  			makeCode.put("matchShift",base64Shift);
	     	makeCode.put("matchValue1",base64Value1);
	     	makeCode.put("matchValue2",base64Value2);
	     	makeCode.put("matchValue3",base64Value3);
	     	
	     	
		}
		
		return makeCode;
	}	
	/**
	 * Expects all four keys written by encode; a null map yields an empty string. The parts are
	 * interleaved one character from each per round, so partCode1 sets the number of rounds.
	 */
	public String decode(HashMap makeCode){
		String resultCode="";		
		if(makeCode!=null){				
			String base64Shift=makeCode.get("matchShift").toString();
			String base64Value1=makeCode.get("matchValue1").toString();
			String base64Value2=makeCode.get("matchValue2").toString();
			String base64Value3=makeCode.get("matchValue3").toString();
			 
		     	String shift=getFromBase64(base64Shift);
		     	String partCode1=getFromBase64(base64Value1);
		     	String partCode2=getFromBase64(base64Value2);
		     	String partCode3=getFromBase64(base64Value3);
		     
		     	int shiftValue=Integer.parseInt(shift);
		     	for(int r=0;r<partCode1.length();r++){                
			     	resultCode+=partCode1.substring(r,r+1);   
			     	resultCode+=partCode2.substring(r,r+1);
			     	resultCode+=partCode3.substring(r,r+1);
		     	} 
			     	//add match rule
		     	for(int s=0;s<shiftValue;s++){ 
			    	// Each pass moves the last character to the front, a right rotation that
			    	// cancels the left rotation done in encode.
			    	resultCode=resultCode.substring(resultCode.length()-1,resultCode.length())+resultCode;
			    	resultCode=resultCode.substring(0,resultCode.length()-1);
		     	}
		     	// Once the rotation is undone the padding sits at the end again; replaceAll then
		     	// removes every '#' in the text.
		     	if(resultCode.indexOf("#")>0){
        			resultCode=resultCode.replaceAll("#","");
        		}
			    System.out.println("resultCode remove # (final):"+resultCode);
		}
		
		return resultCode;
	}	
	
	/**
	 * Returns null for null input; otherwise a new encoder set to UTF-8 is created for each call.
	 */
	public final String getBase64(String value){
		
		if (value == null)
			return null;

		piBase64 base64 = new piBase64();	
		base64.setDefaultEncodingString("UTF-8");
		String encodedString = base64.getBase64(value);

		return encodedString;
	}

	/**
	 * Decodes a BASE64 encoded string which has been encoded with the getBase64 method.
	 *
	 * The internal defaultEncodingString determines what encoding, default UTF-8, is used for the original string
	 * passed to getBase64.
	 *
	 * @param encoded the BASE64 encoded string
	 * @return the unencoded string, or null if decoding fails.
	 */
	public final String getFromBase64(String encoded){

		if (encoded == null)
			return null;

		piBase64 _decoder;

		try{
			_decoder = new piBase64();
			_decoder.setDefaultEncodingString("UTF-8");
			String decodedString = _decoder.getFromBase64(encoded);
			return decodedString;
		}catch (Exception ex){
			ex.printStackTrace();
		}

		return null;
	}
	/**
	 * Round-trips a sample pin, printing the map here and the rebuilt text inside decode.
	 */
	public static void main(String[] args){
		HashMap makeCode= new Code().encode("122576725");
		System.out.println("makeCode:"+makeCode);
		new Code().decode(makeCode);
	}
}
