/*
 * A process-wide integer shared within this package; it starts at zero.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

final class ConfigFlags {
    public static int state;
}
