/*
 * Daemon thread, started by its own constructor, that writes the wall clock into Cache.currentTime
 * and then sleeps for updateInterval milliseconds, without end. An interrupt is printed and the
 * loop goes on.
 */
package com.at21.wssp.common.sessionmanager;

public class CacheTimer extends Thread
{
    private long updateInterval;

    public CacheTimer(long updateInterval)
    {
        this.updateInterval = updateInterval;
        setDaemon(true);
        start();
    }

    public void run()
    {
        while (true)
        {
            Cache.currentTime = System.currentTimeMillis();

            try
            {
                Thread.sleep(updateInterval);
            } catch (InterruptedException ie)
            {
                ie.printStackTrace();
            }
        }
    }
}
