package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Marks a class whose names must stay as written: it is reached by name (templates, MBeans).
 */
public interface DoNotObfuscate {
}
