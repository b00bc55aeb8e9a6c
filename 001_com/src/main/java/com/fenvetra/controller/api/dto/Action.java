/*
 * Action is an abstract base for configured actions, holding a priority and a description. Each
 * subclass supplies deepCopy(Application), and the concrete overload helps with the fields shared
 * by all actions.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;

public abstract class Action extends AAppConfigObject implements Serializable {

	private static final long serialVersionUID = 5215416718466086288L;
	private int priority;
	private String description;
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Create a deep copy of the action
	 */
	public abstract Action deepCopy(Application application);
	
	/**
	 * This fills the given action instead of creating one. It sets the id to 0 and copies the
	 * priority, but leaves the description untouched, and it returns the same object it was
	 * passed.
	 */
	public Action deepCopy(Action action, Application application) {
		action.setId(0L);
		action.setPriority(getPriority());

		return action;
	}
	
	/**
	 * Ids come back in the same order as the actions. An empty array gives an empty result, while
	 * a null array or a null element throws NullPointerException.
	 */
	public static Long[] convertActionsToIds(Action[] actions) {
		final Long[] ids = new Long[actions.length];
		for (int i = 0; i < actions.length; i++) {
			ids[i] = actions[i].getId();
		}
		return ids;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
