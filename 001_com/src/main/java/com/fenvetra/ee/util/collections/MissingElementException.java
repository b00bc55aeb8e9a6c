package com.fenvetra.ee.util.collections;

import java.util.NoSuchElementException;

public class MissingElementException extends NoSuchElementException
{
	private final Throwable cause;

	/**
	 * Calls {@link NoSuchElementException#NoSuchElementException()}.
	 */
	public MissingElementException()
	{
		cause = null;
	}

	/**
	 * Creates the exception with the given message and no cause.
	 * @param msg the message.
	 */
	public MissingElementException(String msg)
	{
		this(msg, null);
	}

	/**
	 * Calls {@link NoSuchElementException#NoSuchElementException(String)} with the given message and keeps the given cause.
	 */
	public MissingElementException(String msg, Throwable rootCause)
	{
		super(msg);
		cause = rootCause;
	}
	
	/**
	 * @return the cause passed into this class's constructor, which may be null.
	 */
	@Override
	public final Throwable getCause()
	{
		return cause;
	}

}
