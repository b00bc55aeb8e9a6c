package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;

/**
 * The match point configuration and service endpoints of one entry point type, as read by its detectors.
 */
public interface TransactionMonitorBase
{
    TransactionMatchPointConfig getMatchPointConfig();

    MatchPointDefinitionList getServiceEndpoints();
}
