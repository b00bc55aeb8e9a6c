package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * The node is registered with the controller: each activation exchanges the configuration with it, after
 * registering again when a re-registration ticket is pending.
 */
class InitializedState extends RegistrationState {
    void activate(CqlRemotingExitInterceptor context) {
        if (context.getReregisterTicket() != null && context.register()) {
            context.setReregisterTicket(null);
        }
        context.exchangeConfiguration();
    }
}
