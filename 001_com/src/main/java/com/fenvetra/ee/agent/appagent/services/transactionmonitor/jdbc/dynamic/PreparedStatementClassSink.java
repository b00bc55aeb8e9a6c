package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

/**
 * Has the prepared statement tracking of the JDBC instrumenter extended to each physical class it is given.
 */
class PreparedStatementClassSink implements PhysicalClassSink {
    private final JdbcDynamicInstrumenter instrumenter;

    PreparedStatementClassSink(JdbcDynamicInstrumenter instrumenter) {
        this.instrumenter = instrumenter;
    }

    public void onPhysicalClass(String className) {
        instrumenter.addPreparedStatementTracking(className);
    }
}
