package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * The node is registered with the controller; it registers again only when a re-registration ticket is
 * pending.
 */
class InitializedState extends RegistrationState {
    void activate(CqlRemotingExitInterceptor context) {
        if (context.getReregisterTicket() != null && context.register()) {
            context.setReregisterTicket(null);
        }
    }
}
