/*
 * Process-wide access point for agent state: one eagerly built instance holds the state flags, the
 * controller host, the account profile and an AgentInfo. Queries about type, edition, version, key
 * and name, plus edition changes and listener registration, are forwarded to that AgentInfo. So
 * setAgentInfo must run before any of them, or they fail with a NullPointerException. The static
 * debugLevel is read by AgentConfig when it resolves editions and notifies listeners.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.monitoring.agent.AgentBase;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.AccountProfile;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import org.apache.log4j.Logger;

public class AgentManager extends AgentBase {
    public static int pIISModuleAPI;
    /**
     * Created during class initialisation, so getInstance never returns null and needs no locking.
     */
    private static final AgentManager instance = new AgentManager();
    private final StateFlags flags = new StateFlags();
    private AgentInfo agentInfo;
    private String controllerHost;
    private AccountProfile profile;
    /**
     * Any nonzero value makes AgentConfig resolve every name to STANDARD and stop notifying after
     * the first listener.
     */
    public static int debugLevel;

    public AccountProfile getProfile() {
        return this.profile;
    }

    public static final AgentManager getInstance() {
        return instance;
    }

    public void setProfile(AccountProfile profile) {
        this.profile = profile;
    }

    public String getControllerHost() {
        return this.controllerHost;
    }

    void setControllerHost(String controllerHost) {
        this.controllerHost = controllerHost;
    }

    /**
     * Reports the paused flag of the shared StateFlags; setFlagEnabled writes that same flag.
     */
    public boolean isFlagEnabled() {
        return this.flags.getPaused();
    }

    public void setFlagEnabled(boolean enabled) {
        this.flags.setPaused(enabled);
    }

    public boolean isAppAgent() {
        return this.agentInfo.getAgentType() == AgentType.APP_AGENT;
    }

    public AgentType getAgentType() {
        return this.agentInfo.getAgentType();
    }

    public boolean isDotNetAppAgent() {
        return this.agentInfo.getAgentType() == AgentType.DOT_NET_APP_AGENT;
    }

    public boolean isClientEdition() {
        // Reads the current edition, so it reflects any change made through changeEdition since
        // start-up.
        return this.agentInfo.getEditionType().equals(AgentEditionType.CLIENT);
    }

    public boolean isLiteEdition() {
        return this.agentInfo.getEditionType().equals(AgentEditionType.LITE);
    }

    public String getVersion() {
        // Returns whatever AgentInfo reports as account name; for AgentConfig that is its build
        // field.
        return this.agentInfo.getAccountName();
    }

    public String getAccountKey() {
        return this.agentInfo.getAccessKey();
    }

    public AgentInfo getAgentInfo() {
        return this.agentInfo;
    }

    public boolean isEnabled() {
        return this.flags.getEnabled();
    }

    public boolean isDisabled() {
        return !isEnabled();
    }
    public void setEnabled(boolean enabled) {
        this.flags.setEnabled(enabled);
    }

    public void addEditionListener(EditionChangeListener listener) {
        this.agentInfo.setConfiguration(listener);
    }

    /**
     * True only when the edition actually changed; an unknown or identical feature leaves it as it
     * is and returns false.
     */
    public boolean changeEdition(String feature) {
        return this.agentInfo.hasFeature(feature);
    }

    public void setAgentInfo(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }

    public String getAgentName() {
        return this.agentInfo.getAgentVersion();
    }

    /**
     * Hands the application-wide properties the controller sent to a component, as one property change each.
     */
    public void applyConfiguration(ApplicationConfiguration cfg, ConfigChangeListener listener, Logger logger) {
        NameValuePair[] properties = cfg.getProperties();
        // A null property array means there is nothing to apply, and the listener is not called at
        // all.
        if (properties == null) return;
        for (NameValuePair property : properties) {
            if (logger.isDebugEnabled()) logger.debug(property.getName() + ' ' + property.getValue());
            // Properties are passed in array order with a null first argument; the debug check
            // above avoids building log text when debug is off.
            listener.onConfigChanged(null, property.getName(), property.getValue());
        }
    }
}
