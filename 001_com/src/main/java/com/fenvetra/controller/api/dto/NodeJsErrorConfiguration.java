/*
 * Error configuration type that adds no state of its own; getDefaultValue returns a new instance
 * on every call.
 */
package com.fenvetra.controller.api.dto;

@DtoAnnotation
public class NodeJsErrorConfiguration extends ErrorConfiguration implements SingularitySerializable {
    private static final long serialVersionUID = 1L;

    static public NodeJsErrorConfiguration getDefaultValue() {
        return new NodeJsErrorConfiguration();
    }
}
