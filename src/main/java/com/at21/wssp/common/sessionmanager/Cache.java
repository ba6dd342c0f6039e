/*
 * Holds keyed objects with optional age-based expiry. Each entry is wrapped in a CacheObject that
 * links it into two lists: ageList, newest first and stamped with the insert time, and
 * lastAccessedList, where a read moves the entry to the front. Expired entries are purged only
 * when get runs, which compares their ages against currentTime, a clock the shared CacheTimer
 * thread refreshes about once a second. Adding, reading, removing and clearing are synchronized on
 * the cache.
 */
package com.at21.wssp.common.sessionmanager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class Cache
{
    protected static long currentTime = System.currentTimeMillis();
    /**
     * Created when the class loads, and its constructor starts the thread, so every Cache shares
     * this one clock.
     */
    protected static CacheTimer timer = new CacheTimer(1000); // Runs every
                                                              // second

    protected HashMap cachedObjectsHash;
    protected LinkedList lastAccessedList;
    protected LinkedList ageList;

    /**
     * Milliseconds; zero or a negative value turns expiry off.
     */
    protected long maxLifetime = -1;
    protected long cacheHits, cacheMisses = 0L;

    public Cache()
    {
        cachedObjectsHash = new HashMap(103);
        lastAccessedList = new LinkedList();
        ageList = new LinkedList();
    }

    public Cache(long maxLifetime)
    {
        this();
        this.maxLifetime = maxLifetime;
    }

    public synchronized int getNumElements()
    {
        return cachedObjectsHash.size();
    }

    /**
     * A key already present is ignored, keeping its first value and insert time.
     */
    public synchronized void add(Object key, Object object)
    {
        if (!cachedObjectsHash.containsKey(key))
        {
            CacheObject cacheObject = new CacheObject(object);
            cachedObjectsHash.put(key, cacheObject);
            LinkedListNode node = lastAccessedList.addFirst(key);
            cacheObject.lastAccessedListNode = node;
            node = ageList.addFirst(key);
            node.timestamp = System.currentTimeMillis();
            cacheObject.ageListNode = node;
        }
    }

    /**
     * Expired entries are purged first, so a stale key counts as a miss; a hit moves the entry's
     * node to the front of lastAccessedList.
     */
    public synchronized Object get(Object key)
    {
        deleteExpired();
        CacheObject cacheObject = (CacheObject) cachedObjectsHash.get(key);
        if (cacheObject == null)
        {
            cacheMisses++;
            return null;
        } else
        {
            cacheHits++;
            cacheObject.lastAccessedListNode.remove();
            lastAccessedList.addFirst(cacheObject.lastAccessedListNode);
        }
        return cacheObject.object;
    }

    public synchronized void remove(Object key)
    {
        CacheObject cacheObject = (CacheObject) cachedObjectsHash.get(key);
        if (cacheObject != null)
        {
            cachedObjectsHash.remove(key);
            cacheObject.lastAccessedListNode.remove();
            cacheObject.ageListNode.remove();
            cacheObject.ageListNode = null;
            cacheObject.lastAccessedListNode = null;
        }
    }

    public synchronized void clear()
    {
        // Removing each key unlinks its nodes before the map and lists are replaced with fresh
        // ones and the counters reset.
        Object keys[] = cachedObjectsHash.keySet().toArray();
        for (int i = 0; i < keys.length; i++)
        {
            remove(keys[i]);
        }

        cachedObjectsHash.clear();
        cachedObjectsHash = new HashMap(103);
        lastAccessedList.clear();
        lastAccessedList = new LinkedList();
        ageList.clear();
        ageList = new LinkedList();
        cacheHits = cacheMisses = 0;
    }

    /**
     * Unmodifiable live view of the map values, which are the CacheObject wrappers rather than the
     * stored objects; it is read without the lock.
     */
    public Collection values()
    {
        return Collections.unmodifiableCollection(cachedObjectsHash.values());
    }

    public long getCacheHits()
    {
        return cacheHits;
    }

    public long getCacheMisses()
    {
        return cacheMisses;
    }

    // Drops the oldest entries whose age exceeds maxLifetime
    private final void deleteExpired()
    {
        if (maxLifetime <= 0)
        {
            return;
        }

        // The last node is the oldest insert, since add puts each new node first.
        LinkedListNode node = ageList.getLast();
        if (node == null)
        {
            return;
        }

        // With maxLifetime 18000000 and currentTime 20000000, nodes stamped before 2000000 are
        // removed; the walk stops at the first node that is new enough.
        long expireTime = currentTime - maxLifetime;
        while (true)
        {
            if (expireTime <= node.timestamp)
            {
                return;
            }

            remove(node.object);
            node = ageList.getLast();

            if (node == null)
            {
                return;
            }
        }
    }
}
