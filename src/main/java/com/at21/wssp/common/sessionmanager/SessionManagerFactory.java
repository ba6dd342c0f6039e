/*
 * Hands out the one shared SessionManager, created lazily inside a synchronized method, and
 * declares the add, get and remove calls that SessionListener and SessionUtils use.
 */
package com.at21.wssp.common.sessionmanager;

public abstract class SessionManagerFactory
{
    private static SessionManager instance = null;

    public static synchronized SessionManagerFactory getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    public abstract void add(int cacheType, int lifeTime, Object key, Object object);

    public abstract Object get(int cacheType, Object key);

    public abstract void remove(int cacheType, Object key);

}
