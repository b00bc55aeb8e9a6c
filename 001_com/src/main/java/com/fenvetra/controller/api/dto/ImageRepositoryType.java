package com.fenvetra.controller.api.dto;

/**
 * Specifies the meta data and configuration of a particular type of {@link ImageRepository}. Each instance of a
 * repository declares the type it is in its configuration. So several instances of repositories of the same type can
 * exist, each of them differing in their configuration.
 *
 */
public class ImageRepositoryType extends AScopedConfigObject {

    private PropertyDefinition[] propertyDefinitions;

    private String description;

    private PropertyDefinition[] imageCreationPropertyDefinitions;

    private String implClassName;

    /**
     * Merges the given image repository type into this one. Property definitions are merged, all other values are
     * taken from {@code other}.
     *
     * @param other the image repository type to merge into this one
     */
    public void merge(ImageRepositoryType other){
        setName(other.getName());
        setDescription(other.getDescription());
        setBuiltIn(other.isBuiltIn());
        setImplClassName(other.getImplClassName());
        setPropertyDefinitions(this.merge(getPropertyDefinitions(), other.getPropertyDefinitions()));
        setImageCreationPropertyDefinitions(this.merge(getImageCreationPropertyDefinitions(), other.getImageCreationPropertyDefinitions()));
    }

    /**
     * Returns the property definitions for this image repository type
     *
     * @return the image repository type's property definitions
     */
    public PropertyDefinition[] getPropertyDefinitions() {
        return propertyDefinitions;
    }

    /**
     * Sets the property definitions for this image repository type
     *
     * @param propertyDefinitions the image repository type's property definitions to be set
     */
    public void setPropertyDefinitions(PropertyDefinition[] propertyDefinitions) {
        this.propertyDefinitions = propertyDefinitions;
    }

    /**
     * Returns the user provided description of this image repository type
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the user provided description of this image repository type
     *
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString(){
        return encodedStrings[4] + super.toString() + encodedStrings[2] + encodedStrings[0] + propertyDefinitions
                + encodedStrings[2] + encodedStrings[1] + description + encodedStrings[2] + encodedStrings[3];
    }

    /**
     * Returns the class name to be used as implementation for the defined repository type
     *
     * @return the class name to be used as implementation for the defined repository type
     */
    public String getImplClassName() {
        return implClassName;
    }

    /**
     * Sets the class name to be used as implementation for the defined repository type
     *
     * @param implClassName the class name to be used as implementation for the defined repository type
     */
    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    /**
     * Returns the image creation property definitions that have to be provided by a DTO that controls the creation of an
     * image using this image repository type
     *
     * @return the image creation property definitions
     */
    public PropertyDefinition[] getImageCreationPropertyDefinitions() {
        return imageCreationPropertyDefinitions;
    }

    /**
     * Sets the image creation property definitions that have to be provided by a DTO that controls the creation of an
     * image using this image repository type
     *
     * @param imageCreationPropertyDefinitions the image creation property definitions to set
     */
    public void setImageCreationPropertyDefinitions(PropertyDefinition[] imageCreationPropertyDefinitions) {
        this.imageCreationPropertyDefinitions = imageCreationPropertyDefinitions;
    }

    private static final String[] encodedStrings;

    // Decodes the XOR-encoded strings used by toString()
    static {
        String[] strings = new String[5];
        String[] encoded = { "", "", "", "", "" };
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
        encodedStrings = strings;
    }
}
