/*
 * One node of the circular list kept by LinkedList, with public links that LinkedList and remove
 * rewrite directly, plus a payload and a timestamp for callers.
 */
package com.at21.wssp.common.sessionmanager;

public class LinkedListNode
{
    public LinkedListNode previous;
    public LinkedListNode next;
    public Object object;
    public long timestamp;

    public LinkedListNode(Object object, LinkedListNode next, LinkedListNode previous)
    {
        this.object = object;
        this.next = next;
        this.previous = previous;
    }

    // Unlinks this node from its list
    public void remove()
    {
        // Both links must be non-null, so the node must have been added to a list first; the node
        // keeps pointing at its old neighbours afterwards.
        previous.next = next;
        next.previous = previous;
    }
}
