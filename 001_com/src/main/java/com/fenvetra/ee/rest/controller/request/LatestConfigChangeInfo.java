/*
 * A generic holder that pairs a timestamp with one config value of any type T, both set in the
 * constructor and replaceable through setters.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * Info about the latest config change: a timestamp and the config objects.
 */
public class LatestConfigChangeInfo<T> implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	/**
	 * No no-argument constructor is declared, so creating an instance needs both values.
	 */
	public LatestConfigChangeInfo(long timestamp,T configObjects){
		
		this.timestamp = timestamp;
		this.configObjects = configObjects;
	}
	
	private long timestamp;
		
	private T configObjects;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the stored object itself, so changes a caller makes to a mutable T also change this
	 * holder.
	 */
	public T getConfigObjects() {
		return configObjects;
	}

	public void setConfigObjects(T configObjects) {
		this.configObjects = configObjects;
	}
	
}
