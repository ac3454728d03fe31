/*
 * Records when a cache entry was stored, set at construction, and a hit counter starting at zero;
 * toString prints both, separated by tabs.
 */
package tipo.s050.server;

import java.util.Date;

class CacheInfo{
    public CacheInfo(){}
     public Date putTime=new Date();
     public int numHits=0;
     
       public String toString() {
		String TAB = "	";
        String retValue = "";
        retValue = "CacheInfo ( "
            + "putTime = " + this.putTime + TAB
            + "numHits = " + this.numHits + TAB
            + " )";
		return retValue;
      }
}
