/*
 * Orders match points by descending rule priority. For example, if o1 has priority 5 and o2 has
 * priority 2, it returns 2 - 5 = -3, so o1 comes first.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

import java.util.Comparator;

public class MatchPointPriorityComparator implements Comparator<CustomMatchPointDefinition>{

    public int compare(CustomMatchPointDefinition o1, CustomMatchPointDefinition o2) {
        int o2p = o2.getMatchPointRule().getPriority();
        int o1p = o1.getMatchPointRule().getPriority();
        return o2p - o1p;
    }
}
