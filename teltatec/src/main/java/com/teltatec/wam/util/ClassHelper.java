package com.teltatec.wam.util;

import com.teltatec.common.util.Closer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reflection-based helper to instantiate a class
 */
public class ClassHelper
{
    private static Log       log             = LogFactory.getLog(ClassHelper.class);

    /**
     * Instantiates a class by name and returns the newly created instance. The
     * class with the given name must have a no-argument
     * constructor. The type of the returned object is given by the second
     * method argument.
     *
     * @param <T>
     *            the target type
     * @param name
     *            the name of the target class (must extend/implement the target
     *            class)
     * @param targetClass
     *            a class corresponding to the target type
     *
     * @return an instance of the class denoted by the <code>name</code>
     *         parameter
     *
     * @throws java.lang.Exception
     *             if any of the following occurs:
     *             <ul>
     *             <li>if the class is not found in the classpath</li>
     *             <li>if the class cannot be instantiated</li>
     *             <li>if the class is not accessible</li>
     *             <li>if the class's no-argument constructor throws an
     *             exception</li>
     *             <li>if the class does not extend the target class</li>
     *             </ul>
     */
    static public <T> T newInstance( String name, final Class<T> targetClass ) throws Exception
    {
        // get the class
        final Class<?> clazz = Class.forName( name );
        // create a new instance of the class
        final Object o = clazz.newInstance();
        // post condition: convert to T
        return targetClass.cast( o );
    }

    /*
     * Reads the class names listed in every resource with the given name on
     * the context classpath
     */
    public static Set<String> getInstalledClassNames( String resourceName )
    {

        Set<String> classNames = new HashSet<String>();
        Enumeration<URL> resources = null;
        // Map to map wam agent class name to url.
        Map<String, URL> classNameToUrlMap = new HashMap<String, URL>();
        try
        {
            // The context class loader yields one URL for every jar or directory that holds a
            // resource with this name, so each copy is read.
            resources = Thread.currentThread().getContextClassLoader().getResources(resourceName);
            for ( Enumeration<URL> en = resources; en.hasMoreElements(); )
            {
                URL url = en.nextElement();
                log.debug("Loading wam Agent descriptor: " + url);
                BufferedReader bf = null;
                try
                {
                    Object content = url.getContent();
                    if (content instanceof InputStream)
                    {
                        InputStream is = (InputStream) content;
                        bf = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = bf.readLine()) != null)
                        {
                            String className = line.trim();
                            // parseItUp returns null when no URL can be built; the class name is
                            // still added to the set below.
                            URL classLoaderUrl = parseItUp(resourceName, url, className);
                            if (classLoaderUrl != null)
                            {
                                classNameToUrlMap.put(className, classLoaderUrl);
                            }
                            // A name listed again, in the same file or another, is kept once in
                            // the set and logged on each repeat.
                            boolean isNewEntry = classNames.add(className);
                            if( !isNewEntry )
                            {
                                log.info("WAM Agent " + line + " is defined more than once.");
                            }
                        }
                    }
                    else
                    {
                        log.warn(url + " get content did not return an InputStream. " + content);
                    }
                }
                catch ( IOException e )
                {
                    // A failure on one resource is logged and the loop moves on, so one unreadable
                    // descriptor does not drop names from the others.
                    log.error("Unable to load url:" + url, e);
                }
                finally
                {
                    // Runs on every path, including when the content was not a stream and bf is
                    // still null.
                    Closer.close(bf);
                }
            }
        }
        catch ( IOException e )
        {
            // Reached when getResources itself fails; the caller then gets an empty set, never an
            // exception.
            log.error("Exception looking for resources " + resources + " / " + resourceName, e);
        }
        return classNames;
    }

    /**
     * Returns the classpath root that holds the resource, or null if it cannot be formed. Example:
     * jar:file:/lib/a.jar!/PF-INF/wam-agent-plugin gives file:/lib/a.jar, and
     * file:/app/classes/PF-INF/wam-agent-plugin gives file:/app/classes/.
     */
    private static URL parseItUp( String resourceName, URL url, String className )
    {
        // Derive the rest of the classpath URL from the resources' URL.
        URL classLoaderUrl = null;
        String fileString = url.getPath();
        try
        {
            // Assumes the path contains resourceName; the first occurrence is used to cut it.
            if("jar".equals(url.getProtocol()))
            {
                // The path has the form <jar url>!/<resourceName>;
                // strip the trailing "!/<resourceName>"
                fileString = fileString.substring(0, fileString.indexOf(resourceName) - 2); // - "!/"
                classLoaderUrl = new URL(fileString);
            }
            else
            {
                // Strip the trailing "<resourceName>" to get the directory
                fileString = fileString.substring(0, fileString.indexOf(resourceName));
                // Any protocol other than jar is rebuilt as a file URL from the path alone.
                classLoaderUrl = new URL("file", null, fileString);
            }
        }
        catch ( MalformedURLException e )
        {
            // Logged and null returned, so this class gets no entry in the URL map.
            log.error("Problem deriving URL for classpath of wam agent " + className + " / " + url + " / " + resourceName, e);
        }
        return classLoaderUrl;
    }

}
