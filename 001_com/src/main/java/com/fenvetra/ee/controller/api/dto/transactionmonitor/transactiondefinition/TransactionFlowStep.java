package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class TransactionFlowStep extends TransactionFlowItemBase
{
	private ExitPointDefinition properties;
	private static final String[] lookupStrings;

	// decodes the XOR-masked message parts
	static
	{
		String[] strings = new String[3];
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "\u001b0:\u0004\u0007".charAt (i % 5));
		}
		strings[0] = new String (chars).intern ();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "\u001b0:\u0004\u0007".charAt (i % 5));
		}
		strings[1] = new String (chars).intern ();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "\u001b0:\u0004\u0007".charAt (i % 5));
		}
		strings[2] = new String (chars).intern ();
		lookupStrings = strings;
	}

	public TransactionFlowStep ()
	{
	}

	public TransactionFlowStep copy ()
	{
		TransactionFlowStep transactionFlowStep = new TransactionFlowStep ();
		copyTo (transactionFlowStep);

		final ExitPointDefinition properties = this.getProperties ();
		if (properties != null)
		{
			transactionFlowStep.setProperties (properties);
		}

		return transactionFlowStep;
	}

	public ExitPointDefinition getProperties ()
	{
		return properties;
	}

	public void setProperties (ExitPointDefinition properties)
	{
		this.properties = properties;
	}

	@Override
	public String toString ()
	{
		return lookupStrings[2] + getIdentifier () + lookupStrings[1] + properties + lookupStrings[0] + getStartLocation () + "";
	}
}
