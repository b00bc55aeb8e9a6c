package com.fenvetra.ee.agent.appagent.kernel.config.xml;

public class ConfigFlags {
    public static int state;
}
