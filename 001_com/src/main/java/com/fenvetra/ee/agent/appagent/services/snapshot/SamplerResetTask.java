/*
 * Task that zeroes its OccurrenceSamplingStrategy's rate limiter, reaching the private field
 * through the package-level rateLimiterOf accessor, so sampling can resume.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class SamplerResetTask implements RunnableTask {
    private OccurrenceSamplingStrategy owner;

    SamplerResetTask(OccurrenceSamplingStrategy owner) {
        
        this.owner = owner;
    }

    public void run() {
        OccurrenceSamplingStrategy.rateLimiterOf(owner).setValue(0);
    }
}
