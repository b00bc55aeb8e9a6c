/*
 * Holds one agent's identity and edition, and lets the edition be switched at run time with notice
 * to registered listeners. The constructor picks the starting edition from marker substrings in
 * the agent name. It then stores the access-key check in a static flag that every instance shares.
 * hasFeature maps a feature name to an edition and, on a real change, updates the field before
 * calling the listeners under the lock on the listener set. The static debugLevel of AgentManager
 * alters both edition detection and how many listeners hear of a change.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.monitoring.agent.AgentBase;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.EditionFormatter;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AccountEdition;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

class AgentConfig extends AgentBase implements AgentInfo {
    final AgentType agentType;
    AgentEditionType edition;
    String version;
    String build;
    String accountKey;
    boolean enabled;
    String agentName;
    /**
     * Registered listeners, guarded by the set's own monitor during both registration and
     * notification. Because it is a HashSet, a listener equal to one already present is kept once.
     */
    final Set<EditionChangeListener> listeners = new HashSet<EditionChangeListener>();
    /**
     * Static, so the access-key result of the most recently built instance is what isConnected
     * reports for every instance.
     */
    private static boolean configured = false;

    static final String liteMarker = toXorString(toXorChars(""));
    static final String clientMarker = toXorString(toXorChars(""));
    private static final String[] messages = new String[]{
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
        toXorString(toXorChars("")),
    };
    /**
     * Static and replaceable by reset, which swaps it for every instance at once.
     */
    static AgentLogger logger = KernelUtil.getLogger();

    AgentConfig(String agentName, String accountKey, AgentType agentType) {
        this.agentName = agentName;
        resolveEdition(agentName);
        // The access-key check runs after the edition is resolved but before accountKey and
        // agentType are assigned, so those two fields are still unset on this object while it
        // runs.
        configured = KernelUtil.checkAccessKey(this, accountKey);
        this.accountKey = accountKey;
        this.agentType = agentType;
    }

    public AgentType getAgentType() {
        return agentType;
    }

    public String getInstallPath() {
        return KernelLoader.getKernel().getInstallPath();
    }

    public String getHostName() {
        return version;
    }

    public String getAccountName() {
        return build;
    }

    public String getAccessKey() {
        return accountKey;
    }

    public AgentEditionType getEditionType() {
        return edition;
    }

    /**
     * Picks the starting edition. With debugLevel 0, a name holding the lite marker gives LITE,
     * otherwise the client marker gives CLIENT, otherwise STANDARD. With any other debugLevel the
     * LITE choice is not kept and the client branch is overridden, so the result is STANDARD
     * whatever markers appear.
     */
    private void resolveEdition(String name) {
        int debug = AgentManager.debugLevel;
        detect: {
            if (name.contains(liteMarker)) {
                edition = AgentEditionType.LITE;
                if (debug == 0) {
                    break detect;
                }
            }
            if (name.contains(clientMarker)) {
                edition = AgentEditionType.CLIENT;
                if (debug != 0) {
                    edition = AgentEditionType.STANDARD;
                }
            } else {
                edition = AgentEditionType.STANDARD;
            }
        }
        logger.info(messages[6] + EditionFormatter.format(edition) + "");
    }

    public boolean isRegistered() {
        return enabled;
    }

    public void setControllerHost(String host) {
        KernelUtil.setControllerHost(this, host);
    }

    public void setConfiguration(EditionChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Returns true only when the feature maps to an edition different from the current one;
     * ENTERPRISE and STANDARD both map to STANDARD. For example, from LITE a feature named
     * STANDARD switches to STANDARD, notifies listeners and returns true, while an identical
     * second call returns false without logging. An unmapped feature logs a warning and leaves the
     * edition alone.
     */
    public boolean hasFeature(String feature) {
        AgentEditionType newEdition = null;
        if (EnumUtil.nameOf(AccountEdition.LITE, AccountEdition.LITE).equals(feature)) {
            newEdition = AgentEditionType.LITE;
        } else if (EnumUtil.nameOf(AccountEdition.STANDARD, AccountEdition.STANDARD).equals(feature)) {
            newEdition = AgentEditionType.STANDARD;
        } else if (EnumUtil.nameOf(AccountEdition.ENTERPRISE, AccountEdition.ENTERPRISE).equals(feature)) {
            newEdition = AgentEditionType.STANDARD;
        } else if (StringUtils.safeEquals(feature, messages[0])) {
            newEdition = AgentEditionType.CLIENT;
        }
        if (newEdition != null && newEdition != this.edition) {
            logger.info(messages[2] + newEdition + messages[4] + this.edition + "");
            AgentEditionType old = this.edition;
            // The field is updated before listeners run, so a listener reading getEditionType sees
            // the new value.
            this.edition = newEdition;
            notifyEditionChanged(old, this.edition);
            return true;
        } else if (newEdition == null) {
            logger.warn(messages[1] + feature + messages[3] + this.edition + "");
            return false;
        } else {
            return false;
        }
    }

    public String getAgentVersion() {
        return agentName;
    }

    /**
     * Replaces the shared static logger with a log4j logger, affecting every instance's later log
     * output.
     */
    public void reset() {
        logger = new LoggerAdapter(Logger.getLogger(messages[5]));
    }

    /**
     * Listeners run on the caller's thread while the set is locked, so registration waits until
     * all of them have returned. When debugLevel is nonzero, only the first listener in the set's
     * iteration order is called.
     */
    private void notifyEditionChanged(AgentEditionType oldEdition, AgentEditionType newEdition) {
        int debug = AgentManager.debugLevel;
        synchronized (listeners) {
            for (EditionChangeListener listener : listeners) {
                listener.onEditionChanged(oldEdition, newEdition);
                if (debug != 0) {
                    break;
                }
            }
        }
    }

    public boolean isConnected() {
        return configured;
    }

    static String markerA = toXorString(toXorChars(""));
    static String markerB = toXorString(toXorChars(""));

    /**
     * Only an array of exactly one char is XORed with 'e' here, before toXorString applies its
     * cyclic key; empty or longer arrays pass through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'e');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String toXorString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            char ch = chars[i];
            int mod = i % 5;
            // The key depends only on position modulo 5: index 7 gives 7 % 5 = 2, so key 8.
            int key = mod == 0 ? 69 : mod == 1 ? 20 : mod == 2 ? 8 : mod == 3 ? 93 : 101;
            chars[i] = (char) (ch ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
