package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.Map;

/**
 * How backend calls resolve to nodes (by component id, then node id), the node name and the timestamp
 * of that configuration.
 */
@ExportedType
public class MachinesIPPortConfig implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long timestamp;

    @FieldOrder(3)
    private String nodeName;

    @FieldOrder(4)
    private Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdVsNodeIdVsResolutionInfo;

    public long getTimestamp() {
        return timestamp;
    }

    public String getNodeName() {
        return nodeName;
    }

    public Map<Long, Map<Long, NodeResolutionInfo[]>> getComponentIdVsNodeIdVsResolutionInfo() {
        return componentIdVsNodeIdVsResolutionInfo;
    }
}
