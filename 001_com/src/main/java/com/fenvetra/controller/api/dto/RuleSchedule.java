/*
 * Adds an end-time cron expression to the inherited schedule, with a deepCopy that rebinds it to
 * another application and an equality test based only on the two cron expressions.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;
import java.util.Objects;

public class RuleSchedule extends Schedule implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String endTimeCronExpr;

    @Override
    public Schedule deepCopy(final Application application)
    {
        // The copy takes the target application's id and id 0 instead of this schedule's id.
        final RuleSchedule ruleSchedule = new RuleSchedule();
        ruleSchedule.setApplicationId(application.getId());
        ruleSchedule.setCronExpr(getCronExpr());
        ruleSchedule.setDesc(getDesc());
        ruleSchedule.setDisplayProperties(getDisplayProperties());
        ruleSchedule.setEndTimeCronExpr(getEndTimeCronExpr());
        ruleSchedule.setId(0L);
        ruleSchedule.setName(getName());
        return ruleSchedule;
    }

	public String getEndTimeCronExpr()
	{
		return endTimeCronExpr;
	}

	public void setEndTimeCronExpr(String endTimeCronExpr)
	{
		this.endTimeCronExpr = endTimeCronExpr;
	}
	
	@Override
	public final boolean equals(final Object obj)
	{
		if (obj == this)
		    return true;
		if (obj instanceof RuleSchedule)
		{
			final RuleSchedule thatSchedule = (RuleSchedule) obj;
			// Name, description, id and application are ignored here; this side's cron expression
			// must be non-null or the call throws, while a null on the other side just yields
			// false.
			if (!this.getCronExpr().equals(thatSchedule.getCronExpr()))
			    return false;
			if (!Objects.equals(this.getEndTimeCronExpr(), thatSchedule.getEndTimeCronExpr()))
			    return false;
			return true;
		}
		return false;
	}
	
}
