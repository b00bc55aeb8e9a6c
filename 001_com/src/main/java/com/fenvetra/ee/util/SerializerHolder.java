/*
 * Holds a single Serializer, an ObjectSerializer created when this class loads, and hands it out
 * through getSerializer.
 */
package com.fenvetra.ee.util;

public class SerializerHolder
{
	private Serializer serializer;

	private static SerializerHolder INSTANCE = new SerializerHolder();

	public static int counter;

	private SerializerHolder()
	{
		serializer = new ObjectSerializer();
	}

	public static final Serializer getSerializer()
	{
		return INSTANCE.serializer;
	}
}
