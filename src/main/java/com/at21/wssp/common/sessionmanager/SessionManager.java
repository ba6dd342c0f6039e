/*
 * The only concrete SessionManagerFactory, holding one Cache in slot SESSION_MANAGER. The first
 * add creates that cache, so get, remove and clear need an add to have happened first.
 */
package com.at21.wssp.common.sessionmanager;

public class SessionManager extends SessionManagerFactory
{
    public static int SESSION_MANAGER = 0;

    private boolean cacheEnabled = true;

    private boolean initialized = false;

    private Cache[] caches = new Cache[1];

    public Cache getCache(int cacheType)
    {
        return caches[cacheType];
    }

    @Override
    public synchronized void add(int cacheType, int lifeTime, Object key, Object object)
    {
        if (!initialized)
        {
            // The lifetime is ten times the session timeout, so 1800 seconds gives 18000000 ms. A
            // timeout of zero or below gives a cache that never expires entries, and later adds
            // keep this first lifetime.
            caches[SESSION_MANAGER] = new Cache(lifeTime * 1000 * 10);
            initialized = true;
        }

        caches[cacheType].add(key, object);
    }

    @Override
    public Object get(int cacheType, Object key)
    {
        // With caching disabled every lookup returns null, while add and remove still act.
        if (cacheEnabled)
        {
            return caches[cacheType].get(key);
        } else
        {
            return null;
        }
    }

    @Override
    public void remove(int cacheType, Object key)
    {
        caches[cacheType].remove(key);
    }

    public void clear(int cacheType)
    {
        caches[cacheType].clear();
    }

    public boolean isCacheEnabled()
    {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }
}
