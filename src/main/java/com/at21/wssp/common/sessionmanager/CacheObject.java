/*
 * Holds one cached value together with its nodes in the cache's access and age lists, so that
 * removal can unlink both directly.
 */
package com.at21.wssp.common.sessionmanager;

public class CacheObject
{
    public Object object;
    public LinkedListNode lastAccessedListNode;
    public LinkedListNode ageListNode;

    public CacheObject(Object object)
    {
        this.object = object;
    }
}
