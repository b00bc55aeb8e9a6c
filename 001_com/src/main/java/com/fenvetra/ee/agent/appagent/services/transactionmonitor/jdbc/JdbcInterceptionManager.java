/*
 * Builds and publishes the interception rules that bind JDBC interceptor classes to driver,
 * connection, statement, prepared-statement and result-set classes. configure reads startup
 * properties, seeds configuredSqlSets and registers for property changes. attach then creates two
 * InterceptorManager instances over the BciEngine and publishes the rules for configured classes.
 * rebuildRules draws class names from JdbcClassRegistry into primaryRegistrar, while
 * rebuildDefaultRules draws them from configuredSqlSets into secondaryRegistrar, each inside its
 * own begin/commit pair. reload and onConfigChanged rerun these builders, and the add*Rules
 * helpers turn each class name into one or more matcher-to-interceptor bindings.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.AgentModule;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This {@link AgentModule} configures and enables the JDBC interceptors, using the class names from
 * {@link JdbcClassRegistry} and from the agent configuration.
 */
public class JdbcInterceptionManager extends AgentModule implements TransactionListener, ExitPointRegistrar, ConfigChangeListener
{

    /**
     * Source of the driver, connection, statement, prepared, callable and result-set class names
     * used by rebuildRules; configure calls initialize() on it unless the props[36] flag is true.
     */
    private final JdbcClassRegistry configStore = new JdbcClassRegistry();

    private static final String[] props = new String[] { decodeString(toCharArray("")), // 0
            decodeString(toCharArray("")), // 1
            decodeString(toCharArray("")), // 2
            decodeString(toCharArray("")), // 3
            decodeString(toCharArray("")), // 4
            decodeString(toCharArray("")), // 5
            decodeString(toCharArray("")), // 6
            decodeString(toCharArray("")), // 7
            decodeString(toCharArray("")), // 8
            decodeString(toCharArray("")), // 9
            decodeString(toCharArray("")), // 10
            decodeString(toCharArray("")), // 11
            decodeString(toCharArray("")), // 12
            decodeString(toCharArray("")), // 13
            decodeString(toCharArray("")), // 14
            decodeString(toCharArray("")), // 15
            decodeString(toCharArray("")), // 16
            decodeString(toCharArray("")), // 17
            decodeString(toCharArray("")), // 18
            decodeString(toCharArray("")), // 19
            decodeString(toCharArray("")), // 20
            decodeString(toCharArray("")), // 21
            decodeString(toCharArray("")), // 22
            decodeString(toCharArray("")), // 23
            decodeString(toCharArray("")), // 24
            decodeString(toCharArray("")), // 25
            decodeString(toCharArray("")), // 26
            decodeString(toCharArray("")), // 27
            decodeString(toCharArray("")), // 28
            decodeString(toCharArray("")), // 29
            decodeString(toCharArray("")), // 30
            decodeString(toCharArray("")), // 31
            decodeString(toCharArray("")), // 32
            decodeString(toCharArray("")), // 33
            decodeString(toCharArray("")), // 34
            decodeString(toCharArray("")), // 35
            decodeString(toCharArray("")), // 36
            decodeString(toCharArray("")), // 37
            decodeString(toCharArray("")), // 38
            decodeString(toCharArray("")), // 39
            decodeString(toCharArray("")), // 40
    };

    private static final Logger LOG = Logger.getLogger(decodeString(toCharArray("")));

    /**
     * Class Instantiators for various types of JDBC interceptors
     */

    static {
        // Runs once at class load and binds one instance of each of the fifteen interceptor
        // classes that the rules below name by class.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcResultSetInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcResultSetCloseInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new QueryInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new UpdateInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ResultInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new GetConnectionInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ConnectionSourceInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new DbCamStatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new AddBatchInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementExecuteInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JdbcPreparedStatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ExecuteInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new PreparedStatementCloseInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new DbCamPreparedStatementInterceptor());
    }

