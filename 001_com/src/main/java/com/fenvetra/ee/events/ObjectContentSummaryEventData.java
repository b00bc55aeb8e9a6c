/*
 * Event record that adds one long field, affectedEntityAddId, to what AgentEventData already
 * holds, with FieldOrder(2) giving it its place among the exported fields. The full constructor
 * passes the shared fields to the parent. The empty constructor and the setter let the object be
 * filled in steps. It overrides neither equals nor hashCode, so both are inherited.
 */
package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;

import java.util.Map;

@ExportedType
public class ObjectContentSummaryEventData extends AgentEventData implements SingularitySerializable
{

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long affectedEntityAddId = 0;


    public ObjectContentSummaryEventData(long tsmu, NotificationSeverity ns, EventType et,
                                         Map<String, String> eventProperties, String message, long affectedEntityAddId)
    {
        super(tsmu, ns, et, eventProperties, message);
        this.affectedEntityAddId = affectedEntityAddId;
    }


    public ObjectContentSummaryEventData() {}



    public long getAffectedEntityAddId()
    {
        return affectedEntityAddId;
    }


    public void setAffectedEntityAddId(long affectedEntityAddId)
    {
        this.affectedEntityAddId = affectedEntityAddId;
    }


}
