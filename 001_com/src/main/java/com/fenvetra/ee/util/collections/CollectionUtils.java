package com.fenvetra.ee.util.collections;

import com.fenvetra.ee.util.reflect.TypeNames;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionUtils
{
	private static final String[] strings;
	public static <T> String toAbbreviatedString(ArrayList<T> list, int maxCharacterCount)
	{
		if (list == null)
		{
			return strings[6];
		}

		else
		{
			int lastIndex = list.size() - 1;
			if (lastIndex == -1)
			{
				return strings[5];
			}

			else
			{
				// Calculate the 'string' representation
				StringBuilder sb = new StringBuilder();

				sb.append('[');

				// Loop through and build the string
				for (int i = 0; ; i++)
				{
					String e = String.valueOf(list.get(i));
					if (e.length() > maxCharacterCount)
					{
						sb.append(e.substring(0, maxCharacterCount));
						sb.append(truncationMarker(maxCharacterCount));
					}

					else
					{
						sb.append(e);
					}

					if (i == lastIndex)
					{
						return sb.append(']').toString();
					}

					if (sb.length() > maxCharacterCount)
					{
						sb.append(truncationMarker(maxCharacterCount));
						return sb.toString();
					}

					sb.append(strings[4]);
				}
			}
		}
	}

	public static String truncationMarker(int maxCharacterCount)
	{
		return strings[0] + maxCharacterCount + strings[1];
	}
	
	private CollectionUtils()
	{
	}
	
	/**
	 * Returns a list which is the concatenation of the two arrays.  If one of the given arrays is null, it will be ignored.  If both are null, an empty list will be
	 * returned.  
	 * 
	 * @param <T> the type of object in the given arrays.  May be inferred by the parameterization of the first argument if the second parameter is the same.
	 * @param array1 the first array of elements to put into the returned list.  Iteration order will be same as this array.  May be null.
	 * @param array2 the second array of elements to put into the returned list.  Iteration order will be same as this array.  May be null.
	 * 
	 * @return a list containing all the elements of the first array, followed by all the elements of the second array.  
	 * Will never be null!
	 */
	public static <T> List<T> concat(T[] array1, T[] array2)
	{
		List<T> list = new ArrayList<T>();
		if (array1 != null)
		{
			for (T t : array1)
			{
				list.add(t);
			}
		}
		if (array2 != null)
		{
			for (T t : array2)
			{
				list.add(t);
			}
		}
		return list;
	}
	
	public static long[] toLongArray(Set<Long> set)
	{
		if (set == null)
		{
			return null;
		}
		
		long[] array = new long[set.size()];
		int ii = 0;
		
		for (long l : set)
		{
			array[ii++] = l;
		}
		
		return array;
	}
	
	public static long[] toLongArray(List<Long> list)
	{
		if (list == null)
		{
			return null;
		}
		
		long[] array = new long[list.size()];
		int ii = 0;
		
		for (long l : list)
		{
			array[ii++] = l;
		}
		
		return array;
	}

	/**
	 * @return an array of type int[] with newLength length
	 * @throws NegativeArraySizeException -
	 *             when newLength < 0
	 */
	public static int[] copyOf(int[] original, int newLength)
	{
		int[] copy = new int[newLength];
		System.arraycopy(original, 0, copy, 0, newLength);
		return copy;
	}
	
	public static List<Long> toLongList(long[] array)
	{
		if (array == null)
		{
			return null;
		}
		else
		{
			List<Long> list = new ArrayList<Long>(array.length);
			for (long l: array)
			{
				list.add(Long.valueOf(l));
			}
			return list;
		}
	}

	/**
	 * Returns an array filled with a particular value.
	 * 
	 * @param <T> The type of the array to create.
	 * @param initialValue The starting value to store in the array.  Cannot be null.
	 * @param arraySize The number of elements to create, stored in the returned array.  Must be non-negative.
	 * @return an array of objects that are instances of the given class which were initialized with a given initial value.  Never null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] filledArray(T initialValue, int arraySize)
	{
		T[] array = (T[])TypeNames.newArray(initialValue, arraySize);
		for (int i = 0; i < arraySize; i++)
		{
			array[i] = initialValue;
		}
		return array;
	}
	
	/**
	 * <p>Converts the given argument to a string and returns it.  If the argument is null, the empty string is returned. 
	 * Arrays and maps are converted by dedicated helpers; any other object is converted with {@link Object#toString()}.</p>
	 * 
	 * <p>If an exception is thrown by the argument's toString, then the returned string is built from the type names
	 * of the exception and of the object passed in, so that execution can continue.</p>
	 * 
	 * @param object The object to convert to a string.
	 * 
	 * @return the string representation of the given object.  If the object is null, then
	 * the empty string is returned. Never null.
	 * 
	 */
	public static String safeToString(Object object)
	{
		String result = "";
		if (object != null)
		{
			if (TypeNames.isArray(object.getClass()))
			{
				result = ArrayFiller.arrayToString(object);
				return result;
			}

			if (ArrayFiller.isMap(object))
			{
				result = ArrayFiller.mapToString(object);
			}

			else
			{
				try
				{
					result = object.toString();
				}
				catch (Exception e)
				{

					StringBuilder sb = new StringBuilder();

					sb.append(strings[2]).
						   append(TypeNames.simpleName(e.getClass())).
						   append(strings[3]).
							append(TypeNames.simpleName(object.getClass()));

					result = sb.toString();
				}

			}
		}

		return result;
	}


	public static <T> List<T> toList(T...these)
	{
		if (these == null)
		{
			return new ArrayList<T>(0);
		}

		else
		{
			return CollectionUtils2.asList(these);
		}
	}
	
	static
	{
	   String str [] = new String[7];
		char[] chars = "".toCharArray();
		final int loopLimit = chars.length;
		for (int x = 0; x < loopLimit; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[0] = new String(chars).intern();
		chars = "".toCharArray();
		final int loopLimit2 = chars.length;
		for (int x = 0; x < loopLimit2; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[1] = new String(chars).intern();
		chars = "".toCharArray();
		final int loopLimit3 = chars.length;
		for (int x = 0; x < loopLimit3; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[2] = new String(chars).intern();
		chars = "".toCharArray();
		final int loopLimit4 = chars.length;
		for (int x = 0; x < loopLimit4; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[3] = new String(chars).intern();
		chars = "".toCharArray();
		final int loopLimit5 = chars.length;
		for (int x = 0; x < loopLimit5; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[4] = new String(chars).intern();	
		chars = "".toCharArray();
		final int loopLimit6 = chars.length;
		for (int x = 0; x < loopLimit6; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[5] = new String(chars).intern();
    		chars = "".toCharArray();
		final int loopLimit7 = chars.length;
		for (int x = 0; x < loopLimit7; x++)
		{
		  chars[x] ^= (char)(x % 5 == 0 ? 122 : x % 5 == 1 ? 114 : x % 5 == 2 ? 112 : x % 5 == 3 ? 52 : 126);
		}
		str[6] = new String(chars).intern();
		strings = str;
	}
}
