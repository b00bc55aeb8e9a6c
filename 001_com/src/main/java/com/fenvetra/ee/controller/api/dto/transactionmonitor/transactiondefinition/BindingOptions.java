package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class BindingOptions
{
	private boolean active;
	private String label;
	private MatchRuleFlags binding;
	
	/**
	 * @return the active
	 */
	public boolean isActive ()
	{
		return this.active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive (boolean active)
	{
		this.active = active;
	}
	/**
	 * @return the label
	 */
	public String getLabel ()
	{
		return this.label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel (String label)
	{
		this.label = label;
	}
	/**
	 * @return the binding
	 */
	public MatchRuleFlags getBinding ()
	{
		return this.binding;
	}
	/**
	 * @param binding the binding to set
	 */
	public void setBinding (MatchRuleFlags binding)
	{
		this.binding = binding;
	}
}
