/*
 * Converts objects to byte arrays and back, and supplies a string tag.
 */
package com.fenvetra.ee.util;

import java.io.IOException;

public interface Serializer
{
	byte[] serialize(Object object) throws IOException;

	Object deserialize(byte[] data) throws IOException, ClassNotFoundException;
	
	String getTag();
}
