/*
 * Empty class whose type serves as the extra parameter of ScheduledTaskRunner's package-level
 * constructor.
 */
package com.fenvetra.ee.agent.appagent.services.logmonitoring;

class ConstructorBridgeTag {
}
