/*
 * Records a named file together with its upload state: a pending flag that starts true and the
 * time of the last successful upload. Equality and hashing depend on the file name alone, so
 * records with different ids but the same name are equal. copy() duplicates every field, including
 * the inherited id and version. deepCopy() calls copy() and then resets id and version to zero.
 */
package com.fenvetra.controller.api.dto;

public class File extends APersistentObject {
    private String fileName;
    /**
     * New instances count as pending until setUploadPending(false) is called.
     */
    private boolean uploadPending = true;

    private long lastSuccessfulUploadTime;

    /**
     * Copies the inherited id and version and this class's three fields. Any field added here
     * later must also be set in this method, or copies will lose it.
     */
    @Override
    public File copy() {
        File copy = new File();
        copy.setId(getId());
        copy.setVersion(getVersion());
        copy.setFileName(getFileName());
        copy.setLastSuccessfulUploadTime(getLastSuccessfulUploadTime());
        copy.setUploadPending(isUploadPending());
        return copy;
    }

    public boolean isUploadPending() {
        return this.uploadPending;
    }

    public void setUploadPending(boolean uploadPending) {
        this.uploadPending = uploadPending;
    }

    public long getLastSuccessfulUploadTime() {
        return this.lastSuccessfulUploadTime;
    }

    public void setLastSuccessfulUploadTime(long lastSuccessfulUploadTime) {
        this.lastSuccessfulUploadTime = lastSuccessfulUploadTime;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Only the file name counts; id, version and upload state are ignored. For example, two
     * records named a.txt with ids 1 and 2 are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof File)) {
            return false;
        }

        return getFileName() == null ? ((File)other).getFileName() == null : getFileName().equals(((File)other).getFileName());
    }

    /**
     * calculateHashCode is inherited. Hashing the name alone keeps the hash consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        return calculateHashCode(getFileName());
    }

    @Override
    public String toString() {
        // Combines the parent's toString, the id and the file name with fixed strings from the
        // static initializer.
        return STRINGS[0] + super.toString() + STRINGS[1] + STRINGS[2] + getId() + STRINGS[1] + STRINGS[3] + this.fileName + STRINGS[1] + STRINGS[4];
    }

    /**
     * Keeps the name and upload state but clears id and version to 0. The result still equals the
     * source, because equals ignores id.
     */
    public File deepCopy() {
        File copy = copy();
        copy.setId(0L);
        copy.setVersion(0);
        return copy;
    }
    /**
     * Assigned once in the static initializer below and read only by toString().
     */
    private static final String[] STRINGS;

    // Decodes the XOR-masked strings used by toString().
    static { String[] values = new String[5];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ "nu+wR".charAt(i % 5));
        }
        String str = new String(chars);
        str = str.intern();values[0] = str;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ "nu+wR".charAt(i % 5));
        }
        str = new String(chars);
        str = str.intern();values[1] = str;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ "nu+wR".charAt(i % 5));
        }
        str = new String(chars);
        str = str.intern();values[2] = str;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ "nu+wR".charAt(i % 5));
        }
        str = new String(chars);
        str = str.intern();values[3] = str;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ "nu+wR".charAt(i % 5));
        }
        str = new String(chars);
        str = str.intern();values[4] = str;
        STRINGS = values; }
}