    /**
     * When true, the statement and prepared-statement builders move the registry's oracle class
     * names out of their input and bind them to the DbCam interceptors instead; configure reads it
     * and onConfigChanged updates it.
     */
    private boolean excludeDefinedTransactions;

    protected BciEngine monitorContext;

    protected SnapshotService snapshotService;

    /**
     * Holds the registry-derived rules from rebuildRules; it is kept apart from secondaryRegistrar
     * so the two rule sets are begun and committed independently.
     */
    protected InterceptorManager primaryRegistrar;

    /**
     * Holds the rules for the classes listed in configuredSqlSets, written by rebuildDefaultRules.
     */
    protected InterceptorManager secondaryRegistrar;

    /**
     * Maps a property name to its set of class names; onConfigChanged updates only keys already
     * present, so the seeding in configure decides which properties are accepted.
     */
    private Map<String, Set<String>> configuredSqlSets = new ConcurrentHashMap<String, Set<String>>();

    /**
     * Updated from the props[26] property; StringUtils.toIntDefault receives the current length as
     * its default.
     */
    private volatile int sqlMaxLength = 10;

    public void configure(ConfigData configData, IConfigManager configManager)
    {
        // A nonzero JdbcFlags.mode can toggle BciEngineState.toggled below, and it makes each
        // class-name loop in this class stop after its first element.
        int hashCode = JdbcFlags.mode;

        // These six property names are registered with the listener; the last four are exactly the
        // keys seeded below, so each of them can be replaced through onConfigChanged, while
        // props[26] and props[25] have their own branches there.
        String[] defaultValue = {props[26], props[25], props[17], props[19], props[16], props[14]};
        configuredSqlSets.put(props[17], Collections.<String> emptySet());
        configuredSqlSets.put(props[19], Collections.<String> emptySet());
        configuredSqlSets.put(props[14], Collections.<String> emptySet());
        configuredSqlSets.put(props[16], Collections.<String> emptySet());

        configManager.registerConfigPropertyChangeListener(props[34], defaultValue, this);

        // When this flag is true, configStore.initialize() is skipped and only the log line is
        // written.
        boolean LogCapture = StringUtils.toBoolean(configData.getProperties().get(props[36]), false);
        if (!LogCapture) {

            configStore.initialize();

            LOG.info(props[32] + configStore.getDriverClassNames().size() + props[33]);

            if (hashCode != 0) {
                // Flips rather than sets the shared flag, so each configure call with a nonzero
                // mode and a false flag inverts it again.
                BciEngineState.toggled = !BciEngineState.toggled;
                LOG.info(props[31]);
            }
        }
        else {
            LOG.info(props[31]);
        }

        // Reads the same props[25] key that onConfigChanged later handles, with false as the
        // default.
        excludeDefinedTransactions = StringUtils.toBoolean(configData.getProperties().get(props[25]), false);
        LOG.info(props[35] + excludeDefinedTransactions);
    }

    public void attach(BciEngine monitorContext, SnapshotService snapshotService)
    {
        this.monitorContext = monitorContext;
        this.snapshotService = snapshotService;

        // Both registrars must exist before rebuildDefaultRules runs, since it publishes through
        // secondaryRegistrar; attach does not call rebuildRules, but reload does.
        this.primaryRegistrar = new InterceptorManager(LOG, this.monitorContext);
        this.secondaryRegistrar = new InterceptorManager(LOG, this.monitorContext);

        rebuildDefaultRules();

        // Runs after monitorContext is stored, because LruCache.initialize receives it.
        enableDebugDump();
    }

