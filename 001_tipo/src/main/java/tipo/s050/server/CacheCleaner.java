/*
 * Evicts map entries whose CacheInfo put time is at least intv minutes old, removing each through
 * the iterator while the walk is under way.
 */
package tipo.s050.server;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

class CacheCleaner{
   
	/**
	* 依據輸入的參數清除 cache entry
	* @param cache Map型式的cache系統
	* @param intv 以cache存放時間來計算的清除時間間隔量(分)
	*/
    public void clean(Map cache,int intv){
	Date now=new Date();
	CacheInfo ci;
	Date d;
	Iterator it=cache.entrySet().iterator();
	while(it.hasNext()){
	    Map.Entry entry=(Map.Entry) it.next();
	    ci=(CacheInfo) entry.getValue();
	    d=ci.putTime;
	    double diff=(double)(now.getTime()-d.getTime());
	    // Age is truncated to whole minutes: with intv 5, an entry 4.9 minutes old stays.
	    if((double) (int) (diff/1000.0/60.0)>=intv){
		it.remove();
	    }
	}	
    }
}
