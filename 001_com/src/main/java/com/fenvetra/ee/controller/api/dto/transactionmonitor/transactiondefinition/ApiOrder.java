package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;

/** The target a ContextBinding binds its transaction location to. */
public class ApiOrder implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;
}
