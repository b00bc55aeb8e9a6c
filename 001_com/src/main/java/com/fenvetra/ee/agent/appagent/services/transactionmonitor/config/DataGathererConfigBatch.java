/*
 * Collects HTTP request, POJO and SQL data gatherer configs into three separate lists. Each list
 * is created only on the first add of its kind, so a batch that never receives a config of a given
 * kind holds no list for it. The getters hide that by returning the shared empty list from
 * EmptyCollections in place of a null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SQLDataGathererConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Data container for DataGather configurations
 * 
 */
public class DataGathererConfigBatch {

    /**
     * Stays null until addHttpConfig runs. The POJO and SQL lists follow the same lazy rule.
     */
    private List<HTTPRequestDataGathererConfig> httpConfigs = null;

    private List<POJODataGathererConfig> pojoConfigs = null;

    private List<SQLDataGathererConfig> sqlConfigs = null;

    public void addHttpConfig(HTTPRequestDataGathererConfig httpRequestDataGathererConfig) {
        if (httpConfigs == null) httpConfigs = new ArrayList<HTTPRequestDataGathererConfig>();
        // An ArrayList accepts duplicates and nulls, so the same config added twice appears twice.
        httpConfigs.add(httpRequestDataGathererConfig);
    }

    /**
     * 
     * @param pojoDataGathererConfig
     */
    public void addPojoConfig(POJODataGathererConfig pojoDataGathererConfig) {
        if (pojoConfigs == null) pojoConfigs = new ArrayList<POJODataGathererConfig>();
        pojoConfigs.add(pojoDataGathererConfig);
    }

    /**
     * 
     * @param sqlDataGathererConfig
     */
    public void addSqlConfig(SQLDataGathererConfig sqlDataGathererConfig) {
        if (sqlConfigs == null) sqlConfigs = new ArrayList<SQLDataGathererConfig>();
        sqlConfigs.add(sqlDataGathererConfig);
    }

    /**
     * Once anything has been added, this returns the internal list itself and not a copy. Changes
     * a caller makes through it show up in this batch.
     */
    public List<HTTPRequestDataGathererConfig> getHttpConfigs() {
        if (httpConfigs == null) {
            return EmptyCollections.getEmptyList();
        } else {
            return httpConfigs;
        }
    }

    public List<POJODataGathererConfig> getPojoConfigs() {
        if (pojoConfigs == null) {
            return EmptyCollections.getEmptyList();
        } else {
            return pojoConfigs;
        }
    }

    public List<SQLDataGathererConfig> getSqlConfigs() {
        if (sqlConfigs == null) {
            return EmptyCollections.getEmptyList();
        } else {
            return sqlConfigs;
        }
    }
}
