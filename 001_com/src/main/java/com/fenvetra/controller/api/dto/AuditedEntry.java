/*
 * Holds a named entry's state flags, time window, owner and description, along with its audit
 * data: who created and last modified it and when, a version number, an archived flag and a
 * comment. The sixteen-argument constructor fills all sixteen fields in declaration order. The
 * no-argument constructor leaves them at Java defaults for filling through setters. No method
 * enforces any relation between fields.
 */
package com.fenvetra.controller.api.dto;

public class AuditedEntry {
    private String name;
    private boolean enabled;
    private boolean recursive;
    private boolean active;
    private boolean readOnly;
    private long startTime;
    private long endTime;
    private String owner;
    private String description;
    private long createdTime;
    private String createdBy;
    private long modifiedTime;
    private String modifiedBy;
    private long version;
    private boolean archived;
    private String comment;

    /**
     * Arguments are positional, and several in a row share a type (booleans, then longs), so
     * swapped values still compile and are stored as given. Nothing checks that end is at or after
     * start.
     */
    public AuditedEntry(String name, boolean enabled, boolean recursive, boolean active, boolean readOnly, long start, long end, String owner, String description, long createdTime, String createdBy, long modifiedTime, String modifiedBy, long version, boolean archived, String comment) {
        this.name = name;
        this.enabled = enabled;
        this.recursive = recursive;
        this.active = active;
        this.readOnly = readOnly;
        this.startTime = start;
        this.endTime = end;
        this.owner = owner;
        this.description = description;
        this.createdTime = createdTime;
        this.createdBy = createdBy;
        this.modifiedTime = modifiedTime;
        this.modifiedBy = modifiedBy;
        this.version = version;
        this.archived = archived;
        this.comment = comment;
    }

    /**
     * Leaves every boolean false, every long 0 and every String null until setters run.
     */
    public AuditedEntry() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Stored as given, with no check against the current end time.
     */
    public void setStartTime(long start) {
        this.startTime = start;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long end) {
        this.endTime = end;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(String author) {
        this.createdBy = author;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    /**
     * No other setter touches the modified time or modifier, so callers that change the entry must
     * update them themselves.
     */
    public void setModifiedTime(long modTime) {
        this.modifiedTime = modTime;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public void setModifiedBy(String modAuthor) {
        this.modifiedBy = modAuthor;
    }

    public long getVersion() {
        return this.version;
    }

    /**
     * Setters never increment the version; it changes only through this method or the full
     * constructor.
     */
    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
