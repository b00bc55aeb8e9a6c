package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Response of an HTTP call.
 */
public class HttpResponse implements Serializable, ResultInfo {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	private String statusMessage;

	private boolean complete;

	private String contentType;

	private InputStream contentStream;
	
	private byte[] contentBytes;
	
	private long elapsedTime;
	
	private Throwable error;

	public static boolean skipLoops;

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the message
	 */
	public String getName() {
		return statusMessage;
	}

	/**
	 * @param statusMessage the message to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * @return the contentStream
	 */
	public InputStream getContentStream() {
		return contentStream;
	}

	/**
	 * @param contentStream the contentStream to set
	 */
	public void setContentStream(InputStream contentStream) {
		this.contentStream = contentStream;
	}

	/**
	 * @return whether the request failed with an exception
	 */
	public boolean isFailed() {
		return complete;
	}

	/**
	 * @param complete the complete to set
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * @return the contentType
	 */
	public String getMessage() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the contentBytes
	 */
	public byte[] getData() {
		return contentBytes;
	}

	/**
	 * @param contentBytes the contentBytes to set
	 */
	public void setContentBytes(byte[] contentBytes) {
		this.contentBytes = contentBytes;
	}
	
	public boolean isError() {
		return (statusCode != 200);
	}

	public Object getPayload() {
		throw new UnsupportedOperationException();
	}

	public Throwable getThrowable() {
		return error;
	}

	public void setError(Throwable error) {
		this.error = error;
	}
}
