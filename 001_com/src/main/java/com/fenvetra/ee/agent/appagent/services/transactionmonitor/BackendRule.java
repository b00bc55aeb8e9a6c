/*
 * Builds a fixed set of backend discovery rules when the class loads, one for each config in
 * BackendDiscoveryDefaults, and hands them out through static getters. The constructor copies a
 * rule's settings from a BackendDiscoveryConfig. bindIdentityOptions then pairs a list of identity
 * options with the config's own options, a naming strategy from BackendNamingFactory, a value from
 * a name-to-value map and any matching discovery condition. The results go into four parallel
 * arrays indexed by option position. The static block fills each map before binding because
 * binding copies values out of the map at that moment.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RMIExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JDBCExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A rule is shared by every caller of its static getter, so setPriority, setMatched and
 * setIdentityMatches change it for all of them.
 */
public class BackendRule {
    private static Logger logger;
    /**
     * Public, mutable tables handed to bindIdentityOptions, each mapping an identity option name
     * to the value a rule stores for it. Editing a map after the class has loaded does not reach
     * rules already bound, because the strings were copied into identityValues.
     */
    public static Map<String, String> webServiceProperties;
    public static Map<String, String> webServiceIdentityProperties;
    public static Map<String, String> typeDefaults;
    public static Map<String, String> fallbackDefaults;
    public static Map<String, String> jdbcProperties;
    public static Map<String, String> jdbcIdentityProperties;
    public static Map<String, String> httpProperties;
    public static Map<String, String> rmiProperties;
    public static Map<String, String> jmsProperties;
    public static Map<String, String> jmsIdentityProperties;
    public static Map<String, String> jmsDestinationProperties;
    public static Map<String, String> emptyProperties;
    public static Map<String, String> lowercasedDefaults;
    /**
     * Copied from the config once in the constructor and never changed afterwards.
     */
    private final boolean discoveryEnabled;
    private final boolean correlationEnabled;
    private final boolean supportsCorrelation;
    /**
     * Not final, unlike the other settings: setPriority can overwrite the value taken from the
     * config, and hasPriority reads whatever is current.
     */
    private int priority;
    private final String exitPointType;
    private final String name;
    private final BackendDiscoveryCondition[] discoveryConditions;
    /**
     * Rebuilt by each bindIdentityOptions call with one slot per passed option. Slot i of
     * identityNames, identityValues, identityMatches and identityHandlers all describe option i,
     * and a slot stays null when that option was null or had no counterpart in the config.
     */
    private String[] identityNames;
    private String[] identityValues;
    private StringMatch[] identityMatches;
    /**
     * Taken straight from the config, unlike identityNames, which only holds the names of options
     * that were found there during binding.
     */
    private final BackendIdentityOption[] identityOptions;
    /**
     * Set to true by bindIdentityOptions when any option has a discovery condition; binding never
     * sets it back to false, only setMatched can.
     */
    private boolean matched = false;
    private TransactionInfo2[] identityHandlers;
    private final BackendDiscoveryConfig config;
    /**
     * Each of these is assigned exactly once in the static block, so every static getter below
     * returns a non-null instance once class initialization has finished.
     */
    private static BackendRule webServiceRule;
    private static BackendRule jdbcRule;
    private static BackendRule httpRule;
    private static BackendRule rmiRule;
    private static BackendRule defaultRule;
    private static BackendRule fallbackRule;
    private static BackendRule jmsRule;
    private static BackendRule jmsDestinationRule;
    private static BackendRule httpSecondaryRule;
    private static BackendRule webServiceIdentityRule;
    private static BackendRule jmsIdentityRule;
    private static BackendRule emptyRule;
    private static BackendRule jdbcIdentityRule;
    private static BackendRule lowercasedRule;
    /**
     * Initialized before the static block because static initializers run in source order, and
     * bindIdentityOptions inside that block reads entries 5 and 6; entries 0 to 4 serve toString.
     */
    private static final String[] messages = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        // The logger is set before any rule is bound, since bindIdentityOptions may log warnings
        // or info messages through it.
        BackendRule.logger = Logger.getLogger(decode(toChars("")));
        // All thirteen maps are created before any is filled, and all are filled before the first
        // rule is bound further down.
        BackendRule.webServiceProperties = new HashMap<String, String>();
        BackendRule.webServiceIdentityProperties = new HashMap();
        BackendRule.typeDefaults = new HashMap();
        BackendRule.fallbackDefaults = new HashMap();
        BackendRule.jdbcProperties = new HashMap();
        BackendRule.jdbcIdentityProperties = new HashMap();
        BackendRule.httpProperties = new HashMap();
        BackendRule.rmiProperties = new HashMap();
        BackendRule.jmsProperties = new HashMap();
        BackendRule.jmsIdentityProperties = new HashMap();
        BackendRule.jmsDestinationProperties = new HashMap();
        BackendRule.emptyProperties = new HashMap();
        BackendRule.lowercasedDefaults = new HashMap();
        // Keys only take effect when they equal the name of a configured identity option, because
        // bindIdentityOptions looks the map up by configuredOption.getName(); a key with no such
        // option is never read.
        BackendRule.webServiceProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        BackendRule.webServiceProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
        BackendRule.webServiceProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.OPERATION_NAME, WebServiceExitCallConstants.OPERATION_NAME));
        BackendRule.webServiceProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.SOAP_ACTION, WebServiceExitCallConstants.SOAP_ACTION));
        BackendRule.webServiceProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.VENDOR_NAME, WebServiceExitCallConstants.VENDOR_NAME));
        BackendRule.webServiceIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        BackendRule.webServiceIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
        BackendRule.webServiceIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.OPERATION_NAME, WebServiceExitCallConstants.OPERATION_NAME));
        BackendRule.webServiceIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(WebServiceExitCallConstants.SOAP_ACTION, WebServiceExitCallConstants.SOAP_ACTION));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.HOST, JDBCExitCallConstants.HOST));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.PORT, JDBCExitCallConstants.PORT));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.SCHEMA, JDBCExitCallConstants.SCHEMA));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.VENDOR, JDBCExitCallConstants.PORT));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.MAJOR_VERSION, JDBCExitCallConstants.MAJOR_VERSION));
        BackendRule.jdbcProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.URL, JDBCExitCallConstants.URL));
        BackendRule.jdbcIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.HOST, JDBCExitCallConstants.HOST));
        BackendRule.jdbcIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.PORT, JDBCExitCallConstants.PORT));
        BackendRule.jdbcIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.SCHEMA, JDBCExitCallConstants.SCHEMA));
        BackendRule.jdbcIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JDBCExitCallConstants.VENDOR, JDBCExitCallConstants.PORT));
        // This entry stores a decoded literal instead of an EnumUtil.nameOf result.
        BackendRule.jdbcIdentityProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.httpProperties.put(decode(toChars("")), EnumUtil.nameOf(HTTPExitCallConstants.HOST, HTTPExitCallConstants.HOST));
        BackendRule.httpProperties.put(decode(toChars("")), EnumUtil.nameOf(HTTPExitCallConstants.PORT, HTTPExitCallConstants.PORT));
        BackendRule.httpProperties.put(decode(toChars("")), EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI));
        BackendRule.httpProperties.put(decode(toChars("")), EnumUtil.nameOf(HTTPExitCallConstants.QUERY_STRING, HTTPExitCallConstants.QUERY_STRING));
        BackendRule.rmiProperties.put(decode(toChars("")), EnumUtil.nameOf(RMIExitCallConstants.HOST, RMIExitCallConstants.HOST));
        BackendRule.rmiProperties.put(decode(toChars("")), EnumUtil.nameOf(RMIExitCallConstants.PORT, RMIExitCallConstants.PORT));
        BackendRule.rmiProperties.put(decode(toChars("")), EnumUtil.nameOf(RMIExitCallConstants.URL, RMIExitCallConstants.URL));
        BackendRule.jmsProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        BackendRule.jmsProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        BackendRule.jmsProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        BackendRule.jmsIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST));
        BackendRule.jmsIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        BackendRule.jmsIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        BackendRule.jmsIdentityProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        // This map's values are decoded literals rather than exit-call constant names.
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.emptyProperties.put(decode(toChars("")), decode(toChars("")));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.PORT, JMSExitCallConstants.PORT));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.MAJOR_VERSION, JMSExitCallConstants.MAJOR_VERSION));
        BackendRule.jmsDestinationProperties.put(decode(toChars("")), EnumUtil.nameOf(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR));
        // Values are lowercased before they are stored, so the rule bound to this map receives
        // them in lower case.
        BackendRule.lowercasedDefaults.put(decode(toChars("")), decode(toChars("")).toLowerCase());
        BackendRule.lowercasedDefaults.put(decode(toChars("")), decode(toChars("")).toLowerCase());
        BackendRule.lowercasedDefaults.put(decode(toChars("")), decode(toChars("")).toLowerCase());
        BackendRule.lowercasedDefaults.put(decode(toChars("")), decode(toChars("")).toLowerCase());
        BackendRule.typeDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.typeDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.typeDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.fallbackDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.fallbackDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.fallbackDefaults.put(decode(toChars("")), decode(toChars("")));
        BackendRule.fallbackDefaults.put(decode(toChars("")), decode(toChars("")));
        // Each rule is built from a config and then bound with the option list from the same
        // defaults holder and one of the maps above. Binding copies map values at this point,
        // which is why the maps are filled first.
        BackendRule.jdbcRule = new BackendRule(BackendDiscoveryDefaults.jdbcConfig);
        BackendRule.jdbcRule.bindIdentityOptions(BackendDiscoveryDefaults.jdbcIdentityOptions, BackendRule.jdbcProperties);
        BackendRule.jdbcIdentityRule = new BackendRule(BackendDiscoveryDefaults.adoNetConfig);
        BackendRule.jdbcIdentityRule.bindIdentityOptions(BackendDiscoveryDefaults.adoNetIdentityOptions, BackendRule.jdbcIdentityProperties);
        BackendRule.httpRule = new BackendRule(BackendDiscoveryDefaults.httpConfig);
        BackendRule.httpRule.bindIdentityOptions(BackendDiscoveryDefaults.httpIdentityOptions, BackendRule.httpProperties);
        BackendRule.rmiRule = new BackendRule(BackendDiscoveryDefaults.rmiConfig);
        BackendRule.rmiRule.bindIdentityOptions(BackendDiscoveryDefaults.rmiIdentityOptions, BackendRule.rmiProperties);
        BackendRule.webServiceRule = new BackendRule(BackendDiscoveryDefaults.webServiceConfig);
        BackendRule.webServiceRule.bindIdentityOptions(BackendDiscoveryDefaults.webServiceIdentityOptions, BackendRule.webServiceProperties);
        BackendRule.webServiceIdentityRule = new BackendRule(BackendDiscoveryDefaults.webServiceConfigAlt);
        BackendRule.webServiceIdentityRule.bindIdentityOptions(BackendDiscoveryDefaults.webServiceIdentityOptionsAlt, BackendRule.webServiceIdentityProperties);
        BackendRule.jmsRule = new BackendRule(BackendDiscoveryDefaults.jmsConfig);
        BackendRule.jmsRule.bindIdentityOptions(BackendDiscoveryDefaults.jmsIdentityOptions, BackendRule.jmsProperties);
        // The secondary HTTP rule reuses httpProperties, so both HTTP rules take their identity
        // values from the same map.
        BackendRule.httpSecondaryRule = new BackendRule(BackendDiscoveryDefaults.httpConfigAlt);
        BackendRule.httpSecondaryRule.bindIdentityOptions(BackendDiscoveryDefaults.httpIdentityOptionsAlt, BackendRule.httpProperties);
        BackendRule.jmsIdentityRule = new BackendRule(BackendDiscoveryDefaults.jmsConfigAlt);
        BackendRule.jmsIdentityRule.bindIdentityOptions(BackendDiscoveryDefaults.jmsIdentityOptionsAlt, BackendRule.jmsIdentityProperties);
        BackendRule.emptyRule = new BackendRule(BackendDiscoveryDefaults.wcfConfig);
        BackendRule.emptyRule.bindIdentityOptions(BackendDiscoveryDefaults.wcfIdentityOptions, BackendRule.emptyProperties);
        BackendRule.jmsDestinationRule = new BackendRule(BackendDiscoveryDefaults.mqConfig);
        BackendRule.jmsDestinationRule.bindIdentityOptions(BackendDiscoveryDefaults.mqIdentityOptions, BackendRule.jmsDestinationProperties);
        // The rule returned by getDefaultRule is built from thriftConfig and bound to
        // typeDefaults.
        BackendRule.defaultRule = new BackendRule(BackendDiscoveryDefaults.thriftConfig);
        BackendRule.defaultRule.bindIdentityOptions(BackendDiscoveryDefaults.thriftIdentityOptions, BackendRule.typeDefaults);
        // The rule returned by getFallbackRule is built from cassandraConfig and bound to
        // fallbackDefaults.
        BackendRule.fallbackRule = new BackendRule(BackendDiscoveryDefaults.cassandraConfig);
        BackendRule.fallbackRule.bindIdentityOptions(BackendDiscoveryDefaults.cassandraIdentityOptions, BackendRule.fallbackDefaults);
        BackendRule.lowercasedRule = new BackendRule(BackendDiscoveryDefaults.rabbitMqConfig);
        BackendRule.lowercasedRule.bindIdentityOptions(BackendDiscoveryDefaults.rabbitMqIdentityOptions, BackendRule.lowercasedDefaults);
    }

    /**
     * Reads every setting from the config once. The four identity arrays stay null until
     * bindIdentityOptions runs, so their getters return null for an unbound rule.
     */
    public BackendRule(BackendDiscoveryConfig config) {
        this.config = config;
        this.name = config.getName();
        this.discoveryEnabled = config.isDiscoveryEnabled();
        this.correlationEnabled = config.isCorrelationEnabled();
        this.supportsCorrelation = config.isSupportsCorrelation();
        this.priority = config.getPriority();
        this.exitPointType = config.getExitPointType();
        this.discoveryConditions = config.getDiscoveryConditions();
        this.identityOptions = config.getIdentityOptions();
    }

    /**
     * Binds the given options to this rule by position. For each index i, the option's name is
     * looked up among the config's identity options. The first with an equal name supplies the
     * handler from BackendNamingFactory.resolveNamingStrategy, the stored name and, if the map has
     * it, the value. A second pass stores the first discovery condition's match for that name and
     * sets matched. Example: options [A, B], config options [B, C], map {B: x}, one condition on
     * A. Slot 0 gets a match but no name; slot 1 gets name B, value x and B's handler; matched
     * becomes true.
     */
    public void bindIdentityOptions(BackendIdentityOption[] options, Map<String, String> map) {
        // Fresh arrays on every call replace any earlier binding and any array given to
        // setIdentityMatches; their length follows the options argument, not the config.
        this.identityNames = new String[options.length];
        this.identityHandlers = new TransactionInfo2[options.length];
        this.identityValues = new String[options.length];
        this.identityMatches = new StringMatch[options.length];
        for (int i = 0; i < options.length; i++) {
            BackendIdentityOption option = options[i];
            // A null option logs a warning and leaves all four slots at index i null; the
            // remaining options are still bound.
            if (option == null) {
                logger.warn(messages[6]);
            } else {
                boolean found = false;
                BackendIdentityOption[] configuredOptions = this.config.getIdentityOptions();
                // When the config has no identity options, no lookup happens and no info message
                // is logged, so every name, value and handler slot stays null.
                if (configuredOptions != null && configuredOptions.length > 0) {
                    int length = configuredOptions.length;
                    int index = 0;
                    while (index < length) {
                        BackendIdentityOption configuredOption = configuredOptions[index];
                        // Names are compared with equals, so the match is exact and
                        // case-sensitive.
                        if (!option.getName().equals(configuredOption.getName())) {
                            index++;
                            continue;
                        }
                        found = true;
                        TransactionInfo2 handler = BackendNamingFactory.resolveNamingStrategy(configuredOption);
                        this.identityHandlers[i] = handler;
                        this.identityNames[i] = configuredOption.getName();
                        // A name missing from the map leaves the value slot null while the name
                        // and handler are still stored.
                        Object value = map.get(configuredOption.getName());
                        if (value != null) {
                            this.identityValues[i] = (String) value;
                        }
                        // Only the first configured option with that name is used.
                        break;
                    }
                    // The option is then left without name, value and handler, and only an info
                    // message records it.
                    if (!found) {
                        logger.info(messages[5]);
                    }
                }
                // This pass runs whether or not a configured option was found, so an option can
                // get a match without having a name or a handler.
                if (this.config.getDiscoveryConditions() != null) {
                    for (BackendDiscoveryCondition condition : this.config.getDiscoveryConditions()) {
                        if (option.getName().equals(condition.getIdentityName())) {
                            StringMatch match = condition.getMatch();
                            if (option.getName().equals(condition.getIdentityName())) {
                                this.identityMatches[i] = match;
                                // The loop stops at the first condition for this name, and matched
                                // stays true for the rest of the call even if later options find
                                // none.
                                this.matched = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Zero and negative values count as no priority: 0 gives false, 1 gives true.
     */
    public boolean hasPriority() {
        return this.priority > 0;
    }

    /**
     * Builds a text form from the name, priority, identity options and discovery conditions,
     * joined by the separators in messages. When BackendNamingFactory.enabled is true, each loop
     * appends only its first element.
     */
    @Override
    public String toString() {
        // Read once, so both loops act on the same value even if the flag changes in between.
        boolean stop = BackendNamingFactory.enabled;
        StringBuffer buffer = new StringBuffer();
        buffer.append(messages[2] + getName() + messages[1] + getPriority() + messages[3]);
        BackendIdentityOption[] options = getIdentityOptions();
        // Precondition: the config must have supplied non-null option and condition arrays, since
        // both are dereferenced directly; each element's own toString is followed by messages[4].
        int length = options.length;
        int i = 0;
        while (i < length) {
            BackendIdentityOption option = options[i];
            buffer.append(option.toString() + messages[4]);
            i++;
            if (stop) {
                BciEngineState.toggle = !BciEngineState.toggle;
                break;
            }
        }
        // messages[0] separates the options part from the conditions part.
        buffer.append(messages[0]);
        BackendDiscoveryCondition[] conditions = getDiscoveryConditions();
        int conditionCount = conditions.length;
        int j = 0;
        while (j < conditionCount) {
            BackendDiscoveryCondition condition = conditions[j];
            buffer.append(condition.toString() + messages[4]);
            j++;
            if (stop) {
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Reads the same field as isMatched: whether binding or setMatched marked a condition match.
     */
    public boolean hasMatches() {
        return this.matched;
    }

    public String getName() {
        return this.name;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Changes this shared instance, so every holder of the rule sees the new priority, including
     * other callers of the static getters.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDiscoveryEnabled() {
        return this.discoveryEnabled;
    }

    public BackendDiscoveryCondition[] getDiscoveryConditions() {
        return this.discoveryConditions;
    }

    public boolean isCorrelationEnabled() {
        return this.correlationEnabled;
    }

    public static BackendRule getWebServiceRule() {
        return webServiceRule;
    }

    public static BackendRule getWebServiceIdentityRule() {
        return webServiceIdentityRule;
    }

    public static BackendRule getJmsIdentityRule() {
        return jmsIdentityRule;
    }

    public static BackendRule getHttpSecondaryRule() {
        return httpSecondaryRule;
    }

    /**
     * Backed by the rule built from wcfConfig and bound to emptyProperties.
     */
    public static BackendRule getEmptyRule() {
        return emptyRule;
    }

    public static BackendRule getJdbcRule() {
        return jdbcRule;
    }

    /**
     * Backed by the rule built from adoNetConfig and bound to jdbcIdentityProperties.
     */
    public static BackendRule getJdbcIdentityRule() {
        return jdbcIdentityRule;
    }

    public static BackendRule getHttpRule() {
        return httpRule;
    }

    public static BackendRule getRmiRule() {
        return rmiRule;
    }

    public static BackendRule getDefaultRule() {
        return defaultRule;
    }

    public static BackendRule getFallbackRule() {
        return fallbackRule;
    }

    public static BackendRule getJmsRule() {
        return jmsRule;
    }

    /**
     * Backed by the rule built from mqConfig and bound to jmsDestinationProperties.
     */
    public static BackendRule getJmsDestinationRule() {
        return jmsDestinationRule;
    }

    /**
     * Backed by the rule built from rabbitMqConfig and bound to the lowercased map.
     */
    public static BackendRule getLowercasedRule() {
        return lowercasedRule;
    }

    /**
     * Returns the config's option array, not the bound arrays, so its order need not match
     * identityNames.
     */
    public BackendIdentityOption[] getIdentityOptions() {
        return this.identityOptions;
    }

    /**
     * The array is stored as given, without copying and without checking its length against the
     * other bound arrays; matched is left unchanged.
     */
    public void setIdentityMatches(StringMatch[] identityMatches) {
        this.identityMatches = identityMatches;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    /**
     * Returns the array from the last bind, with null slots for options that were skipped, or null
     * if no bind has happened yet.
     */
    public String[] getIdentityNames() {
        return this.identityNames;
    }

    public String[] getIdentityValues() {
        return this.identityValues;
    }

    public StringMatch[] getIdentityMatches() {
        return this.identityMatches;
    }

    public boolean isMatched() {
        return this.matched;
    }

    /**
     * Handler i was resolved from the configured option whose name equals identityNames[i].
     */
    public TransactionInfo2[] getIdentityHandlers() {
        return this.identityHandlers;
    }

    public BackendDiscoveryConfig getConfig() {
        return this.config;
    }

    // First step of string decoding: single-character strings get an extra XOR on their only char.
    private static char[] toChars(String s) {
        // toCharArray returns a new array, so the in-place XOR here and in decode never alters the
        // string passed in.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x79;
        }
        return cs;
    }

    // Second step of string decoding: XOR each char with a repeating five-value key.
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key cycles with period five, so characters i and i + 5 are combined with the
            // same key.
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 121;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded keys and messages share one String
        // object.
        return new String(cs).intern();
    }
}
