/*
 * Describes a named outcome that carries raw data, a payload, a message, failure and error flags,
 * and a throwable.
 */
package com.fenvetra.ee.util.spi;

public interface ResultInfo {
	public String getName();
	
    public byte[] getData();

    public boolean isFailed();

    public String getMessage();

    public boolean isError();

    public Object getPayload();

    public Throwable getThrowable();
}
