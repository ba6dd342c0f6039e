/*
 * Finds the HttpSession for a request by its JSESSIONID cookie. The value is trimmed and cut at
 * the first "!" so that it matches the key SessionListener stored, and the lookup goes through the
 * shared SessionManager.
 */
package com.at21.wssp.common.sessionmanager;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionUtils
{
    public static HttpSession getSession(HttpServletRequest request)
    {
        HttpSession session = null;

        try
        {
            // With no cookies getCookies returns null, the loop then throws, and the catch turns
            // that into a null result.
            Cookie[] cookies = request.getCookies();
            for (int i = 0; i < cookies.length; i++)
            {
                Cookie cookie = cookies[i];
                if (cookie != null && cookie.getName().equals("JSESSIONID"))
                {
                    // Only the first JSESSIONID cookie is used, and its lookup result, null or
                    // not, is returned at once.
                    String sid = cookie.getValue().trim();
                    int pos = sid.indexOf("!");
                    if (pos > 0)
                    {
                        sid = sid.substring(0, pos);
                    }
                    SessionManagerFactory sessionManagerFactory = SessionManagerFactory.getInstance();
                    session = (HttpSession) sessionManagerFactory.get(SessionManager.SESSION_MANAGER, sid);
                    return session;
                }
            }
        } catch (Exception ex)
        {
            System.out.println("getSession() is null");
        }

        return session;
    }
}
