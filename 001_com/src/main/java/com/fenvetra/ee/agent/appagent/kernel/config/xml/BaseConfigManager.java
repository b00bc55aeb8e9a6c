package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * Base of the classes that read the agent configuration document.
 */
public abstract class BaseConfigManager {
}
