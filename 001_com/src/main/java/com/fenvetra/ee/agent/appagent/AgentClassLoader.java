package com.fenvetra.ee.agent.appagent;

import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads the agent's own classes and libraries apart from the application's, so that the application's
 * libraries and the agent's do not meet. Only the entry point, this class and the public API package (the
 * {@code AgentDelegate} that application code and JSP tags read) are shared with the loader that started the agent.
 */
public class AgentClassLoader extends URLClassLoader {
    private final ClassLoader launcher;
    private final ReentrantLock transformLock = new ReentrantLock();

    public AgentClassLoader(URL[] urls, ClassLoader launcher) {
        super(urls, ClassLoader.getPlatformClassLoader());
        this.launcher = launcher;
    }

    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals(AgentClassLoader.class.getName()) || name.equals(AgentEntryPoint.class.getName())
                || name.startsWith("com.appdynamics.apm.appagent.api.")) {
            return this.launcher.loadClass(name);
        }
        return super.loadClass(name, resolve);
    }

    /**
     * Takes the lock that keeps the agent from transforming classes on two threads at once through this
     * loader; false when another thread holds it.
     */
    public boolean tryToLock() {
        return this.transformLock.tryLock();
    }

    public void releaseLock() {
        this.transformLock.unlock();
    }

    /**
     * The class of this name that the bootstrap loader has loaded already.
     */
    public Class<?> getBootstrapClassIfLoaded(String name, Instrumentation instrumentation)
            throws ClassNotFoundException {
        for (Class<?> loaded : instrumentation.getInitiatedClasses(null)) {
            if (loaded.getName().equals(name)) {
                return loaded;
            }
        }
        throw new ClassNotFoundException(name);
    }

    /**
     * A resource as the bootstrap loader sees it.
     */
    public InputStream getBootstrapResource(String name) {
        return ClassLoader.getPlatformClassLoader().getResourceAsStream(name);
    }
}
