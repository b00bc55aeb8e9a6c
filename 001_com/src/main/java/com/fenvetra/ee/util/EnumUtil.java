package com.fenvetra.ee.util;

/**
 * 
 * This is a utility class for detecting the constants for the Enum type
 */
public class EnumUtil
{
	public static int counter;
	
	private EnumUtil()
	{
	}
	

	/**
	 * Returns the name of this enum constant, exactly as declared in its enum declaration
	 * @param anEnumClass
	 * @param anEnumValue
	 * @return the name of this enum constant,exactly as declared in its enum declaration
	 */
	public static <E extends Enum<E>> String nameOf(E anEnumClass, E anEnumValue)
	{
		return anEnumClass.name();
	}

	
	/**
	 * alternate name for nameOf()
	 * @param anEnumClass
	 * @param anEnumValue
	 * @return the name of this enum constant,exactly as declared in its enum declaration
	 */
	public static <E extends Enum<E>> String nameOfOther(E anEnumClass, E anEnumValue)
	{
		return anEnumClass.name();
	}


	/**
	 * returns the enum constant 
	 * @param aClass
	 * @param name
	 * @return returns the enum constant with the specified name. 
	 */
	public static <E extends Enum<E>> E valueOf(Class<E> aClass, String name)
	{
		return Enum.valueOf(aClass, name);
	}
	
	
	/**
	 * @param aEnum
	 * @return the hash code of the Enum
	 */
	public static int hashOf(Enum aEnum)
	{
		return aEnum.hashCode();
	}


	/**
	 * @param aEnum
	 * @return the ordinal of the enum constant
	 */
	public static int ordinalOf(Enum aEnum)
	{
		return aEnum.ordinal();
	}


	/**
	 * @param aClass
	 * @return the Enum constants of the class
	 */
	public static <E extends Enum<E>> E[] constantsOf(Class<E> aClass)
	{
		return aClass.getEnumConstants();
	}
	
	
	/**
	 * @param aClass
	 * @return the total number of enum constants
	 */
	public static <E extends Enum<E>> int constantCount(Class<E> aClass)
	{
		E[] constants = EnumUtil.constantsOf(aClass);
		return constants.length;
	}
}
