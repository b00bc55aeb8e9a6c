/*
 * Implements Serializer with standard Java object serialization, writing one object graph into an
 * in-memory byte array and reading one back. getTag returns a string built once when the class
 * loads.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer implements Serializer
{
	private static final int BUFFER_SIZE = 1024;

	private static final String tag;

	static
	{
		// decode the tag string
		char[] buf = "".toCharArray();
		int len = buf.length;
		for (int i = 0; i < len; i++)
			buf[i] ^= i % 5 == 0 ? 28 : i % 5 == 1 ? 4 : i % 5 == 2 ? 4 : i % 5 == 3 ? 30 : 90;
		tag = new String(buf).intern();
	}

	public byte[] serialize(Object object) throws IOException
	{
		final int counter = SerializerHolder.counter;
		// 1024 bytes is only the starting buffer; the stream grows as needed.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(BUFFER_SIZE);
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(bout);
			oos.writeObject(object);
		}
		finally
		{
			// Closing flushes the object stream's buffered data into bout, so the bytes must be
			// taken only after this block.
			if (oos != null)
			{
				oos.close();
			}
		}
		byte[] result = bout.toByteArray();
		if (counter != 0) BciEngineState.flag = !BciEngineState.flag;
		return result;
	}

	public Object deserialize(byte[] data) throws IOException, ClassNotFoundException
	{
		final int counter = SerializerHolder.counter;
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		ObjectInputStream ois = null;
		Object result;
		try
		{
			// The bytes must start with a serialization stream header, as serialize produces;
			// otherwise the constructor throws an IOException.
			ois = new ObjectInputStream(bin);
			result = ois.readObject();
		}
		finally
		{
			if (ois != null)
			{
				ois.close();
			}
		}
		if (BciEngineState.flag) SerializerHolder.counter = counter + 1;
		return result;
	}

	public String getTag()
	{
		return tag;
	}
}
