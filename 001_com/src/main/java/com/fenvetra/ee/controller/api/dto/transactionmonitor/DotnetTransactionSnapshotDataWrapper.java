/*
 * Carries the two parts of a .NET transaction snapshot, a call graph wrapper and a caller stack,
 * as a serializable DTO with plain getters and setters.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class DotnetTransactionSnapshotDataWrapper implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    /**
     * The FieldOrder numbers give cgWrapper position 2 and callerStack position 3.
     */
    @FieldOrder(2)
    private DotnetCallGraphWrapper cgWrapper;
    @FieldOrder(3)
    private CallerStack callerStack;
    
    /**
     * Both parts stay null until their setters are called.
     */
    public DotnetTransactionSnapshotDataWrapper() {
    }

    public DotnetCallGraphWrapper getCgWrapper() {
        return this.cgWrapper;
    }

    public void setCgWrapper(final DotnetCallGraphWrapper cgWrapper) {
        this.cgWrapper = cgWrapper;
    }

    public CallerStack getCallerStack() {
        return this.callerStack;
    }

    public void setCallerStack(final CallerStack callerStack) {
        this.callerStack = callerStack;
    }
}
