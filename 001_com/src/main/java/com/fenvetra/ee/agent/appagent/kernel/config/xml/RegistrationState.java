package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * The registration state of the agent before the controller accepted the node: each activation tries to
 * register, and a successful registration moves the agent to {@link InitializedState}, which fetches the
 * configuration at once.
 */
class RegistrationState {
    void activate(CqlRemotingExitInterceptor context) {
        if (context.register()) {
            InitializedState next = new InitializedState();
            context.setCurrentState(next);
            next.activate(context);
        }
    }
}
