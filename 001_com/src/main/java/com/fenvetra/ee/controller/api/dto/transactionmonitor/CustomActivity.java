package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * Model class for custom activity calls.
 *
 */
@DtoAnnotation
public class CustomActivity extends SnapshotExitCall 
                            implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    // No changes on SnapshotExitCall super class
}
