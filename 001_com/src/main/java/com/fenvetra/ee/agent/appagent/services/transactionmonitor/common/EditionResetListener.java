/*
 * Resets every request counter through RequestCounter.resetAll whenever the agent edition changes,
 * whatever the previous and new editions are.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.configuration.AgentEditionType;

class EditionResetListener implements com.fenvetra.ee.agent.appagent.kernel.EditionChangeListener {
    @Override
    public void onEditionChanged(AgentEditionType previousEdition, AgentEditionType newEditionType) {
        RequestCounter.resetAll();
    }
}
