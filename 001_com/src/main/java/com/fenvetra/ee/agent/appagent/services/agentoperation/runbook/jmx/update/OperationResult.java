package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

/*
 * Outcome of one change to an MBean: which attribute or operation, whether it worked, and the
 * output or the error.
 */
public class OperationResult {
    private boolean success;
    private String targetName;
    private String output;
    private String errorMessage;
    private Throwable exception;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
