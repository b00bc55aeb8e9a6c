/*
 * Attaches an application id to a named config object and adds that id to the text form built
 * around the superclass text.
 */
package com.fenvetra.controller.api.dto;

@ExportedType
public class AAppConfigObject extends AConfigObject {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	@FieldOrder(2)
	private long applicationId;

	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode("") };

	// Reverses the XOR masking of the text table
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Each character is XORed with one of five masks picked by its index modulo 5, so
			// index 7 gets the case 2 mask and index 10 gets the case 0 mask.
			switch (i % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(long application) {
		applicationId = application;
	}

	@Override
	public String toString() {
		return TEXT[2] + super.toString() + TEXT[3] + TEXT[1] + applicationId
				+ TEXT[3] + TEXT[0];
	}

}
