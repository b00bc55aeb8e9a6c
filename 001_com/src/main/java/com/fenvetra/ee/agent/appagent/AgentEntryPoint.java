package com.fenvetra.ee.agent.appagent;

import com.fenvetra.ee.controller.api.constants.AgentType;

import java.io.File;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@code Premain-Class} of the agent jar. The agent directory is the one holding the agent jar; the
 * agent's libraries are the jars in its {@value #LIB_DIR} directory (where the build copies them). The agent
 * runs in an {@link AgentClassLoader}; its start is
 * {@code JavaAgent} ({@code AgentInitializer}).
 */
public final class AgentEntryPoint {
    private static final String LIB_DIR = "lib";
    private static final String AGENT_CLASS = "com.fenvetra.ee.agent.appagent.kernel.JavaAgent";
    public static boolean reTransformSupported;
    private static volatile ClassLoader classLoader;

    private AgentEntryPoint() {
    }

    public static ClassLoader getClassLoader() {
        return classLoader;
    }

    public static void premain(String agentArgs, Instrumentation inst) throws Exception {
        reTransformSupported = inst.isRetransformClassesSupported();
        File agentJar = new File(AgentEntryPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File agentHome = agentJar.getParentFile();
        List<URL> urls = new ArrayList<URL>();
        urls.add(agentJar.toURI().toURL());
        File[] libs = new File(agentHome, LIB_DIR).listFiles();
        if (libs != null) {
            for (File lib : libs) {
                if (lib.isFile() && lib.getName().endsWith(".jar") && !lib.equals(agentJar)) {
                    urls.add(lib.toURI().toURL());
                }
            }
        }
        AgentClassLoader loader = new AgentClassLoader(urls.toArray(new URL[0]), AgentEntryPoint.class.getClassLoader());
        classLoader = loader;
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            // the agent's classes are the agent loader's copies, so they are reached by reflection
            Class<?> agentClass = loader.loadClass(AGENT_CLASS);
            Class typeClass = loader.loadClass(AgentType.class.getName());
            Object agent = agentClass.getMethod("getInstance").invoke(null);
            agentClass.getMethod("initialize", String.class, String.class, Instrumentation.class, typeClass)
                    .invoke(agent, agentHome.getPath(), agentArgs, inst, Enum.valueOf(typeClass, AgentType.APP_AGENT.name()));
            agentClass.getMethod("activate").invoke(agent);
        } catch (Throwable t) {
            // the application runs on without the agent when the agent cannot start
            t.printStackTrace();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
