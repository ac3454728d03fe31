/*
 * Manual run that gets a SCNEC0901 port from the locator and requests one issued-document download
 * with empty enclosure type and type, printing any exception.
 */
package tw.gov.gardevia.SCNEC0901Service;

public class SCNEC0901ServiceTest
{
	public  static void main(String[] agrs){
		try{
			SCNEC0901Service  service = new SCNEC0901ServiceLocator(); 
			SCNEC0901ServicePortType servicePortType = service.getSCNEC0901ServiceSOAP11port_http();
			servicePortType.downloadIssueDoc("A123456789", "09920641930", "098305278", "" , "");
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
}
