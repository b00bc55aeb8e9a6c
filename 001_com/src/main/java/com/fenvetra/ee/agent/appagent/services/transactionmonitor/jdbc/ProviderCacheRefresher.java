package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Run periodically by {@link JdbcProviderResolver}: logs how often connection URLs were found in the
 * cache since the last run and starts the counts anew.
 */
class ProviderCacheRefresher implements RunnableTask {

    public void run() {
        int hits = JdbcProviderResolver.getHitCount();
        int misses = JdbcProviderResolver.getMissCount();
        if (JdbcProviderResolver.getLogger().isDebugEnabled()) {
            JdbcProviderResolver.getLogger().debug(hits + "/" + misses);
        }
        JdbcProviderResolver.setHitCount(0);
        JdbcProviderResolver.setMissCount(0);
    }
}
