/*
 * Keeps the session cache in step with the container: each new HttpSession is stored under its id,
 * and each destroyed one is removed. Any text from the first "!" on is cut from the id, so
 * "abc!123" is keyed as "abc", matching how SessionUtils reads the cookie.
 */
package com.at21.wssp.common.sessionmanager;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener
{

    SessionManagerFactory sessionManagerFactory = SessionManagerFactory.getInstance();

    public void sessionCreated(HttpSessionEvent event)
    {
        HttpSession session = event.getSession();
        // Seconds; SessionManager turns this into the cache lifetime only for the first session it
        // is given.
        int lifeTime = session.getMaxInactiveInterval();
        String sid = session.getId();
        int pos = sid.indexOf("!");
        // A "!" at index 0 leaves the id whole.
        if (pos > 0)
        {
            sid = sid.substring(0, pos);
        }

        sessionManagerFactory.add(SessionManager.SESSION_MANAGER, lifeTime, sid, session);
        System.out.println("add session into SessionManager: " + sid);
    }

    public void sessionDestroyed(HttpSessionEvent event)
    {
        HttpSession session = event.getSession();
        String sid = session.getId();
        int pos = sid.indexOf("!");
        if (pos > 0)
        {
            sid = sid.substring(0, pos);
        }

        sessionManagerFactory.remove(SessionManager.SESSION_MANAGER, sid);
        System.out.println("remove session from SessionManager: " + sid);
    }
}
