package com.fenvetra.ee.agent.appagent.kernel.config.xml;

/**
 * Run once at start in verbose or machine-agent mode: waits for the registration, then asks the controller
 * for the node's status and logs it.
 */
class StartupTask implements Runnable {
    private static final long POLL_MS = 1000L;
    private final AgentConfigManager channel;

    StartupTask(AgentConfigManager channel) {
        this.channel = channel;
    }

    public void run() {
        try {
            while (!this.channel.isRegistered()) {
                Thread.sleep(POLL_MS);
            }
            this.channel.checkRegistrationStatus();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
