package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * A rule that selects match points (entry points of business transactions).
 */
public interface IMatchPointRule extends SingularitySerializable
{
    int getPriority();

    boolean isEnabled();
}
