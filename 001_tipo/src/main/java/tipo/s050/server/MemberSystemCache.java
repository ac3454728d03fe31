/*
 * Caches Signer objects on top of ObjectCache, locking each call on this instance. A cached signer
 * matches a key when Signer.equals says they are equal.
 */
package tipo.s050.server;

import tipo.s050.common.vo.Signer;

public class MemberSystemCache extends ObjectCache
{

    public MemberSystemCache(int maxSize, int interval)
    {
        super(maxSize, interval);
    }

    public synchronized boolean putIntoCache(Signer signer)
    {
        return super.putIntoCache(signer);
    }

    public synchronized void removeFromCache(Signer signer)
    {
        super.removeFromCache(signer);
    }

    public synchronized Signer findCache(Signer signer)
    {
        return (Signer)super.findCache(signer);
    }

    protected boolean matchImpl(Object cacheObj, Object keyObj)
    {
        return cacheObj.equals(keyObj);
    }
}
