/*
 * Holds seventeen Boolean settings, primary and flagC through flagR, on top of
 * AUserPreferenceValue. The wrapper type lets each flag be null, TRUE or FALSE, and a new instance
 * has all of them null. Getters and setters return and store the wrapper directly and apply no
 * defaults.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.preferences.AUserPreferenceValue;

public class NullableFlags extends AUserPreferenceValue {
    /**
     * Declared first, but its accessors come last in the class.
     */
    private Boolean primary;
    private Boolean flagC;
    private Boolean flagD;
    private Boolean flagE;
    private Boolean flagF;
    private Boolean flagG;
    private Boolean flagH;
    private Boolean flagI;
    private Boolean flagJ;
    private Boolean flagK;
    private Boolean flagL;
    private Boolean flagM;
    private Boolean flagN;
    private Boolean flagO;
    private Boolean flagP;
    private Boolean flagQ;
    private Boolean flagR;

    /**
     * Uses the get prefix because the field is a Boolean wrapper, and the JavaBeans is prefix
     * applies only to primitive boolean. Assigning the result to a primitive boolean unboxes it
     * and throws NullPointerException while the flag is still null.
     */
    public Boolean getFlagC() {
        return flagC;
    }

    /**
     * Passing null puts the flag back to the value a new instance starts with, and a primitive
     * true or false is boxed at the call.
     */
    public void setFlagC(Boolean flagC) {
        this.flagC = flagC;
    }

    public Boolean getFlagD() {
        return flagD;
    }

    public void setFlagD(Boolean flagD) {
        this.flagD = flagD;
    }

    public Boolean getFlagE() {
        return flagE;
    }

    public void setFlagE(Boolean flagE) {
        this.flagE = flagE;
    }

    public Boolean getFlagF() {
        return flagF;
    }

    public void setFlagF(Boolean flagF) {
        this.flagF = flagF;
    }

    public Boolean getFlagG() {
        return flagG;
    }

    public void setFlagG(Boolean flagG) {
        this.flagG = flagG;
    }

    public Boolean getFlagH() {
        return flagH;
    }

    public void setFlagH(Boolean flagH) {
        this.flagH = flagH;
    }

    public Boolean getFlagI() {
        return flagI;
    }

    public void setFlagI(Boolean flagI) {
        this.flagI = flagI;
    }

    public Boolean getFlagJ() {
        return flagJ;
    }

    public void setFlagJ(Boolean flagJ) {
        this.flagJ = flagJ;
    }

    public Boolean getFlagK() {
        return flagK;
    }

    public void setFlagK(Boolean flagK) {
        this.flagK = flagK;
    }

    public Boolean getFlagL() {
        return flagL;
    }

    public void setFlagL(Boolean flagL) {
        this.flagL = flagL;
    }

    public Boolean getFlagM() {
        return flagM;
    }

    public void setFlagM(Boolean flagM) {
        this.flagM = flagM;
    }

    public Boolean getFlagN() {
        return flagN;
    }

    public void setFlagN(Boolean flagN) {
        this.flagN = flagN;
    }

    public Boolean getFlagO() {
        return flagO;
    }

    public void setFlagO(Boolean flagO) {
        this.flagO = flagO;
    }

    public Boolean getFlagP() {
        return flagP;
    }

    public void setFlagP(Boolean flagP) {
        this.flagP = flagP;
    }

    public Boolean getFlagQ() {
        return flagQ;
    }

    public void setFlagQ(Boolean flagQ) {
        this.flagQ = flagQ;
    }

    public Boolean getFlagR() {
        return flagR;
    }

    public void setFlagR(Boolean flagR) {
        this.flagR = flagR;
    }

    public Boolean getPrimary() {
        return primary;
    }

    /**
     * primary is set like the other flags, and nothing here ties its value to theirs.
     */
    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }
}
