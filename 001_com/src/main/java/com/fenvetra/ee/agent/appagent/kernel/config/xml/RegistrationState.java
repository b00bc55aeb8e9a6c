package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * The registration state of the agent before the controller accepted the node: each activation tries to
 * register, and a successful registration moves the agent to {@link InitializedState}.
 */
class RegistrationState {
    void activate(CqlRemotingExitInterceptor context) {
        if (context.register()) {
            context.setCurrentState(new InitializedState());
        }
    }
}
