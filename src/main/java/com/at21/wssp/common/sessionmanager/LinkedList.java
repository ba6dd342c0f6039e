/*
 * Keeps nodes in a circular chain through a sentinel, so adding and unlinking never have to test
 * for null neighbours, and clear empties the list from its tail.
 */
package com.at21.wssp.common.sessionmanager;

// Doubly linked list around a head node; the first node follows head, the last precedes it
public class LinkedList
{
    /**
     * The sentinel's "head" payload is never handed out; getLast returns null instead of the
     * sentinel.
     */
    private LinkedListNode head = new LinkedListNode("head", null, null);

    public LinkedList()
    {
        // Pointing both links at head is the empty state that getLast tests for.
        head.next = head;
        head.previous = head;
    }

    public LinkedListNode getLast()
    {
        LinkedListNode node = head.previous;
        if (node == head)
        {
            return null;
        }
        return node;
    }

    public LinkedListNode addFirst(LinkedListNode node)
    {
        // The node's own links are set before its neighbours are rewired; any earlier links are
        // overwritten without unlinking, so a node must not be added while it still belongs to a
        // list.
        node.next = head.next;
        node.previous = head;
        head.next.previous = node;
        head.next = node;
        return node;
    }

    public LinkedListNode addFirst(Object object)
    {
        return addFirst(new LinkedListNode(object, null, null));
    }

    public void clear()
    {
        LinkedListNode node = getLast();
        while (node != null)
        {
            node.remove();
            node = getLast();
        }
    }
}
