/*
 * Empty type that is passed to select NoOpCpuMonitor's package-visible constructor.
 */
package com.fenvetra.ee.agent.util;

class ConstructorToken {
}
