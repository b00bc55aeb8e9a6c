/*
 * Adds a workflow reference and runtime activity parameters to Action, and overrides deepCopy.
 */
package com.fenvetra.controller.api.dto;

public class WorkflowAction extends Action {
    private static final long serialVersionUID = 93168840807163867L;
    private Workflow workflow;
    private WorkflowActionRuntimeActivityParameters[] runtimeActivityParameters;

    @Override
    public WorkflowAction deepCopy(Application destApp) {
        WorkflowAction workflowActionCopy = new WorkflowAction();
        super.deepCopy(workflowActionCopy, destApp);
        Workflow workflowCopy = new Workflow();
        workflowCopy.setId(this.getWorkflow().getId());
        workflowActionCopy.setWorkflow(workflowCopy);
        return workflowActionCopy;
    }

    public Workflow getWorkflow() {
        return this.workflow;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    public WorkflowActionRuntimeActivityParameters[] getRuntimeActivityParameters() {
        return this.runtimeActivityParameters;
    }

    /**
     * Varargs, so callers may pass separate values or an array; an array passed directly is stored
     * by reference.
     */
    public void setRuntimeActivityParameters(WorkflowActionRuntimeActivityParameters... runtimeActivityParameters) {
        this.runtimeActivityParameters = runtimeActivityParameters;
    }

    /**
     * Returns the same value as the serialVersionUID field.
     */
    public static long getSerialVersionUID() {
        return 93168840807163867L;
    }
}
