package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class TransactionFlowEntry implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;
}
