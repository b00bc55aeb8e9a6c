/*
 * Holds one property whose value is either a string or a file binary, chosen by the type of its
 * definition, plus static helpers that find properties in arrays by definition name. getProperty
 * does the name scan and getPropertyValue picks the field; the other lookups build on these two.
 * copy keeps the persistent id and version, while deepCopy sets both to zero.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.PropertyType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class Property extends APersistentObject {
	private PropertyDefinition definition;
	private String stringValue;
	private File fileBinary;
	/**
	 * Text pieces for toString, filled once by the static block; index 3 follows every field in
	 * the output.
	 */
	private static final String[] TO_STRING_PARTS;

	static {
		String[] parts = new String[7];
		parts[0] = decode("");
		parts[1] = decode("");
		parts[2] = decode("");
		parts[3] = decode("");
		parts[4] = decode("");
		parts[5] = decode("");
		parts[6] = decode("");
		TO_STRING_PARTS = parts;
	}

	/**
	 * XORs each character with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// The key repeats every five characters, so positions 0 and 5 both use 109 and position 7
		// uses 117.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public Property() {
		super();
	}

	/**
	 * Stores both arguments as given and leaves the file binary null, so for a FILE definition
	 * getPropertyValue returns null until setFileBinary is called.
	 */
	public Property(PropertyDefinition definition, String value) {
		this.definition = definition;
		this.stringValue = value;
	}

	@Override
	public Property copy() {
		Property copy = new Property();
		// Keeps id and version; the nested file and definition are copied only when not null.
		copy.setId(this.getId());
		copy.setVersion(this.getVersion());
		copy.setStringValue(this.getStringValue());
		File copyFileBinary = this.getFileBinary();
		if (copyFileBinary != null) {
			copy.setFileBinary(copyFileBinary.copy());
		}
		PropertyDefinition copyDefinition = this.getDefinition();
		if (copyDefinition != null) {
			copy.setDefinition(copyDefinition.copy());
		}
		return copy;
	}
	
	public Property deepCopy() {
		Property copy = new Property();
		// Unlike copy, id and version become zero, and nested objects go through their own
		// deepCopy.
		copy.setId(0L);
		copy.setVersion(0);
		copy.setStringValue(this.getStringValue());
		File copyFileBinary = this.getFileBinary();
		if (copyFileBinary != null) {
			copy.setFileBinary(copyFileBinary.deepCopy());
		}
		PropertyDefinition copyDefinition = this.getDefinition();
		if (copyDefinition != null) {
			copy.setDefinition(copyDefinition.deepCopy());
		}
		return copy;
	}

	/**
	 * @param stringValue the value to set
	 */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * @return the value
	 */
	public String getStringValue() {
		return this.stringValue;
	}

	/**
	 * @return the definition
	 */
	public PropertyDefinition getDefinition() {
		return this.definition;
	}

	/**
	 * @param definition the definition to set
	 */
	public void setDefinition(PropertyDefinition definition) {
		this.definition = definition;
	}

	/**
	 * @return the fileBinary
	 */
	public File getFileBinary() {
		return this.fileBinary;
	}

	/**
	 * @param fileBinary the fileBinary to set
	 */
	public void setFileBinary(File fileBinary) {
		this.fileBinary = fileBinary;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof Property) {
			Property other = (Property) o;
			// Compares definition names and the values picked by getPropertyValue, so FILE
			// properties compare by their file binaries; both definitions and this side's value
			// are dereferenced directly and must be non-null.
			return this.getDefinition().getName().equals(other.getDefinition().getName()) && 
					(getPropertyValue(this).equals(getPropertyValue(other)));
		}
		return false;
	}
	
	public static Object getRequiredPropertyValue(Property[] properties, String name) {
		Property property = getProperty(properties, name);
		// An absent name gives null here, not an exception.
		return Property.getPropertyValue(property);
	}
	
	public static Object getPropertyValue(Property property) {
		if (property != null) {
			// The definition type decides the value: FILE reads fileBinary and every other type
			// reads stringValue, even when the other field is set.
			if (property.getDefinition().getType() == PropertyType.FILE) {
				return property.getFileBinary();
			}
			return property.getStringValue();
		}			
		return null;
	}
	
	public static Property getProperty(Property[] properties, String name) {
		// Returns the first property whose definition name matches, so later duplicates are never
		// reached; the array must be non-null.
		for (Property property : properties) {
			if (property.getDefinition().getName().equals(name)) {
				return property;
			}
		}
		return null;
	}
	
	public static Object getDefaultPropertyValue(Property[] properties, PropertyDefinition[] definitions, String name) {
		Property property = Property.getProperty(properties, name);
		// Only an absent property falls back to the definitions. Example: if property a exists
		// with a null value, asking for a returns null without consulting the definitions.
		if (property != null) {
			return getPropertyValue(property);
		}
		return PropertyDefinition.getDefaultValue(definitions, name);
	}

	@Override
	public String toString() {
		return TO_STRING_PARTS[4] + super.toString() + TO_STRING_PARTS[3] + TO_STRING_PARTS[5] + getId()
				+ TO_STRING_PARTS[3] + TO_STRING_PARTS[1] + this.definition + TO_STRING_PARTS[3] + TO_STRING_PARTS[2]
				+ this.stringValue + TO_STRING_PARTS[3] + TO_STRING_PARTS[0] + this.fileBinary + TO_STRING_PARTS[3]
				+ TO_STRING_PARTS[6];
	}

	public static Property[] createPropertiesForDefinitions(PropertyDefinition... propertyDefinitions) {
		// Gives one property per definition in input order; no definitions give an empty array.
		List<Property> result = new ArrayList<Property>(propertyDefinitions.length);
		for (PropertyDefinition definition : propertyDefinitions) {
			result.add(definition.createValidProperty());
		}
		return CollectionUtils2.toTypedArray(result, new Property[0]);
	}
	
	public static PropertyDefinition[] getPropertyDefinitionsOfProperties(Property[] properties) {
		// A null input gives an empty array; otherwise three properties give their three
		// definitions in the same positions.
		if (properties == null) {
			return new PropertyDefinition[0];
		}
		PropertyDefinition[] propertyDefinitions = new PropertyDefinition[properties.length];
		int index = 0;
		for (Property property : properties) {
			propertyDefinitions[index++] = property.getDefinition();
		}
		return propertyDefinitions;
	}
}
