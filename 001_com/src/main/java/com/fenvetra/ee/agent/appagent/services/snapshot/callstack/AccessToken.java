/*
 * Empty marker type that CpuTimeState's package-visible constructor takes as its parameter.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

class AccessToken {

}
