/*
 * A lookup key for exit calls that works in one of three modes, depending on which fields are set
 * on the receiving side. These are normalized name plus qualifier, URL alone, or endpoint alone.
 * equals picks the mode from this object's fields and compares only those. hashCode mixes every
 * non-null field, and toString prints the URL form first, then the endpoint form, then name and
 * qualifier. The attached ExitCallInfo and the active flag ride along but take no part in
 * equality, hashing or text.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class ExitCallKey {
	private String normalizedName;
	private String qualifier;
	private boolean active;
	private String url;
	private String endpoint;
	private ExitCallInfo exitCallInfo;
	private static final String[] strings;

	public ExitCallKey(String normalizedName, String qualifier) {
		// Names are lowercased on the way in, so "Orders" and "orders" give equal keys; a null
		// name throws NullPointerException here and in setNormalizedName.
		this.normalizedName = normalizedName.toLowerCase();
		this.qualifier = qualifier;
	}

	public ExitCallKey(String url) {
		this.url = url;
	}

	/**
	 * exitCallInfo is carried only; equals, hashCode and toString ignore it, so keys that differ
	 * only here collide.
	 */
	public ExitCallKey(ExitCallInfo exitCallInfo) {
		this.exitCallInfo = exitCallInfo;
	}

	public ExitCallKey() {
	}

	public String getNormalizedName() {
		return this.normalizedName;
	}

	public void setNormalizedName(String normalizedName) {
		this.normalizedName = normalizedName.toLowerCase();
	}

	public String getQualifier() {
		return this.qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getUrl() {
		return this.url;
	}

	public ExitCallInfo getExitCallInfo() {
		return this.exitCallInfo;
	}

	public String getEndpoint() {
		return this.endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// URL wins over endpoint, which wins over name and qualifier; the prefixes come from the
		// strings table built in the static block.
		if (this.url == null) {
			if (this.endpoint == null)
				return strings[0] + this.normalizedName +
						strings[1] + this.qualifier + "";

			return strings[3] + this.endpoint + "";
		}
		return strings[2] + this.url + "";
	}

	@Override
	public int hashCode() {
		// The 17/37 scheme folds in only non-null fields in a fixed order; with only url "a" set
		// the hash is 37 * 17 + 97 = 726.
		int h = 17;
		if (this.normalizedName != null)
			h = 37 * h + this.normalizedName.hashCode();
		if (this.qualifier != null)
			h = 37 * h + this.qualifier.hashCode();
		if (this.url != null)
			h = 37 * h + this.url.hashCode();
		if (this.endpoint != null) {
			h = 37 * h + this.endpoint.hashCode();
		}
		return h;
	}

	@Override
	public boolean equals(Object o) {
		if ((o instanceof ExitCallKey)) {
			ExitCallKey other = (ExitCallKey) o;

			// URL mode: with no name, a set URL decides equality alone; an other key with a null
			// URL compares unequal.
			if ((this.normalizedName == null) &&
					(this.url != null)) {
				return getUrl().equals(other.getUrl());
			}
			// Endpoint mode applies only when there is no name and no URL on this side.
			if ((this.normalizedName == null) &&
					(this.endpoint != null)) {
				return getEndpoint().equals(other.getEndpoint());
			}
			// Name mode: a null name or qualifier on this side matches any value, so ("db", null)
			// equals ("db", "x") when called on the first key.
			if ((getNormalizedName() == null) ||
					(getNormalizedName().equals(other
							.getNormalizedName()))) {
				if ((getQualifier() == null) ||
						(getQualifier().equals(other
								.getQualifier()))) {
					return true;
				}

				return false;
			}

			return false;
		}

		return false;
	}

	public void setExitCallInfo(ExitCallInfo exitCallInfo) {
		this.exitCallInfo = exitCallInfo;
	}

	static {
		// Builds the four prefixes used by toString: entries 0 and 1 frame name and qualifier, 2
		// precedes the URL and 3 precedes the endpoint. Each character is XORed with a key picked
		// by index modulo 5.
		String[] decodedStrings = new String[4];

		char[] buffer = "".toCharArray();

		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ 'B'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'N'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ 'p'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 0xB));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 0xF));
			}

		}

		decodedStrings[0] = new String(buffer).intern();

		buffer = "".toCharArray();

		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ 'B'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'N'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ 'p'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 0xB));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 0xF));
			}

		}

		decodedStrings[1] = new String(buffer).intern();

		buffer = "".toCharArray();

		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ 'B'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'N'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ 'p'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 0xB));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 0xF));
			}

		}

		decodedStrings[2] = new String(buffer).intern();

		buffer = "".toCharArray();

		for (int i = 0; i < buffer.length; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] = ((char) (buffer[i] ^ 'B'));
				break;
			case 1:
				buffer[i] = ((char) (buffer[i] ^ 'N'));
				break;
			case 2:
				buffer[i] = ((char) (buffer[i] ^ 'p'));
				break;
			case 3:
				buffer[i] = ((char) (buffer[i] ^ 0xB));
				break;
			default:
				buffer[i] = ((char) (buffer[i] ^ 0xF));
			}

		}

		decodedStrings[3] = new String(buffer).intern();

		// The final field is assigned only after all four entries are built.
		strings = decodedStrings;
	}
}
