package com.fenvetra.controller.api.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to specify the meta data and configuration of a particular type of image.
 * Each instance of an image declares the type it is based on in its configuration. So several instances of images of the same type can
 * exist, each of them differing in their configuration and content but using the same meta data etc.
 *
 */
public class ImageType extends AScopedConfigObject {

    private PropertyDefinition[] propertyDefinitions;

    private String description;

    private ComputeCenterType[] supportedComputeCenterTypes;

    /**
     * Merges the given image type into this one. Property definitions and supported compute center types are
     * merged, all other values are taken from {@code newer}.
     *
     * @param newer The "new"/updated ImageType.
     */
    public void merge(ImageType newer) {
    	setName(newer.getName());
        setDescription(newer.getDescription());
        setBuiltIn(newer.isBuiltIn());
        setPropertyDefinitions(this.merge(getPropertyDefinitions(), newer.getPropertyDefinitions()));
        ComputeCenterType[] existingCCS = getSupportedComputeCenterTypes();
        ComputeCenterType[] newCCTS = newer.getSupportedComputeCenterTypes();
        if (existingCCS == null || existingCCS.length == 0) {
        	// simplest path: no original CCTs exist
        	setSupportedComputeCenterTypes(newCCTS);
        } else if (newCCTS != null && newCCTS.length > 0) {
        	// otherwise, we need to merge the results
        	Map<Long, ComputeCenterType> tempCCTs = new HashMap<Long, ComputeCenterType>();
        	for (ComputeCenterType oldCCT : existingCCS) {
        		if (oldCCT.getId() <= 0L) {
        			throw new IllegalStateException(encodedStrings[0] + oldCCT.getName() + encodedStrings[1]);
        		}
        		tempCCTs.put(oldCCT.getId(), oldCCT);
        	}
        	for (ComputeCenterType newCCT: newCCTS) {
        		if (newCCT.getId() <= 0L) {
        			throw new IllegalStateException(encodedStrings[0] + newCCT.getName() + encodedStrings[1]);
        		}
        		tempCCTs.put(newCCT.getId(), newCCT);
        	}
        	setSupportedComputeCenterTypes(tempCCTs.values().toArray(new ComputeCenterType[tempCCTs.values().size()]));
        }
    }

    /**
     * Returns the supported {@link ComputeCenterType}s for this image type
     *
     * @return the supportedComputeCenterTypes
     */
    public ComputeCenterType[] getSupportedComputeCenterTypes() {
        return supportedComputeCenterTypes;
    }

    /**
     * Sets the supported {@link ComputeCenterType}s for this image type
     *
     * @param supportedComputeCenterTypes the supportedComputeCenterTypes to set
     */
    public void setSupportedComputeCenterTypes(ComputeCenterType[] supportedComputeCenterTypes) {
        this.supportedComputeCenterTypes = supportedComputeCenterTypes;
    }

    /**
     * Returns the property definitions for this image type
     *
     * @return the image type's property definitions
     */
    public PropertyDefinition[] getPropertyDefinitions() {
        return propertyDefinitions;
    }

    /**
     * Sets the property definitions for this image type
     *
     * @param propertyDefinitions the image type's property definitions to be set
     */
    public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions) {
        this.propertyDefinitions = propertyDefinitions;
    }

    /**
     * Returns the user provided description of this image type
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the user provided description of this image type
     *
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString(){
        return encodedStrings[7] + super.toString() + encodedStrings[6] + encodedStrings[5] + propertyDefinitions
        + encodedStrings[6] + encodedStrings[3] + description + encodedStrings[6] + encodedStrings[2]
        + supportedComputeCenterTypes + encodedStrings[6] + encodedStrings[4];
    }

	private static final String[] encodedStrings;

	// Decodes the XOR-encoded strings used by merge() and toString()
	static {
		String[] strings = new String[8];
		String[] encoded = { "", "", "", "", "", "", "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 81;
						break;
					case 2:
						key = 104;
						break;
					case 3:
						key = 30;
						break;
					default:
						key = 49;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		encodedStrings = strings;
	}
}
