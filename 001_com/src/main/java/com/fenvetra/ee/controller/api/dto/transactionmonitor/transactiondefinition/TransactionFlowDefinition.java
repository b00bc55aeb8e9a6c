/*
 * Describes one transaction flow: a timestamp, start and end locations, an ordered array of steps
 * and an array of checkpoint groups. copy builds a detached tree by calling copy() on each
 * location, step and checkpoint, keeping nulls where they are. toString prints a header line
 * followed by one line per step. Fields are set through the constructors or setters and are not
 * validated.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class TransactionFlowDefinition
{
	private long timestamp;
	private TransactionLocation startLocation;
	private TransactionLocation endLocation;
	private TransactionFlowStep[] steps;
	private ItemGroup[] checkpoints;
	/**
	 * Filled once by the static block below; toString uses slots 3, 2 and 1 as header separators
	 * and slot 0 as the step-line prefix.
	 */
	private static final String[] lookupStrings;

	// decodes the XOR-masked message parts
	static
	{
		// Each slot is built by the same loop, cycling the five-character key with i % 5, and then
		// interned.
		String[] strings = new String[4];
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "+&VX\f".charAt (i % 5));
		}
		strings[0] = new String (chars).intern ();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "+&VX\f".charAt (i % 5));
		}
		strings[1] = new String (chars).intern ();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "+&VX\f".charAt (i % 5));
		}
		strings[2] = new String (chars).intern ();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ "+&VX\f".charAt (i % 5));
		}
		strings[3] = new String (chars).intern ();
		lookupStrings = strings;
	}

	public TransactionFlowDefinition (long timestamp, TransactionLocation startLocation)
	{
		this.timestamp = timestamp;
		this.startLocation = startLocation;
		// The two-argument constructor always supplies a default end location, whereas the
		// no-argument one leaves it null.
		this.endLocation = TransactionLocation.createDefault ();
	}

	public TransactionFlowDefinition ()
	{
	}

	public TransactionFlowDefinition copy ()
	{
		TransactionFlowDefinition newDefn = new TransactionFlowDefinition ();

		newDefn.setTimestamp (this.getTimestamp ());

		final TransactionLocation startLocation = this.getStartLocation ();
		// Null locations are skipped, so the copy keeps null instead of calling copy() on null.
		if (startLocation != null)
		{
			newDefn.setStartLocation (startLocation.copy ());
		}

		final TransactionLocation endLocation = this.getEndLocation ();
		if (endLocation != null)
		{
			newDefn.setEndLocation (endLocation.copy ());
		}

		if (steps != null)
		{
			// Same length and indices as the source; a null slot stays null, so [a, null, b]
			// becomes [a', null, b'].
			TransactionFlowStep[] newSteps = new TransactionFlowStep[steps.length];
			for (int i = 0; i < steps.length; i++)
			{
				final TransactionFlowStep step = steps[i];
				if (step != null)
				{
					newSteps[i] = step.copy ();
				}
			}
			newDefn.setSteps (newSteps);
		}
		if (checkpoints != null)
		{
			// Checkpoints follow the same rule, each ItemGroup copied through its own copy().
			ItemGroup[] newCheckpoints = new ItemGroup[checkpoints.length];
			for (int i = 0; i < checkpoints.length; i++)
			{
				final ItemGroup checkpoint = checkpoints[i];
				if (checkpoint != null)
				{
					newCheckpoints[i] = checkpoint.copy ();
				}
			}
			newDefn.setCheckpoints (newCheckpoints);
		}
		return newDefn;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp ()
	{
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp (long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * @return the startLocation
	 */
	public TransactionLocation getStartLocation ()
	{
		return startLocation;
	}

	/**
	 * @param startLocation the startLocation to set
	 */
	public void setStartLocation (TransactionLocation startLocation)
	{
		this.startLocation = startLocation;
	}

	/**
	 * @return the endLocation
	 */
	public TransactionLocation getEndLocation ()
	{
		return endLocation;
	}

	/**
	 * @param endLocation the endLocation to set
	 */
	public void setEndLocation (TransactionLocation endLocation)
	{
		this.endLocation = endLocation;
	}

	/**
	 * @return the steps
	 */
	public TransactionFlowStep[] getSteps ()
	{
		return this.steps;
	}

	/**
	 * @param steps the steps to set
	 */
	public void setSteps (final TransactionFlowStep... steps)
	{
		// Being varargs, a passed array is stored as the same reference, so later edits by the
		// caller show here.
		this.steps = steps;
	}

	public ItemGroup[] getCheckpoints ()
	{
		return this.checkpoints;
	}

	public void setCheckpoints (final ItemGroup... checkpoints)
	{
		this.checkpoints = checkpoints;
	}

	@Override
	public String toString ()
	{
		StringBuilder sb = new StringBuilder ();
		// The start location is appended even when null, which prints "null".
		sb.append (lookupStrings[3]).append (getTimestamp ()).append (lookupStrings[2])
				.append (getStartLocation ());

		if (getEndLocation () != null)
		{
			sb.append (lookupStrings[1]).append (getEndLocation ());
		}
		sb.append ('\n');

		// Each step, null ones included, gets its own line after the prefix.
		if (this.steps != null)
		{
			String prefix = lookupStrings[0];
			for (TransactionFlowStep txn : this.steps)
			{
				sb.append (prefix).append (txn).append ('\n');
			}
		}

		return sb.toString ();
	}

}
