/*
 * Starts the 050 monitor when the web application starts, only if
 * tipo.s050.constant.server.050Monitor.flag is exactly true, passing the application's real root
 * path as the keystore folder; shutdown does nothing.
 */
package tipo.s050.monitor;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import tipo.s050.common.util.ConstantLoader;

public class MonitorStartListener implements ServletContextListener{

	public void contextDestroyed(ServletContextEvent arg0) {
	}

	public void contextInitialized(ServletContextEvent event) {
		ConstantLoader.init(ConstantLoader.USAGE_SERVER);
		String monitor_flag =ConstantLoader.getProperty("tipo.s050.constant.server.050Monitor.flag");
		System.out.println("MonitorStartListener->monitor_flag->"+monitor_flag);
		if("true".equals(monitor_flag))
		{
			System.out.println("MonitorStartListener 啟動監控程式…");
			MonitorStart.main(new String[]{event.getServletContext().getRealPath("/")});
		}else{
			System.out.println("MonitorStartListener intranet區，不啟動監控程式…");
		}
	}

}
