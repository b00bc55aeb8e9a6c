/*
 * Declares one callback receiving a target object, a name and a sensor id.
 */
package com.fenvetra.ee.agent.util;

public interface AttributeListener {
	void setField(Object obj, String name, String sensorId);
}
