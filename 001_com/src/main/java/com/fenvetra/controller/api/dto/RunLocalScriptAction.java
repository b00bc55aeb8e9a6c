/*
 * A runbook action holding a script path, a timeout, arrays of log paths and script outputs, and a
 * flag for collecting outputs; deepCopy builds a new action for another application.
 */
package com.fenvetra.controller.api.dto;

public class RunLocalScriptAction extends ARunBookAction {

     private static final long serialVersionUID = 1L;

     private String scriptPath;
     private int timeoutMinutes;

     /**
      * Both arrays start empty rather than null, so a newly built action can be iterated without a
      * null check.
      */
     private String[] logPaths = new String[0];
     private String[] scriptOutputs = new String[0];
	 private boolean collectScriptOutputs;

	 @Override
	public Action deepCopy(final Application application) {
		RunLocalScriptAction action = new RunLocalScriptAction();
		super.deepCopy(action, application);
		action.setScriptPath(this.getScriptPath());
		action.setTimeoutMinutes(this.getTimeoutMinutes());
		// The getters return the fields themselves and the setters store the given array, so the
		// copy shares these two arrays with the original: changing an element in one changes it in
		// the other.
		action.setLogPaths(this.getLogPaths());
		action.setScriptOutputs(this.getScriptOutputs());
		action.setCollectScriptOutputs(this.isCollectScriptOutputs());
		return action;
	}

	public String getScriptPath() {

         return scriptPath;
     }

     public void setScriptPath(String commandPath) {

         this.scriptPath = commandPath;
     }

     public int getTimeoutMinutes() {

         return timeoutMinutes;
     }

     public void setTimeoutMinutes(int timeoutMinutes) {

         this.timeoutMinutes = timeoutMinutes;
     }

     public String[] getLogPaths() {
         return logPaths;
     }

     public void setLogPaths(String[] logPaths) {
         this.logPaths = logPaths;
     }

    public String[] getScriptOutputs() {
        return scriptOutputs;
    }

    public void setScriptOutputs(String[] scriptOutputs) {
        this.scriptOutputs = scriptOutputs;
    }

    public void setCollectScriptOutputs(final boolean collectScriptOutputs) {
        this.collectScriptOutputs = collectScriptOutputs;
    }

    public boolean isCollectScriptOutputs() {
        return collectScriptOutputs;
    }
}