    public void rebuildRules()
    {
        int hashCode = JdbcFlags.mode;
        // Collects statement classes that are also prepared-statement classes. addExplicitRules
        // skips addCommonRules for these, and addStatementRules adds those rules once. Example: a
        // class in both lists gets StatementInterceptor from addExplicitRules, and
        // JdbcPreparedStatementInterceptor, the close rule and the common rules from
        // addStatementRules.
        Set<String> prepSet = new HashSet();
        for (String name : configStore.getStatementClassNames()) {
            if (configStore.getPreparedStatementClassNames().contains(name)) {
                prepSet.add(name);
            }

            if (hashCode != 0) {
                break;
            }
        }
        try {
            // A ReportingException from any builder skips commit and is logged and reported with
            // this class's simple name.
            primaryRegistrar.begin();
            addConnectionRules(primaryRegistrar);
            addDriverRules(configStore.getConnectionClassNames(), primaryRegistrar);
            addEqualsRules(configStore.getResultsetClassNames(), primaryRegistrar);
            addExplicitRules(configStore.getStatementClassNames(), prepSet, primaryRegistrar);
            // Prepared and callable statement classes both go through addStatementRules; only
            // prepared ones also get query rules.
            addStatementRules(configStore.getPreparedStatementClassNames(), primaryRegistrar);
            addQueryRules(configStore.getPreparedStatementClassNames(), primaryRegistrar);
            addStatementRules(configStore.getCallableStatementClassNames(), primaryRegistrar);
            primaryRegistrar.commit();
        } catch (ReportingException rex) {
            rex.logAndReport(LOG, this.getClass().getSimpleName() + props[40]);
        }
    }

    public void rebuildDefaultRules()
    {
        // Nothing to do before the map exists or while it holds no keys; after configure has
        // seeded four keys, the method proceeds.
        if ((this.configuredSqlSets == null) || (this.configuredSqlSets.size() <= 0)) {
            return;
        }
        try {
            this.secondaryRegistrar.begin();
            addStatementRules(this.configuredSqlSets.get(props[19]), this.secondaryRegistrar);
            addQueryRules(this.configuredSqlSets.get(props[19]), this.secondaryRegistrar);
            addDriverRules(this.configuredSqlSets.get(props[17]), this.secondaryRegistrar);
            // An empty prep set means every configured class gets the common rules from
            // addExplicitRules.
            addExplicitRules(this.configuredSqlSets.get(props[14]), Collections.EMPTY_SET, this.secondaryRegistrar);
            // A null set for props[18] makes addEqualsRules return without publishing.
            addEqualsRules(this.configuredSqlSets.get(props[18]), this.secondaryRegistrar);
            addStatementRules(this.configuredSqlSets.get(props[16]), this.secondaryRegistrar);
            addQueryRules(this.configuredSqlSets.get(props[16]), this.secondaryRegistrar);
            this.secondaryRegistrar.commit();
        } catch (ReportingException rex) {
            rex.logAndReport(LOG, this.getClass().getSimpleName() + props[15]);
        }
    }

