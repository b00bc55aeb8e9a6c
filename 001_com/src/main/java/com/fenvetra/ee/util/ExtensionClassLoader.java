package com.fenvetra.ee.util;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class loader of the agent's extensions and services: it asks its parent first, then the jars and class
 * path entries added to it. {@link #reload()} reopens those jars, so that classes loaded afterwards see their
 * current contents.
 */
public class ExtensionClassLoader extends ClassLoader {
    private final AgentLogger logger;
    private final List<URL> urls = new CopyOnWriteArrayList<URL>();
    private volatile JarLoader jars;

    public ExtensionClassLoader(String name, AgentLogger logger) {
        this(ExtensionClassLoader.class.getClassLoader(), logger);
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(name);
        }
    }

    public ExtensionClassLoader(ClassLoader parent, AgentLogger logger) {
        super(parent);
        this.logger = logger;
        this.jars = new JarLoader(new URL[0], this);
    }

    /**
     * Adds a jar, named absolutely or relative to the base directory.
     *
     * @param required whether a missing jar is reported
     */
    public void addJar(String jarName, boolean absolute, String baseDir, boolean required) {
        File jar = absolute ? new File(jarName) : new File(baseDir, jarName);
        if (!jar.isFile()) {
            if (required && this.logger != null) {
                this.logger.warn(jar.getPath());
            }
            return;
        }
        add(jar);
    }

    /**
     * Adds the entries of a class path (separated by the platform's path separator).
     */
    public void addClassPath(String classPath) {
        if (classPath == null) {
            return;
        }
        for (String entry : classPath.split(File.pathSeparator)) {
            if (entry.trim().length() > 0) {
                add(new File(entry.trim()));
            }
        }
    }

    /**
     * Adds the class paths listed in a properties file; relative entries are taken from the file's directory.
     */
    public void loadSettingsFile(String fileName) throws IOException {
        File file = new File(fileName);
        Properties settings = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        for (String key : settings.stringPropertyNames()) {
            for (String entry : settings.getProperty(key).split(File.pathSeparator)) {
                if (entry.trim().length() > 0) {
                    File path = new File(entry.trim());
                    add(path.isAbsolute() ? path : new File(file.getParentFile(), entry.trim()));
                }
            }
        }
    }

    /**
     * Reopens the added jars.
     */
    public synchronized void reload() throws IOException {
        JarLoader old = this.jars;
        this.jars = new JarLoader(this.urls.toArray(new URL[0]), this);
        old.close();
    }

    private synchronized void add(File file) {
        try {
            URL url = file.toURI().toURL();
            if (!this.urls.contains(url)) {
                this.urls.add(url);
                this.jars.add(url);
            }
        } catch (MalformedURLException e) {
            if (this.logger != null) {
                this.logger.warn(file.getPath(), e);
            }
        }
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return this.jars.find(name);
    }

    protected URL findResource(String name) {
        return this.jars.findResource(name);
    }

    /**
     * Holds the added jars; it resolves through the owning loader, so that the classes it defines see the
     * agent's classes.
     */
    private static final class JarLoader extends URLClassLoader {
        JarLoader(URL[] urls, ClassLoader owner) {
            super(urls, owner);
        }

        void add(URL url) {
            addURL(url);
        }

        /** Asks the owning loader without taking this loader's lock, so both are always locked owner first. */
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            return getParent().loadClass(name);
        }

        Class<?> find(String name) throws ClassNotFoundException {
            synchronized (((ExtensionClassLoader) getParent()).getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }
    }
}
