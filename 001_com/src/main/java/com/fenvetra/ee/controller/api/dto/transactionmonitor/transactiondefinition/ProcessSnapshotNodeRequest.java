package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;

/**
 * 
 * This type defines a request to take a process snapshot on demand.  To achieve this, information on the
 * node and the capture time are provided.
 *
 */
@DtoAnnotation
public class ProcessSnapshotNodeRequest extends APersistentObject {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * The amount of time in seconds to capture.
     */
    @DtoAnnotation
    private int captureTimeInSeconds;

    /**
     * The node id.
     */
    @DtoAnnotation
    private long nodeId;

    /**
     * A timestamp (server side) of the process snapshot request.
     */
    @DtoAnnotation
    private long timestamp;

    /**
     * Get the node id.
     * @return the node id to capture.
     */
    public long getNodeId() {
        return nodeId;
    }

    /**
     * Set the node id.
     * @param nodeId the node id.
     */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * The amount of capture length.
     * @return the value of the capture length in seconds.
     */
    public int getCaptureTimeInSeconds() {
        return captureTimeInSeconds;
    }

    /**
     *
     * Set the amount of time to take a snapshot in seconds
     * @param captureTimeInSeconds the seconds of time.
     */
    public void setCaptureTimeInSeconds(int captureTimeInSeconds) {
        this.captureTimeInSeconds = captureTimeInSeconds;
    }

    /**
     * The timestamp in server time when this process snapshot was requested.
     * @return the timestamp of which the process snapshot requested by.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set the timestamp to take the snapshot.
     * @param timestamp the timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Creates a request with a capture time of zero seconds.  The node id still has to be set.
     *
     * @return the default value object.
     */
    public static ProcessSnapshotNodeRequest getDefaultValue() {
        ProcessSnapshotNodeRequest request = new ProcessSnapshotNodeRequest();
        request.setCaptureTimeInSeconds(0);
        return request;
    }
}
