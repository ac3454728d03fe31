/*
 * Holds objects as keys of a map to their CacheInfo, bounded by maxSize, and passes the map and
 * interval to a CacheCleaner before every put, find and remove. Subclasses define matching through
 * matchImpl, which findCache applies in a linear scan. A hit stamps the entry's putTime with the
 * current time and increments its hit count.
 */
package tipo.s050.server;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ObjectCache
{

    private int maxSize;
    private int interval;
    protected Map cache = new HashMap();
    private CacheCleaner cacheCleaner = new CacheCleaner();

    public ObjectCache(int maxSize, int interval)
    {
        this.maxSize = maxSize;
        this.interval = interval;
    }

    public synchronized boolean putIntoCache(Object obj)
    {
        cacheCleaner.clean(cache, interval);
        // The bound is checked after cleaning; when the map is full the new object is refused and
        // nothing is evicted. Putting an object equal to an existing key replaces its CacheInfo
        // with a fresh one.
        if(cache.size() >= maxSize)
            return false;
        CacheInfo ci = new CacheInfo();
        cache.put(obj, ci);
        return true;
    }

    public synchronized Object findCache(Object keyObj)
    {
        cacheCleaner.clean(cache, interval);
        for(Iterator it = cache.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
            Object cacheObj = entry.getKey();
            if(matchImpl(cacheObj, keyObj))
            {
                CacheInfo ci = (CacheInfo)entry.getValue();
                ci.putTime = new Date();
                ci.numHits++;
                cache.put(cacheObj, ci);
                return cacheObj;
            }
        }

        return null;
    }

    public synchronized void removeFromCache(Object keyObj)
    {
        cacheCleaner.clean(cache, interval);
        // The lookup also stamps the entry's time and hit count just before it is removed.
        Object cacheObj = findCache(keyObj);
        cache.remove(cacheObj);
    }

    protected abstract boolean matchImpl(Object cacheObj, Object keyObj);

    public synchronized String toString()
    {
        String TAB = "\t";
        String retValue = "";
        retValue = (new StringBuilder()).append("ObjectCache ( ").append("cache = ").append(cache).append("\t").append(" )").toString();
        return retValue;
    }
}
