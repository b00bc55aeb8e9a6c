/*
 * ActionSchedule is a Schedule that carries actions. Its deepCopy builds a new schedule for a
 * target application, copying the schedule fields and copying each action through that action's
 * own deepCopy.
 */
package com.fenvetra.controller.api.dto;

public class ActionSchedule extends Schedule{
	
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1150750533533951285L;
	
	private Action[] actions;
	
	@Override
	public Schedule deepCopy(Application application) {
		ActionSchedule actionSchedule = new ActionSchedule();
		
		// The copy takes the target application's id and has its own id set to 0, while the cron
		// expression, description, display properties and name come from this schedule.
		actionSchedule.setApplicationId(application.getId());
		actionSchedule.setCronExpr(getCronExpr());
		actionSchedule.setDesc(getDesc());
		actionSchedule.setDisplayProperties(getDisplayProperties());
		actionSchedule.setId(0L);
		actionSchedule.setName(getName());
		
		// Every action goes through its own deepCopy, so the new schedule gets a new array of
		// copies, not the source actions. A null actions field throws NullPointerException at this
		// line.
		final Action[] actions = new Action[this.actions.length];
		for (int i = 0; i < this.actions.length; i++) {
			actions[i] = this.actions[i].deepCopy(application);
		}
		actionSchedule.setActions(actions);
		
		return actionSchedule;
	}

	public Action[] getActions() {
		return actions;
	}

	public void setActions(Action[] actions) {
		this.actions = actions;
	}
}
