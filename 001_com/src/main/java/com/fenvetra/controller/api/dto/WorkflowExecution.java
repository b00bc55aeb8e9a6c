/*
 * Records one run of a workflow as a persistent object. It holds the run's status, start and
 * finish dates, a launcher id and LauncherType, the master workflow id, snapshot id and name it
 * ran from, a reason string, per-activity executions and property binding values. Every field goes
 * through a plain getter and setter with no checks or derived values. Consistency between fields,
 * such as a finish after the start, rests with the callers that fill them in.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.LauncherType;
import com.fenvetra.ee.controller.api.constants.WorkflowExecutionStatus;

import java.util.Date;

public class WorkflowExecution extends APersistentObject {
    private WorkflowExecutionStatus status;
    private Date startTime;
    private Date finishTime;
    /**
     * The long ids default to 0 until set, so 0 reads the same as an unset id.
     */
    private long launcherId;
    private LauncherType launcherType;
    private long masterWorkflowId;
    private long workflowSnapshotId;
    private String workflowName;
    private String reason;
    /**
     * Both arrays are stored and returned by reference, so changes made through a caller's array
     * show in this object.
     */
    private ActivityExecution[] activityExecutions;
    private NameValuePair[] propertyBindingValues;

    public long getMasterWorkflowId() {
        return this.masterWorkflowId;
    }

    public void setMasterWorkflowId(long masterWorkflowId) {
        this.masterWorkflowId = masterWorkflowId;
    }

    public long getWorkflowSnapshotId() {
        return this.workflowSnapshotId;
    }

    public void setWorkflowSnapshotId(long workflowSnapshotId) {
        this.workflowSnapshotId = workflowSnapshotId;
    }

    public String getWorkflowName() {
        return this.workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public WorkflowExecutionStatus getStatus() {
        return this.status;
    }

    public void setStatus(WorkflowExecutionStatus status) {
        this.status = status;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public long getLauncherId() {
        return this.launcherId;
    }

    public void setLauncherId(long launcherId) {
        this.launcherId = launcherId;
    }

    public LauncherType getLauncherType() {
        return this.launcherType;
    }

    public void setLauncherType(LauncherType launcherType) {
        this.launcherType = launcherType;
    }

    public ActivityExecution[] getActivityExecutions() {
        return this.activityExecutions;
    }

    public void setActivityExecutions(ActivityExecution[] activityExecutions) {
        this.activityExecutions = activityExecutions;
    }

    public NameValuePair[] getPropertyBindingValues() {
        return this.propertyBindingValues;
    }

    public void setPropertyBindingValues(NameValuePair[] propertyBindingValues) {
        this.propertyBindingValues = propertyBindingValues;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
