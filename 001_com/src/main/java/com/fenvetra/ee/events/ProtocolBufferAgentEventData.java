/*
 * Container that carries several lists of agent events in one object, one list per event class.
 * Each list has its own FieldOrder slot, numbered 2 to 7 in declaration order. No field is
 * initialized, so each getter returns null until its setter has been called. Setters store the
 * caller's list reference as given, so this object and the caller share the same list. agentedList
 * is typed with the base AgentEventData class, so it can hold instances of any subclass.
 */
package com.fenvetra.ee.events;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;

import java.util.List;

@ExportedType
public class ProtocolBufferAgentEventData implements SingularitySerializable
{

    @DtoAnnotation
    private static final long serialVersionUID = 1L;


    @FieldOrder(2)
    private List<ActivityTraceEventData> aedList;

    @FieldOrder(3)
    private List<BTEventData> bteList;

    @FieldOrder(4)
    private List<MachineEventData> medList;

    @FieldOrder(5)
    private List<ObjectContentSummaryEventData> oedList;

    @FieldOrder(6)
    private List<DiagnosticSessionEventData> dedList;

    @FieldOrder(7)
    private List<AgentEventData> agentedList;



    /**
     * Returns the stored list itself, so changes the caller makes to it also show up here.
     */
    public List<AgentEventData> getAgentedList()
    {
        return agentedList;
    }


    public void setAgentedList(List<AgentEventData> agentedList)
    {
        this.agentedList = agentedList;
    }


    public List<ActivityTraceEventData> getAedList()
    {
        return aedList;
    }


    public void setAedList(List<ActivityTraceEventData> aedList)
    {
        this.aedList = aedList;
    }


    public List<BTEventData> getBteList()
    {
        return bteList;
    }


    public void setBteList(List<BTEventData> bteList)
    {
        this.bteList = bteList;
    }


    public List<MachineEventData> getMedList()
    {
        return medList;
    }


    public void setMedList(List<MachineEventData> medList)
    {
        this.medList = medList;
    }


    public List<ObjectContentSummaryEventData> getOedList()
    {
        return oedList;
    }


    public void setOedList(List<ObjectContentSummaryEventData> oedList)
    {
        this.oedList = oedList;
    }


    public List<DiagnosticSessionEventData> getDedList()
    {
        return dedList;
    }


    public void setDedList(List<DiagnosticSessionEventData> dedList)
    {
        this.dedList = dedList;
    }

}
