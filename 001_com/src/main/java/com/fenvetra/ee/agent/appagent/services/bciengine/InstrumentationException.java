/*
 * Checked exception whose message is built by passing the NamedLock to String.format with
 * MESSAGE_FORMAT, which is set when the class is initialised.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class InstrumentationException extends Exception
{
	public InstrumentationException(NamedLock lock)
	{
		super(String.format(MESSAGE_FORMAT, lock));
	}
	private final static String MESSAGE_FORMAT = "".intern();

}
