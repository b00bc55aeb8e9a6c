/*
 * Carries the numeric id of an application component on top of the name, id and version kept by
 * its config-object superclasses, with accessors, a text form and a copy of its fields into
 * another instance.
 */
package com.fenvetra.controller.api.dto;

@ExportedType
public class AAppComponentConfigObject extends AConfigObject implements
		SingularitySerializable {
	@DtoAnnotation
	private static final long serialVersionUID = 1;

	@FieldOrder(2)
	private long applicationComponentId;

	/**
	 * Filled once during class initialization, because the static initializer runs decode on each
	 * entry before any toString call can read the table.
	 */
	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode("") };

	// Reverses the XOR masking of the text table
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 89;
				break;
			case 3:
				mask = 38;
				break;
			default:
				mask = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public long getApplicationComponentId() {
		return applicationComponentId;
	}

	public void setApplicationComponentId(long applicationComponentId) {
		this.applicationComponentId = applicationComponentId;
	}

	@Override
	public String toString() {
		return TEXT[0] + super.toString() + TEXT[1] + TEXT[3]
				+ applicationComponentId + TEXT[1] + TEXT[2];
	}

	/**
	 * Copies into the given target instead of creating one: the superclass copies the name first,
	 * then the component id is set; a null target throws.
	 */
	public void deepCopy(AAppComponentConfigObject componentConfigObject) {
		super.deepCopy(componentConfigObject);
		componentConfigObject.setApplicationComponentId(applicationComponentId);
	}
}
