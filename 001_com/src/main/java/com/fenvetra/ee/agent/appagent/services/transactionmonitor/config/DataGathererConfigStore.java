/*
 * Holds the data gatherer configs the agent has received, in three maps of HTTP, POJO and SQL
 * configs keyed by config id. load replaces all three maps from a mixed collection, sorting each
 * entry by its runtime type. It then passes the POJO configs to a TransactionMonitorBootstrap
 * built on the BCI engine. The single-id getters and the collection getters read those maps
 * directly. collectConfigs looks up a set of rule ids in the maps and gathers what it finds into a
 * DataGathererConfigBatch.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBootstrap;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SQLDataGathererConfig;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.Collection;

public class DataGathererConfigStore {

    /** HTTP request configs keyed by config id */
    private TrackedConcurrentMap<Long, HTTPRequestDataGathererConfig> httpConfigs;

    /** POJO configs keyed by config id */
    private TrackedConcurrentMap<Long, POJODataGathererConfig> pojoConfigs;

    /** SQL configs keyed by config id */
    private TrackedConcurrentMap<Long, SQLDataGathererConfig> sqlConfigs;

    /**
     * Created lazily on the first load and reused by every later load.
     */
    private TransactionMonitorBootstrap configSink = null;

    public static boolean sharedFlag;

    public DataGathererConfigStore() {
        boolean flag = sharedFlag;
        this.httpConfigs = new TrackedConcurrentMap<>();
        this.pojoConfigs = new TrackedConcurrentMap<>();
        this.sqlConfigs = new TrackedConcurrentMap<>();
        this.configSink = null;
        if (BciEngineState.toggled) {
            sharedFlag = ! flag;
        }
    }

    /**
     * Synchronized so that two loads cannot interleave their clear and fill steps on the same
     * maps.
     */
    public synchronized void load(Collection<ADataGathererConfig> configs) {
        boolean flag = sharedFlag;
        // clear out any leftovers
        this.httpConfigs.clear();
        this.pojoConfigs.clear();
        this.sqlConfigs.clear();

        for (ADataGathererConfig cfg : configs) {
            // unless the flag is set, only the first matching type is stored
            check:
            {
                // check for HTTP or POJO config
                if (cfg instanceof HTTPRequestDataGathererConfig) {
                    // The key is the config's own id, so two configs of the same kind with equal
                    // ids compete for one entry.
                    this.httpConfigs.put(cfg.getId(), (HTTPRequestDataGathererConfig) cfg);
                    if (!flag) {
                        break check;
                    }
                    BciEngineState.toggled = !BciEngineState.toggled;
                }
                if (cfg instanceof POJODataGathererConfig) {
                    this.pojoConfigs.put(cfg.getId(), (POJODataGathererConfig) cfg);
                    if (!flag) {
                        break check;
                    }
                }
                // check for SQL config
                if (cfg instanceof SQLDataGathererConfig) {
                    this.sqlConfigs.put(cfg.getId(), (SQLDataGathererConfig) cfg);
                }
            }
            if (flag) break;
        }

        if (configSink == null) {
            // Needs TransactionMonitorService8.getInstance() to be ready, so the first load must
            // run after that service exists.
            this.configSink = new TransactionMonitorBootstrap(TransactionMonitorService8.getInstance().getBciEngine());
        }
        // Only the POJO configs go to the bootstrap. HTTP and SQL configs are just kept for
        // lookup.
        configSink.configureGatherers(this.pojoConfigs.values());
    }

    /**
     * The same id space serves endpoints here and business transaction rules below. collectConfigs
     * tests each getter's result against null to decide whether a config exists.
     */
    public HTTPRequestDataGathererConfig getHttpConfig(long endPointId) {
        return this.httpConfigs.get(endPointId);
    }

    public POJODataGathererConfig getPojoConfig(long btRuleId) {
        return this.pojoConfigs.get(btRuleId);
    }

    public Collection<POJODataGathererConfig> getPojoConfigs() {
        return CollectionUtils2.valuesOf(pojoConfigs);
    }

    public Collection<SQLDataGathererConfig> getSqlConfigs() {
        return CollectionUtils2.valuesOf(sqlConfigs);
    }

    public SQLDataGathererConfig getSqlConfig(long sqlRuleId) {
        return this.sqlConfigs.get(sqlRuleId);
    }

    /**
     * Every call builds a fresh batch. The lookup maps themselves are never modified here.
     */
    public DataGathererConfigBatch collectConfigs(long[] btRuleIds) {
        boolean flag = sharedFlag;
        DataGathererConfigBatch dataGathererConfigBatch = new DataGathererConfigBatch();

        // A null id array gives an empty batch, whose getters all return empty lists.
        if (btRuleIds != null) {
            for (long btRuleId : btRuleIds) {
                // unless the flag is set, only the first matching config is added
                lookup:
                {
                    if (getHttpConfig(btRuleId) != null) {
                        // Looks the id up a second time to get the value it just tested.
                        dataGathererConfigBatch.addHttpConfig(getHttpConfig(btRuleId));
                        if (!flag) {
                            break lookup;
                        }
                    }
                    if (getPojoConfig(btRuleId) != null) {
                        dataGathererConfigBatch.addPojoConfig(getPojoConfig(btRuleId));
                        if (!flag) {
                            break lookup;
                        }
                    }

                    if (getSqlConfig(btRuleId) != null) {
                        dataGathererConfigBatch.addSqlConfig(getSqlConfig(btRuleId));
                    }
                }
                if (flag) break;
            }
        }

        return dataGathererConfigBatch;
    }

}
