/*
 * AccountRole is a scoped configuration role with a description, a read-only flag and an array of
 * permissions, each reached through plain accessors. Its toString wraps the parent's toString
 * together with the description and the flag, using fragments decoded once when the class loads.
 */
package com.fenvetra.controller.api.dto;

public class AccountRole extends AScopedConfigObject {
	
	
	private static final long serialVersionUID = 1L;

	private String description;
	
	private boolean readonly;
	
	private Permission[] permissions;

	// Text fragments used by toString, stored XOR-encoded.
	private static final String[] TEXT = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * This uses the same five-key XOR cycle as the other DTOs, but with its own key values, so
	 * fragments cannot be moved between classes.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public Permission[] getPermissions() {
		return permissions;
	}
	public void setPermissions(Permission[] permissions) {
		this.permissions = permissions;
	}
	
	@Override
	public String toString() {
		// TEXT[4] is appended twice as a separator, and the indexes are not used in order. The
		// permissions array is never included in the output.
		return new StringBuilder()
			.append(TEXT[1]).append(super.toString())
			.append(TEXT[4]).append(TEXT[2]).append(this.description)
			.append(TEXT[4]).append(TEXT[0]).append(this.readonly)
			.append(TEXT[3])
			.toString();
	}
}
