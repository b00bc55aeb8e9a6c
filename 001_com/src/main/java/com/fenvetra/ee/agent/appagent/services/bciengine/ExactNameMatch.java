/*
 * A class filter that accepts a ClassRef only when its name equals the stored name exactly,
 * case-sensitively. Equality and hashing also depend only on that name, so filters with the same
 * name are interchangeable in sets and maps.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class ExactNameMatch extends ClassFilter {

	private String name;

	public ExactNameMatch(String name) {
		// A null name is rejected here, so matches, equals and hashCode can use it without null
		// checks.
		if (name == null)
			throw new IllegalArgumentException(strings[1]);

		this.name = name;
	}

	@Override
	public boolean matches(ClassRef matchContext) {
		String class2match = matchContext.getName();
		return name.equals(class2match);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ExactNameMatch)) {
			return false;
		}

		ExactNameMatch otherObj = ((ExactNameMatch) obj);
		return otherObj.name.equals(name);
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = 37 * hash + name.hashCode();
		return hash;
	}

	@Override
	public String toString() {
		return (new StringBuilder(strings[0])).append(name).append("").toString();
	}

	private static final String[] strings = {
			"".intern(),
			"".intern(), };
}
