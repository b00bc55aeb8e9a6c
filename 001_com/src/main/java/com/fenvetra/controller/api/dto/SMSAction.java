/*
 * Holds an SMS notification's destination number and subject; deepCopy makes a new SMSAction,
 * passes it with the target application to the parent's deepCopy, then sets the subject and
 * number.
 */
package com.fenvetra.controller.api.dto;

public class SMSAction extends ANotificationAction {

    private static final long serialVersionUID = 2173283826761802120L;
    private String toNumber;
    private String subject;

    @Override
    public Action deepCopy(final Application application) {
        final SMSAction action = new SMSAction();
        super.deepCopy(action, application);
        action.setSubject(getSubject());
        action.setToNumber(getToNumber());
        return action;
    }

    public String getToNumber() {

        return toNumber;
    }

    public void setToNumber(String toNumber) {

        this.toNumber = toNumber;
    }

    public String getSubject() {

        return subject;
    }

    public void setSubject(String subject) {

        this.subject = subject;
    }
}
