/*
 * Holds the last user, system and blocked times reported through onSample. The sampler copies them
 * onto a CallStack with applyTo when a threshold capture happens, and clears them with reset when
 * the window closes.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.util.spi.SampleCallback;

class CpuTimeState implements SampleCallback {
    private long userTime = 0L;
    private long systemTime = 0L;
    private long blockedTime = 0L;

    private CpuTimeState() {
    }

    public void onSample(long userTime, long systemTime, long blockedTime){
      this.userTime = userTime;
      this.systemTime = systemTime;
      this.blockedTime = blockedTime;
    }

    public void applyTo(CallStack callStack){
      callStack.setTimes(this.userTime, this.systemTime, this.blockedTime);
    }

    public void reset(){
      this.userTime = 0L;
      this.systemTime = 0L;
      this.blockedTime = 0L;
    }

    /**
     * Package-visible route to the private constructor; the token argument is ignored.
     */
    CpuTimeState(AccessToken token) {
      this();
    }
  }
