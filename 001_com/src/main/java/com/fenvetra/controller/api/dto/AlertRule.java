/*
 * Holds one alert rule's settings as a mutable bean whose getters and setters read and write
 * fields directly, with no validation or cross-field checks. The nine public *_PROPERTY name
 * constants are filled once by the static initializer, which runs each literal through decode when
 * the class is first initialized. The rule can carry both an entity array and a single entity; the
 * two are stored separately and no setter links them.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.Severity;

public class AlertRule {
    private Severity severity;
    private String title;
    private String displayName;
    private String description;
    private int priority;
    private String message;
    private String note;
    private long createdTime;
    private long modifiedTime;
    private long durationMs;
    /**
     * Kept apart from the single entity field below; setting one never changes the other.
     */
    private EntityDefinition[] entities;
    private EntityDefinition entity;
    /**
     * Final but set only in the static block at the end of the class, so each holds decode's
     * result and never changes after class initialization.
     */
    public static final String SEVERITY_PROPERTY;
    public static final String NOTE_PROPERTY;
    public static final String DURATION_PROPERTY;
    public static final String ENTITY_PROPERTY;
    public static final String PRIORITY_PROPERTY;
    public static final String DESCRIPTION_PROPERTY;
    public static final String DISPLAY_NAME_PROPERTY;
    public static final String TITLE_PROPERTY;
    public static final String MESSAGE_PROPERTY;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(long modifiedTimeMillis) {
        this.modifiedTime = modifiedTimeMillis;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this rule
     * too.
     */
    public EntityDefinition[] getEntities() {
        return this.entities;
    }

    public void setEntities(EntityDefinition[] entities) {
        this.entities = entities;
    }

    public EntityDefinition getEntity() {
        return this.entity;
    }

    public void setEntity(EntityDefinition entity) {
        this.entity = entity;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Severity getSeverity() {
        return this.severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    static {
        SEVERITY_PROPERTY = decode("");
        NOTE_PROPERTY = decode("");
        DURATION_PROPERTY = decode("");
        ENTITY_PROPERTY = decode("");
        PRIORITY_PROPERTY = decode("");
        DESCRIPTION_PROPERTY = decode("");
        DISPLAY_NAME_PROPERTY = decode("");
        TITLE_PROPERTY = decode("");
        MESSAGE_PROPERTY = decode("");
    }

    /**
     * Builds a new string in which every character is XORed with a key picked from a five-value
     * cycle by its position. Because XOR with the same key undoes itself, running decode on its
     * own output at the same positions gives back the input.
     */
    private static String decode(String encoded) {
        char[] chars;
        int length = (chars = encoded.toCharArray()).length;

        for(int index = 0; length > index; ++index) {
            int key;
            // Position modulo 5 picks the key, so positions 0, 5, 10 share one key, positions 1,
            // 6, 11 the next, and so on.
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }

}