    /**
     * Each class gets two bindings matched with EQUALS: props[11] to JdbcResultSetInterceptor and
     * props[7] to JdbcResultSetCloseInterceptor.
     */
    private void addEqualsRules(Set<String> setOfClass, InterceptorManager registrar) throws ReportingException
    {
        int hashCode = JdbcFlags.mode;

        if (setOfClass == null)
            return;
        for (String driverClass : setOfClass) {
            ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass,
                                               new StringMatch(StringMatchType.EQUALS, props[11]));
            registrar.publishRule(new InterceptorBinding2(matcher, JdbcResultSetInterceptor.class));

            matcher = new ClassPatternMatcher(driverClass,
                    new StringMatch(StringMatchType.EQUALS, props[7]));
            registrar.publishRule(new InterceptorBinding2(matcher, JdbcResultSetCloseInterceptor.class));
            if (hashCode != 0) {
                break;
            }
        }
    }

    private void enableDebugDump()
    {
        // Either of the two settings is enough to initialize LruCache with the engine.
        if (TransactionMonitorSettings.getInstance().isEnabled(props[20]) ||
                TransactionMonitorSettings.getInstance().isEnabled(props[22]))
        {
            LOG.debug(props[21]);
            LruCache.initialize(monitorContext);
        }
    }


    private void addConnectionRules(InterceptorManager registrar)
    {
        int hashCode = JdbcFlags.mode;

        for (String className : configStore.getDriverClassNames()) {
        	// Starts a named DB_CONNECTION call in the snapshot service for each driver class
        	// before that class's GetConnectionInterceptor rule is published.
        	snapshotService.startNamedCall(className, CallType.DB_CONNECTION, props[13]);

            ClassPatternMatcher matcher;
            matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, props[8]));
            registrar.publishRule(new InterceptorBinding2(matcher, GetConnectionInterceptor.class));
            if (hashCode != 0) {
                break;
            }
        }

        // After the per-driver loop, the class names held in props[10], props[9] and props[12] get
        // connection-source, common and result-set rules once per rebuild.
        ClassPatternMatcher methodMatcher = new ClassPatternMatcher(props[10],
                                                         JdbcInstrumentationRules.getConnectionRules());
        registrar.publishRule(new InterceptorBinding2(methodMatcher, ConnectionSourceInterceptor.class));

        addCommonRules(props[9], registrar);

        // Uses ClassMatchRule here, while the close binding on the same class uses
        // ClassPatternMatcher.
        ClassMatchRule matchRule = new ClassMatchRule(props[12], new StringMatch(StringMatchType.EQUALS, props[11]));
        registrar.publishRule(new InterceptorBinding2(matchRule, JdbcResultSetInterceptor.class));

        ClassPatternMatcher matcher = new ClassPatternMatcher(props[12], new StringMatch(StringMatchType.EQUALS, props[7]));
        registrar.publishRule(new InterceptorBinding2(matcher, JdbcResultSetCloseInterceptor.class));
    }

    private void addExplicitRules(Set<String> setOfClass, Set<String> prepClasses, InterceptorManager registrar)
            throws ReportingException
    {
        int hashCode = JdbcFlags.mode;

        if (setOfClass == null) {
            return;
        }
        // Binds fresh instances of the three interceptors used below each time this runs, on top
        // of the ones from the static block.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new AddBatchInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StatementExecuteInterceptor());

        Set<String> filteredSet = setOfClass;
        Set<String> oracleSet = null;

        if (excludeDefinedTransactions) {
            // Copies before removeAll so the set passed in is left unchanged.
            filteredSet = new HashSet(setOfClass);
            // The oracle list comes from configStore, not from setOfClass, and the second loop
            // below binds all of it.
            oracleSet = configStore.getOracleStatementClassNames();
            filteredSet.removeAll(oracleSet);
        }

        // One rule list is built once and shared by every matcher in both loops. It holds a
        // NamedStrings for props[5] and props[2] with props[4] added, followed by the rules built
        // for the props[6]/props[3] and props[1]/props[0] pairs.
        List<NamedStrings> rules = new ArrayList<NamedStrings>();
        NamedStrings nm = new NamedStrings(props[5], props[2]);
        nm.add(props[4]);


        rules.add(nm);
        rules.addAll(JdbcInstrumentationRules.buildRules(props[6], props[3]));
        rules.addAll(JdbcInstrumentationRules.buildRules(props[1], props[0]));

        for (String driverClass : filteredSet) {

            ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, rules);
            registrar.publishRule(new InterceptorBinding2(matcher, StatementInterceptor.class));

            // Classes that are also in prepClasses get their common rules from addStatementRules
            // instead.
            if (!prepClasses.contains(driverClass)) {
                addCommonRules(driverClass, registrar);
            }
            if (hashCode != 0) {
                break;
            }
        }

        if (oracleSet != null) {
            for (String driverClass : oracleSet) {

                ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, rules);
                registrar.publishRule(new InterceptorBinding2(matcher, DbCamStatementInterceptor.class));

                if (!prepClasses.contains(driverClass)) {
                    addCommonRules(driverClass, registrar);
                }
                if (hashCode != 0) {
                    break;
                }
            }
        }
    }

    private void addQueryRules(Set<String> setOfClass, InterceptorManager registrar) throws ReportingException
    {
        int hashCode = JdbcFlags.mode;

        // The raw SQL flag is read on every call, so each rebuild publishes ExecuteInterceptor
        // rules only if capture is enabled at that moment.
        boolean rawSqlEnabled = JdbcRawSqlConfigListener.isRawSqlEnabled();
        if (setOfClass != null && rawSqlEnabled) {
            for (String driverClass : setOfClass) {
                registrar.publishRule(new InterceptorBinding2(new ClassPatternMatcher(driverClass,
                                                                                      JdbcInstrumentationRules.getStrings()),
                                                              ExecuteInterceptor.class));
                if (hashCode != 0) {
                    break;
                }
            }
        }
    }

    public void reload()
    {

        boolean rawSqlEnabled = JdbcRawSqlConfigListener.isRawSqlEnabled();
        // Logs props[39] with props[38] or props[37] filled in, then rebuilds both rule sets,
        // registry rules first.
        LOG.info(String.format(props[39], rawSqlEnabled ? props[38] : props[37]));

        rebuildRules();
        rebuildDefaultRules();
    }

    private void addStatementRules(Set<String> setOfClass, InterceptorManager registrar) throws ReportingException
    {
        int hashCode = JdbcFlags.mode;

        // An empty set returns here as well as a null one, unlike the other builders, which check
        // only for null.
        if ((setOfClass == null) || (setOfClass.size() <= 0)) {
            return;
        }
        Set<String> filteredSet = setOfClass;
        Set<String> oracleSet = null;

        if (excludeDefinedTransactions) {
            filteredSet = new HashSet(setOfClass);
            oracleSet = configStore.getOraclePreparedStatementClassNames();
            filteredSet.removeAll(oracleSet);
        }

        // Three NamedStrings pairs shared by every JdbcPreparedStatementInterceptor and
        // DbCamPreparedStatementInterceptor matcher below.
        List<NamedStrings> rules = new ArrayList<NamedStrings>();


        rules.add(new NamedStrings(props[6], props[3]));
        rules.add(new NamedStrings(props[1], props[0]));
        rules.add(new NamedStrings(props[5], props[2]));

        for (String driverClass : filteredSet) {

            ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, rules);
            registrar.publishRule(new InterceptorBinding2(matcher, JdbcPreparedStatementInterceptor.class));

            matcher = new ClassPatternMatcher(driverClass, JdbcInstrumentationRules.buildCloseRule());
            // Every prepared-statement class also gets a close binding built from buildCloseRule.
            registrar.publishRule(new InterceptorBinding2(matcher, PreparedStatementCloseInterceptor.class));

            addCommonRules(driverClass, registrar);
            if (hashCode != 0) {
                break;
            }
        }
        if (oracleSet != null) {
            for (String driverClass : oracleSet) {

                ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, rules);
                registrar.publishRule(new InterceptorBinding2(matcher, DbCamPreparedStatementInterceptor.class));

                matcher = new ClassPatternMatcher(driverClass, JdbcInstrumentationRules.buildCloseRule());
                registrar.publishRule(new InterceptorBinding2(matcher, PreparedStatementCloseInterceptor.class));

                addCommonRules(driverClass, registrar);
                if (hashCode != 0) {
                    // Returning here ends the method just as break would, since this loop is the
                    // last step.
                    return;
                }
            }
        }
    }

    private void addCommonRules(String driverClass, InterceptorManager registrar)
    {

        // Every class that reaches here gets AddBatchInterceptor on buildStatementRules and
        // StatementExecuteInterceptor on buildPrepareRule.
        ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, JdbcInstrumentationRules.buildStatementRules());
        registrar.publishRule(new InterceptorBinding2(matcher, AddBatchInterceptor.class));

        matcher = new ClassPatternMatcher(driverClass, JdbcInstrumentationRules.buildPrepareRule());
        registrar.publishRule(new InterceptorBinding2(matcher, StatementExecuteInterceptor.class));
    }

    private void addDriverRules(Set<String> setOfClass, InterceptorManager registrar) throws ReportingException
    {
        int hashCode = JdbcFlags.mode;

        if (setOfClass == null)
            return;
        for (String driverClass : setOfClass) {
            // Four exact-match bindings per class: props[29] and props[27] to QueryInterceptor,
            // props[28] to UpdateInterceptor, and props[30] to ResultInterceptor.
            ClassPatternMatcher matcher = new ClassPatternMatcher(driverClass, new StringMatch(StringMatchType.EQUALS, props[29]));
            registrar.publishRule(new InterceptorBinding2(matcher, QueryInterceptor.class));

            matcher = new ClassPatternMatcher(driverClass, new StringMatch(StringMatchType.EQUALS, props[27]));
            registrar.publishRule(new InterceptorBinding2(matcher, QueryInterceptor.class));

            matcher = new ClassPatternMatcher(driverClass, new StringMatch(StringMatchType.EQUALS, props[28]));
            registrar.publishRule(new InterceptorBinding2(matcher, UpdateInterceptor.class));

            matcher = new ClassPatternMatcher(driverClass, new StringMatch(StringMatchType.EQUALS, props[30]));
            registrar.publishRule(new InterceptorBinding2(matcher, ResultInterceptor.class));
            if (hashCode != 0) {
                break;
            }
        }
    }

    private void putConfiguredSet(String driverType, Set<String> driverClass)
    {
        // Recreates the map, sized for six entries, if it is ever null; put then replaces any
        // existing set for the key.
        if (configuredSqlSets == null) {
            configuredSqlSets = new ConcurrentHashMap<String, Set<String>>(6);
        }
        configuredSqlSets.put(driverType, driverClass);
    }

    public void onConfigChanged(String componentId, String attribName, String attributeValue)
    {

        LOG.info(props[23] + attribName + props[24] + attributeValue);

        if (props[26].equals(attribName)) {
            // StringUtils.toIntDefault receives the current length as its default.
            this.sqlMaxLength = StringUtils.toIntDefault(attributeValue, this.sqlMaxLength);
        }
        else if (props[25].equals(attribName)) {
            boolean oldTxnExclude = excludeDefinedTransactions;
            excludeDefinedTransactions = StringUtils.toBoolean(attributeValue, false);

            // Rules are rebuilt only when the flag actually changed and AgentManager reports not
            // enabled; otherwise the new flag takes effect at the next rebuild.
            if ((oldTxnExclude != excludeDefinedTransactions) && !AgentManager.getInstance().isEnabled()) {
                rebuildRules();
            }
        }
        else if (configuredSqlSets.get(attribName) != null) {
            // Only keys already in the map reach here, so an unknown attribute is ignored; the
            // value is split into a class-name set that replaces the old one.
            putConfiguredSet(attribName, StringUtils.splitToSet(attributeValue));

            // Default rules are rebuilt only while AgentManager reports not enabled.
            if (!AgentManager.getInstance().isEnabled()) {
                rebuildDefaultRules();
            }
        }
    }

    protected Map<String, Set<String>> getConfiguredSqlSets()
    {
        // Returns the field itself, so callers see later replacements.
        return configuredSqlSets;
    }

    /**
     * Ignores the request context entirely.
     */
    @Override
    public void handleRequest(RequestContext requestContext)
    {

    }

    public JdbcClassRegistry getConfigStore()
    {
        return configStore;
    }

    public int getSqlMaxLength()
    {
        // Starts at 10 until props[26] is set.
        return sqlMaxLength;
    }

    private static char[] toCharArray(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // A one-character input is XORed with 122 before decodeString applies its position
            // key.
            chars[0] ^= 122;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String decodeString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

}
