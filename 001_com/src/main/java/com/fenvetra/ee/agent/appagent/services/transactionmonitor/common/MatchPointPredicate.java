/*
 * Test of whether a named match-point rule applies to a Toggleable; MatchPointResolver always
 * passes false as flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;

public interface MatchPointPredicate {
    public boolean matches(Toggleable toggleable, IMatchPointRule rule, String name, boolean flag);
}
