/*
 * Extends an action with an adjudication switch and an adjudicator e-mail address, and copies both
 * during a deep copy after the superclass has copied its own state. The class's decode routine
 * builds two public trigger-type constants once, when the class initializes.
 */
package com.fenvetra.controller.api.dto;

public abstract class ARunBookAction extends Action {
	public static final String TRIGGER_TYPE_RSD = decode("");

	public static final String TRIGGER_TYPE_EVENT = decode("");
	private static final long serialVersionUID = 1L;
	private boolean adjudicate;
	private String adjudicatorEmail;

	// Reverses the XOR masking of the trigger type constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 61;
				break;
			default:
				mask = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns the same target it was given, now filled in, so the call can be chained; a null
	 * target throws.
	 */
	public ARunBookAction deepCopy(ARunBookAction runBookAction,
			Application application) {
		super.deepCopy(runBookAction, application);
		runBookAction.setAdjudicatorEmail(getAdjudicatorEmail());
		runBookAction.setAdjudicate(isAdjudicate());
		return runBookAction;
	}

	public void setAdjudicatorEmail(String adjudicatorEmail) {
		this.adjudicatorEmail = adjudicatorEmail;
	}

	public String getAdjudicatorEmail() {
		return this.adjudicatorEmail;
	}

	public void setAdjudicate(boolean adjudicate) {
		this.adjudicate = adjudicate;
	}

	public boolean isAdjudicate() {
		return this.adjudicate;
	}
}
