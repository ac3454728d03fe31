/*
 * Manual run that gets a SCNEC1001 port from the locator and downloads one rdc document by its id
 * and an object id, printing any exception.
 */
package tw.gov.gardevia.SCNEC1001Service;

public class SCNEC1001ServiceTest
{
	public  static void main(String[] agrs){
		try{
			SCNEC1001Service  service = new SCNEC1001ServiceLocator(); 
			SCNEC1001ServicePortType servicePortType = service.getSCNEC1001ServiceSOAP11port_http();
			
			
			
			String appobjectId="0900238d8015c148";
			String specobjectId="0900238d8015c149";
			
			servicePortType.downloadRdcDoc("B123456789", "0993089535-0", appobjectId);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
}
