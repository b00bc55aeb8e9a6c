/*
 * A mutable holder that pairs one EventSummary with one ExtendedNameValueDto, so callers can carry
 * both as a single object. Both fields start null, and the setters accept any value, including
 * null.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.controller.api.dto.EventSummary;
import com.fenvetra.controller.api.dto.ExtendedNameValueDto;

public class EventSummaryExtendedNameValuePair  {

    private EventSummary eventSummary;
    private ExtendedNameValueDto extendedNameValue;

    public EventSummary getEventSummary() {
        return eventSummary;
    }

    public void setEventSummary(EventSummary eventSummary) {
        this.eventSummary = eventSummary;
    }

    public ExtendedNameValueDto getExtendedNameValue() {
        return extendedNameValue;
    }

    public void setExtendedNameValue(ExtendedNameValueDto extendedNameValue) {
        this.extendedNameValue = extendedNameValue;
    }


}
