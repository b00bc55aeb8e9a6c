/*
 * Connects JDBC monitoring to the agent's configuration and instrumentation lifecycle by
 * delegating to two TransactionListener instances, an interception manager and a rule
 * configurator. configure forwards the config to both and then creates a JdbcRawSqlConfigListener
 * tied to the interception manager. attach gives each listener the engine and snapshot service and
 * installs it. Backend rules are bound to JDBC identity options before they reach the
 * JDBCExitCallProvider singleton, and reset is not supported.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultMonitorConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JdbcTransactionMonitor extends DefaultMonitorConfigListener {
    TransactionListener interceptionManager = new JdbcInterceptionManager();
    TransactionListener ruleConfigurator = new JdbcRuleConfigurator();

    @Override
    public void configure(ConfigData config, IConfigManager manager) {
        this.interceptionManager.configure(config, manager);
        this.ruleConfigurator.configure(config, manager);
        // The new listener is not kept, so whatever it needs to do must happen in its constructor.
        new JdbcRawSqlConfigListener(config, manager, (JdbcInterceptionManager)this.interceptionManager);
    }

    @Override
    public void applySettingsFlagged(RuleListProvider provider, boolean flag) {
        int i = JdbcExitPointInterceptor.traceFlag;
        // Each rule has the JDBC identity options and properties bound in place before it is
        // collected. The list, the flag and the default JDBC rule then go to the provider in a
        // single call.
        List rules = new ArrayList(provider.getRules().size());
        Iterator iterator = provider.getRules().iterator();
        while (iterator.hasNext()) {
            BackendRule rule = (BackendRule)iterator.next();
            rule.bindIdentityOptions(BackendDiscoveryDefaults.jdbcIdentityOptions, BackendRule.jdbcProperties);
            rules.add(rule);

            if (i != 0) {
                break;
            }
        }
        JDBCExitCallProvider.getInstance().configure(rules, flag, BackendRule.getJdbcRule());
    }

    @Override
    public void attach(BciEngine engine, SnapshotService snapshotService) {
        this.interceptionManager.attach(engine, snapshotService);
        // Each listener is attached before it is installed, and the interception manager is set up
        // completely before the rule configurator.
        this.interceptionManager.install();
        this.ruleConfigurator.attach(engine, snapshotService);
        this.ruleConfigurator.install();
    }

    @Override
    public void reset() {
        // reset always throws, so callers cannot reset this monitor.
        throw new UnsupportedOperationException();
    }
}
