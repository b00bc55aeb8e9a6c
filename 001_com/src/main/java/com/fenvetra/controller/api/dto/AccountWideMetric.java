/*
 * AccountWideMetric links a metric's fully qualified name to an account id. Its toString lists the
 * inherited id and name together with the qualified name, using fragments decoded once when the
 * class loads.
 */
package com.fenvetra.controller.api.dto;

public class AccountWideMetric extends AConfigObject {

	private String fullyQualifiedName;

	/**
	 * As a primitive, accountId reads 0 until setAccountId is called.
	 */
	private long accountId;	

	// Text fragments used by toString, stored XOR-encoded.
	private static final String[] TEXT = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}	
	public void setFullyQualifiedName(String fullyQualifiedName) {
		this.fullyQualifiedName = fullyQualifiedName;
	}
	
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	
	@Override
	public String toString()
	{
		// TEXT[5] is placed between each field as a separator. getId and getName come from the
		// parent class, and accountId does not appear in the output.
		return new StringBuilder()
			.append(TEXT[1]).append(super.toString())
			.append(TEXT[5]).append(TEXT[4]).append(getId())
			.append(TEXT[5]).append(TEXT[3]).append(this.fullyQualifiedName)
			.append(TEXT[5]).append(TEXT[0]).append(getName())
			.append(TEXT[5]).append(TEXT[2])
			.toString();
	}

}
