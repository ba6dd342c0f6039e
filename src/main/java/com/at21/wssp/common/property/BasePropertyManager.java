/*
 * Reads string settings from the classpath resource /base.properties through one lazily created
 * shared instance. getProperty builds that instance under a lock on first use, and getProp loads
 * the file once, also under a double check, before it looks up the name. A missing name gives
 * null.
 */
package com.at21.wssp.common.property;

import java.io.InputStream;
import java.util.Properties;

public class BasePropertyManager
{
    private static volatile BasePropertyManager instance = null;
    private static Object instanceLock = new Object();
    private static String defaultResource = "/base.properties";

    private volatile Properties properties = null;
    private Object propertiesLock = new Object();

    private String resourceUri;

    public static String getProperty(String name)
    {
        if (instance == null)
        {
            synchronized (instanceLock)
            {
                if (instance == null)
                {
                    instance = new BasePropertyManager(defaultResource);
                }
            }
        }

        return instance.getProp(name);
    }

    private BasePropertyManager(String resourceURI)
    {
        this.resourceUri = resourceURI;
    }

    /**
     * Trimming happens on every call because the stored text is kept as read, so a value of "
     * 8080 " comes back as "8080".
     */
    protected String getProp(String name)
    {
        if (properties == null)
        {
            synchronized (propertiesLock)
            {
                if (properties == null)
                {
                    loadProperties();
                }
            }
        }

        String value = properties.getProperty(name);
        if (value == null)
        {
            return null;
        }

        return value.trim();
    }

    /**
     * If opening or reading the resource fails, the error is printed and whatever was parsed,
     * possibly nothing, is still installed, so the load is not retried and later lookups return
     * null.
     */
    private void loadProperties()
    {
        Properties props = new Properties();
        InputStream in = null;
        try
        {
            in = this.getClass().getResourceAsStream(resourceUri);
            props.load(in);
        } catch (Exception e)
        {
            System.err.println("Error reading properties in PropertyManager.loadProps() " + e);
            e.printStackTrace();
        } finally
        {
            try
            {
                in.close();
            } catch (Exception e)
            {
                ; // close prop file failed
            }
        }
        properties = props;
    }
}
