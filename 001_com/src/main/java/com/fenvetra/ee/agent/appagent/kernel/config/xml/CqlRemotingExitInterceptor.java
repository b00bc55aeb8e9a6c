/*
 * Holds the registration state of an AgentConfigManager channel as a KernelState: the registration
 * flags, the re-register ticket, the enabled, paused and running status, and the kernel context.
 * register asks the channel to register and notifies the listener on the first success.
 * exchangeConfiguration builds one registration request that every channel handler fills in, sends
 * it, and hands the parsed response back to every handler; failures are logged as warnings, not
 * thrown. All fields are volatile, so values set on one thread are seen by readers on another.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import com.fenvetra.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelState;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelStateListener;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * The registration state of the configuration channel: whether the node is registered with the controller,
 * whether the next registration is a full one, and the kernel context the channel serves.
 */
class CqlRemotingExitInterceptor implements KernelState {
    private final AgentConfigManager channel;
    /**
     * Starts as a fresh RegistrationState until setCurrentState replaces it.
     */
    private volatile RegistrationState currentState = new RegistrationState();
    private volatile KernelStateListener listener;
    private volatile KernelContext kernelContext;
    private volatile ReregisterNodeTicket reregisterTicket;
    /**
     * Starts true until setFullRegistration changes it.
     */
    private volatile boolean fullRegistration = true;
    private volatile boolean registered;
    private volatile boolean enabled = true;
    private volatile boolean paused;
    private volatile boolean running;

    CqlRemotingExitInterceptor(AgentConfigManager channel) {
        this.channel = channel;
    }

    boolean register() {
        boolean success = this.channel.registerWithController(this);
        // Notifies only on the change from false to true. Later successes and any failure leave
        // the listener unnotified, and nothing in this class sets registered back to false.
        if (success && !this.registered) {
            this.registered = true;
            // Read into a local so a concurrent setListener cannot swap it between the null check
            // and the call.
            KernelStateListener current = this.listener;
            if (current != null) {
                current.onStateChanged(this);
            }
        }
        return success;
    }

    /**
     * Sends the configuration request that the registered components fill in, and hands them the response.
     */
    void exchangeConfiguration() {
        LoggerAdapter logger = new LoggerAdapter(AgentConfigManager.logger);
        try {
            // The request goes to the channel's current controller host, port and machine ID.
            RequestContext request = RequestFactoryProvider.getProvider().createRegistrationRequest(
                    this.channel.getControllerHost(), this.channel.getControllerPort(), this.channel.machineID, logger);
            // Every handler adds its part before the single send, in the map's iteration order.
            for (AgentComponent component : this.channel.handlers.values()) {
                component.populateRequest(request);
            }
            ResultInfo result = request.send();
            // A null, failed or error result is logged and ends the exchange, so no handler gets
            // applyResponse for it; a null result logs a null message.
            if (result == null || result.isFailed() || result.isError()) {
                logger.warn(result == null ? null : result.getMessage());
                return;
            }
            RequestContext response = RequestFactoryProvider.getProvider().parseRegistrationResponse(result, logger);
            // A null parsed response is dropped without a warning.
            if (response == null) {
                return;
            }
            for (AgentComponent component : this.channel.handlers.values()) {
                component.applyResponse(response);
            }
        } catch (Exception e) {
            logger.warn(e.toString(), e);
        }
    }

    RegistrationState getCurrentState() {
        return this.currentState;
    }

    void setCurrentState(RegistrationState state) {
        this.currentState = state;
    }

    boolean isRegistered() {
        return this.registered;
    }

    boolean isMachineAgentMode() {
        // True only once agent info is set and the agent type is MACHINE_AGENT.
        return AgentManager.getInstance().getAgentInfo() != null
                && AgentManager.getInstance().getAgentType() == AgentType.MACHINE_AGENT;
    }

    IConfigurationChannel getMachineAgentContext() {
        // Returns the owning channel itself.
        return this.channel;
    }

    void setKernelContext(KernelContext kernelContext) {
        this.kernelContext = kernelContext;
    }

    void shutdown() {
        // Only clears running; registered, the listener and the context are kept.
        stop();
    }

    public KernelStateListener getListener() {
        return this.listener;
    }

    public void setListener(KernelStateListener listener) {
        this.listener = listener;
    }

    public KernelContext getContext() {
        return this.kernelContext;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        // Active means enabled and not paused; running is tracked separately.
        return this.enabled && !this.paused;
    }

    public void start() {
        this.running = true;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isReady() {
        // Ready mirrors registered, so it turns true on the first successful register and stays
        // true.
        return this.registered;
    }

    public void stop() {
        this.running = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ReregisterNodeTicket getReregisterTicket() {
        return this.reregisterTicket;
    }

    public void setReregisterTicket(ReregisterNodeTicket ticket) {
        this.reregisterTicket = ticket;
    }

    public boolean isFullRegistration() {
        return this.fullRegistration;
    }

    public void setFullRegistration(boolean fullRegistration) {
        this.fullRegistration = fullRegistration;
    }
}
