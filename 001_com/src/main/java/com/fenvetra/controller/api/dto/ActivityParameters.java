package com.fenvetra.controller.api.dto;

public abstract class ActivityParameters extends APersistentObject {

	protected long[] copyOf(long[] original, int newLength) {
	    long[] arr = new long[newLength];
	    System.arraycopy(original, 0, arr, 0, Math.min(original.length, newLength));
	    return arr;
	}
	
	
	// hashCode is not supported for this type and always throws
	@Override
	public int hashCode() {
		throw new UnsupportedOperationException(hashCodeMessage);
	}
	private static final String hashCodeMessage = "".intern();
 }
