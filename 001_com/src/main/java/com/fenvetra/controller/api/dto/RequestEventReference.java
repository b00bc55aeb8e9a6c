package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

/**
 * @name RequestEventReference
 */
public class RequestEventReference {

    private EventSummary event;

    private RequestSegmentData segment;

    /**
     * Instantiates a new request event reference.
     */
    public RequestEventReference() {
    }

    /**
     * Instantiates a new request event reference.
     *
     * @param event the event
     */
    public RequestEventReference(EventSummary event) {
        this.event = event;
    }

    /**
     * Instantiates a new request event reference.
     *
     * @param segment the segment
     */
    public RequestEventReference(RequestSegmentData segment) {
        this.segment = segment;
    }

    /**
     * Gets the event.
     *
     * @return the event
     */
    public EventSummary getEvent() {
        return event;
    }

    /**
     * Sets the event.
     *
     * @param event the event to set
     */
    public void setEvent(EventSummary event) {
        this.event = event;
    }

    /**
     * Gets the segment.
     *
     * @return the segment
     */
    public RequestSegmentData getSegment() {
        return segment;
    }

    /**
     * Sets the segment.
     *
     * @param segment the segment to set
     */
    public void setSegment(RequestSegmentData segment) {
        this.segment = segment;
    }

    /**
     * Method returns the id of this referenced object
     *
     * @return
     * @name getId
     */
    public long getId() {
        return event != null ? event.getId() : segment.getId();
    }

    /**
     * Method returns the start time of the referenced object
     *
     * @return
     * @name getStartTime
     */
    public long getStartTime() {
        return event != null ? event.getEventTime().getTime() : segment.getServerStartTime();
    }
}
