package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;

/**
 * Object data filter based on {@link BackendIdentityOption}.
 */
@DtoAnnotation
public class ObjectDataFilter extends BackendIdentityOption 
{

}
