package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

/**
 * Signals that an error has occured during the bytecode inlining process, such
 * as a named reference that could not be resolved.
 * 
 */
public class InlineException extends Exception
{
	private static final long serialVersionUID = 1L;

	private static final String messagePrefix = "".intern();

	InlineException(String message)
	{
		super(messagePrefix + message);
	}
}
