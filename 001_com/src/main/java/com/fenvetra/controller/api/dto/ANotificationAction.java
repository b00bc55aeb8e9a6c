/*
 * Adds a time zone string to an action and carries it over when the action is deep-copied into
 * another instance for an application.
 */
package com.fenvetra.controller.api.dto;

public abstract class ANotificationAction extends Action  {
	
	private static final long serialVersionUID = 1L;
	
	private String timeZone;
	
	public ANotificationAction deepCopy(ANotificationAction newAction, Application application) {
		super.deepCopy(newAction, application);
		newAction.setTimeZone(getTimeZone());
		return newAction;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
}
