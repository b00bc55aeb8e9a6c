package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/** Marker parameter type for the package-level {@link CallBuffer} constructor.
 */
class SyntheticAccessMarker {
}
