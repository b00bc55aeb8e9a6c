/*
 * Carries twenty-six primitive boolean settings, flagZ, then flagB through flagY, then flagA, on
 * top of AUserPreferenceValue, each read by an is-getter and written by a setter that return and
 * store the field directly. No method links one flag to another, so any combination of values can
 * be stored. A new instance has every flag false, because primitive boolean fields default to
 * false.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.preferences.AUserPreferenceValue;

public class FeatureFlags extends AUserPreferenceValue {
    /**
     * Source order runs flagZ, flagB through flagY, and flagA last, so match accessors to fields
     * by name and not by position.
     */
    private boolean flagZ;
    private boolean flagB;
    private boolean flagC;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;
    private boolean flagJ;
    private boolean flagK;
    private boolean flagL;
    private boolean flagM;
    private boolean flagN;
    private boolean flagO;
    private boolean flagP;
    private boolean flagQ;
    private boolean flagR;
    private boolean flagS;
    private boolean flagT;
    private boolean flagU;
    private boolean flagV;
    private boolean flagW;
    private boolean flagX;
    private boolean flagY;
    private boolean flagA;

    /**
     * The is prefix follows the JavaBeans rule for primitive boolean, so bean introspection
     * exposes this pair as the property flagZ; renaming either method breaks that pairing.
     */
    public boolean isFlagZ() {
        return flagZ;
    }

    /**
     * The parameter is a primitive, so null cannot be stored; a Boolean argument is unboxed at the
     * call, and a null one throws NullPointerException before this line runs.
     */
    public void setFlagZ(boolean flagZ) {
        this.flagZ = flagZ;
    }

    /**
     * Like every accessor here, this returns the field exactly as the last setter call left it, or
     * false if the setter was never called.
     */
    public boolean isFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public boolean isFlagE() {
        return flagE;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public boolean isFlagF() {
        return flagF;
    }

    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public boolean isFlagG() {
        return flagG;
    }

    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isFlagK() {
        return flagK;
    }

    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    public boolean isFlagL() {
        return flagL;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    public boolean isFlagN() {
        return flagN;
    }

    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isFlagO() {
        return flagO;
    }

    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }

    public boolean isFlagP() {
        return flagP;
    }

    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isFlagQ() {
        return flagQ;
    }

    public void setFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public boolean isFlagS() {
        return flagS;
    }

    public void setFlagS(boolean flagS) {
        this.flagS = flagS;
    }

    public boolean isFlagT() {
        return flagT;
    }

    public void setFlagT(boolean flagT) {
        this.flagT = flagT;
    }

    public boolean isFlagU() {
        return flagU;
    }

    public void setFlagU(boolean flagU) {
        this.flagU = flagU;
    }

    public boolean isFlagV() {
        return flagV;
    }

    public void setFlagV(boolean flagV) {
        this.flagV = flagV;
    }

    public boolean isFlagW() {
        return flagW;
    }

    public void setFlagW(boolean flagW) {
        this.flagW = flagW;
    }

    public boolean isFlagX() {
        return flagX;
    }

    public void setFlagX(boolean flagX) {
        this.flagX = flagX;
    }

    public boolean isFlagY() {
        return flagY;
    }

    public void setFlagY(boolean flagY) {
        this.flagY = flagY;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        // No setter checks or reacts to its value, so the last write wins, and writing the value
        // already held changes nothing.
        this.flagA = flagA;
    }
}
