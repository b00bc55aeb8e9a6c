/*
 * Stores a comment with its author name, creation date and tagged flag on top of
 * APersistentObject, and offers a factory for the fixed archived comment.
 */
package com.fenvetra.controller.api.dto;

import java.util.Date;

@ExportedType
public class UserComment extends APersistentObject {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    /**
     * The FieldOrder values run 2 to 5 in a different order from the declarations: createdBy 2,
     * createdOn 3, comment 4, tagged 5.
     */
    @FieldOrder(5)
    private boolean tagged;
    @FieldOrder(2)
    private String createdBy;
    @FieldOrder(3)
    private Date createdOn;
    @FieldOrder(4)
    private String comment;
    @DtoAnnotation
    public static final String ARCHIVED_COMMENT;

    static {
        ARCHIVED_COMMENT = "".intern();
    }

    public boolean isTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Uses ARCHIVED_COMMENT as the text, the user's name as the author and the current time as the
     * date. tagged stays false, and a null user throws NullPointerException.
     */
    public static UserComment createArchivedUserComment(User loggedInUser) {
        UserComment userComment = new UserComment();
        userComment.setComment(ARCHIVED_COMMENT);
        userComment.setCreatedBy(loggedInUser.getName());
        userComment.setCreatedOn(new Date());
        return userComment;
    }
}
