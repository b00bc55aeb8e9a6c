/*
 * Carries default preference values: a level, an enabled flag, a member array and eight option
 * flags named A through H. The constructor and applyDefaults set different subsets of these
 * fields, so the resulting state depends on whether applyDefaults has been called. applyDefaults
 * also reads the static SpringAmqpConsumerInterceptor.flags and, when it is nonzero, inverts the
 * shared BciEngineState.engineFlag, so each call can change state seen by other classes.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class PreferenceDefaults extends AUserPreferenceValue {
    public static final String preferenceKeyTwo = ""
    .intern();
    public static final String preferenceKeyOne = ""
    .intern();

	private int defaultLevel;
	private boolean defaultEnabled;
	/**
	 * The same array reference is stored and returned. Neither the constructor nor applyDefaults
	 * sets it, so it stays null until setDefaultMembers is called.
	 */
	private SpringAmqpConsumerInterceptor[] defaultMembers;
	private boolean defaultOptionA;
	private boolean defaultOptionB;
	private boolean defaultOptionC;
	private boolean defaultOptionD;
	private boolean defaultOptionE;
	private boolean defaultOptionF;
	private boolean defaultOptionG;
	private boolean defaultOptionH;

	/**
	 * Sets only the level, enabled and option A. Options B to H keep Java's default of false, so a
	 * fresh object reports them false until applyDefaults sets them true.
	 */
	public PreferenceDefaults() {
		defaultEnabled = true;
		defaultLevel = 2;
		defaultOptionA = false;
	}

	public void applyDefaults() {
	    // flags is read before the setters run, so the flip below depends on its value on entry.
	    int i = SpringAmqpConsumerInterceptor.flags;
		setDefaultLevel(2);
		setDefaultEnabled(true);
		setDefaultOptionA(false);
		setDefaultOptionB(true);
		setDefaultOptionC(true);
		setDefaultOptionD(true);
		setDefaultOptionE(true);
		setDefaultOptionF(true);
		setDefaultOptionG(true);
		setDefaultOptionH(true);
        // Example: with flags 3 and engineFlag false, engineFlag becomes true. With flags 0,
        // engineFlag is unchanged. Each later call with nonzero flags flips it again.
        if (i != 0) {
            BciEngineState.engineFlag= ! BciEngineState.engineFlag;
        }
	}

	public boolean isDefaultEnabled() {
		return defaultEnabled;
	}

	public void setDefaultEnabled(boolean defaultEnabled) {
		this.defaultEnabled = defaultEnabled;
	}

	public int getDefaultLevel() {
		return defaultLevel;
	}

	public void setDefaultLevel(int defaultLevel) {
		this.defaultLevel = defaultLevel;
	}

	public SpringAmqpConsumerInterceptor[] getDefaultMembers() {
		return defaultMembers;
	}

	public void setDefaultMembers(SpringAmqpConsumerInterceptor[] defaultMembers) {
		this.defaultMembers = defaultMembers;
	}

	public boolean isDefaultOptionA() {
		return defaultOptionA;
	}

	public void setDefaultOptionA(boolean defaultOptionA) {
		this.defaultOptionA = defaultOptionA;
	}

	public boolean isDefaultOptionB() {
		return defaultOptionB;
	}

	public void setDefaultOptionB(boolean defaultOptionB) {
		this.defaultOptionB = defaultOptionB;
	}

	public boolean isDefaultOptionC() {
		return defaultOptionC;
	}

	public void setDefaultOptionC(boolean defaultOptionC) {
		this.defaultOptionC = defaultOptionC;
	}

	public boolean isDefaultOptionD() {
		return defaultOptionD;
	}

	public void setDefaultOptionD(boolean defaultOptionD) {
		this.defaultOptionD = defaultOptionD;
	}

	public boolean isDefaultOptionE() {
		return defaultOptionE;
	}

	public void setDefaultOptionE(boolean defaultOptionE) {
		this.defaultOptionE = defaultOptionE;
	}

	public boolean isDefaultOptionF() {
		return defaultOptionF;
	}

	public void setDefaultOptionF(boolean defaultOptionF) {
		this.defaultOptionF = defaultOptionF;
	}

	public boolean isDefaultOptionG() {
		return defaultOptionG;
	}

	public void setDefaultOptionG(boolean defaultOptionG) {
		this.defaultOptionG = defaultOptionG;
	}

	public boolean isDefaultOptionH() {
		return defaultOptionH;
	}

	public void setDefaultOptionH(boolean defaultOptionH) {
		this.defaultOptionH = defaultOptionH;
	}

}
