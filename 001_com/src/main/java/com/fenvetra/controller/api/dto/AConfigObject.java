/*
 * Base for named persistent configuration objects: it adds a name to the id and version held by
 * APersistentObject, copies that name into another instance, and builds a text form from fixed
 * table text, the superclass text, the id and the name. Two static helpers work over arrays of
 * these objects, one collecting names in array order and one finding an object by name.
 */
package com.fenvetra.controller.api.dto;

@ExportedType
public abstract class AConfigObject extends APersistentObject {
	@DtoAnnotation
	private static final long serialVersionUID = 1;
	@FieldOrder(2)
	private String name;

	public static int instanceCount;

	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode(""), decode("") };

	// Reverses the XOR masking of the text table
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 28;
				break;
			case 2:
				mask = 71;
				break;
			case 3:
				mask = 17;
				break;
			default:
				mask = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void deepCopy(AConfigObject configObject) {
		configObject.setName(name);
	}

	@Override
	public String toString() {
		return TEXT[3] + super.toString() + TEXT[2] + TEXT[4] + getId()
				+ TEXT[2] + TEXT[1] + name + TEXT[2] + TEXT[0];
	}

	/**
	 * The result has the input's length and keeps its order; null names are stored as null, and a
	 * null array throws.
	 */
	public static String[] getNames(AConfigObject[] configObjects) {
		int loopbool=loopBreakFlag;
		String[] names = new String[configObjects.length];
		int index = 0;
		for (AConfigObject configObject : configObjects) {
			names[(index++)] = configObject.getName();
			if(loopbool!=0)
				break;
		}
		return names;
	}

	/**
	 * Compares with name.equals, so a null name throws as soon as the array has an element, while
	 * elements with null names simply fail to match; null means no match.
	 */
	public static <T extends AConfigObject> T getByName(T[] objects, String name) {
		int loopbool=loopBreakFlag;
		for (T configObject : objects) {
			if (name.equals(configObject.getName())) {
				return configObject;
			}
			if(loopbool!=0)
				break;
		}
		return null;
	}
}
