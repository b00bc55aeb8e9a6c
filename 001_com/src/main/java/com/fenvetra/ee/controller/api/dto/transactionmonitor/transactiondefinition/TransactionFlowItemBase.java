/*
 * Holds the fields shared by transaction flow items: identifier, label, start and end locations,
 * weight and a required flag. Subclasses such as TransactionFlowStep create an empty instance and
 * call copyTo to fill it before copying their own fields.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class TransactionFlowItemBase
{
	private TransactionFlowItemIdentifier identifier;
	private TransactionLocation startLocation;
	private String label;
	private TransactionLocation endLocation;
	/**
	 * Primitive fields stay 0 and false until set; copyTo copies them by value.
	 */
	private float weight;
	private boolean required;

	public TransactionFlowItemBase ()
	{
	}

	/**
	 * Identifier and label are shared by reference, while locations are duplicated through copy().
	 * A null location on this object leaves the target's field untouched rather than clearing it.
	 */
	protected void copyTo (TransactionFlowItemBase txnFlowItemBase)
	{
		txnFlowItemBase.setIdentifier (this.getIdentifier ());
		final TransactionLocation startLocation = this.getStartLocation ();
		if (startLocation != null)
		{
			txnFlowItemBase.setStartLocation (startLocation.copy ());
		}
		txnFlowItemBase.setLabel (this.getLabel ());
		final TransactionLocation endLocation = this.getEndLocation ();
		if (endLocation != null)
		{
			txnFlowItemBase.setEndLocation (endLocation.copy ());
		}
		txnFlowItemBase.setWeight (this.getWeight ());
		txnFlowItemBase.setRequired (this.isRequired ());
	}

	public TransactionFlowItemIdentifier getIdentifier ()
	{
		return identifier;
	}

	public void setIdentifier (final TransactionFlowItemIdentifier identifier)
	{
		this.identifier = identifier;
	}

	public TransactionLocation getStartLocation ()
	{
		return startLocation;
	}

	/**
	 * The parameter name differs, but it sets startLocation, the field that copyTo and
	 * getStartLocation read.
	 */
	public void setStartLocation (final TransactionLocation entryLocation)
	{
		this.startLocation = entryLocation;
	}

	public String getLabel ()
	{
		return label;
	}

	public void setLabel (String label)
	{
		this.label = label;
	}

	/**
	 * @return the endLocation
	 */
	public TransactionLocation getEndLocation ()
	{
		return this.endLocation;
	}

	/**
	 * @param endLocation the endLocation to set
	 */
	public void setEndLocation (TransactionLocation endLocation)
	{
		this.endLocation = endLocation;

	}

	/**
	 * @return the weight
	 */
	public float getWeight ()
	{
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight (float weight)
	{
		this.weight = weight;
	}

	/**
	 * @return the required
	 */
	public boolean isRequired ()
	{
		return required;
	}

	/**
	 * @param required the required to set
	 */
	public void setRequired (boolean required)
	{
		this.required = required;
	}
}
