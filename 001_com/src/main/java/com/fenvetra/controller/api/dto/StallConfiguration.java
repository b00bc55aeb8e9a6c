/*
 * Holds three stall settings, an absolute flag, a time in seconds and btSLAViolationMultiplier,
 * each with a getter and setter, plus a static factory for a default configuration.
 */
package com.fenvetra.controller.api.dto;

@ExportedType
public class StallConfiguration implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private boolean absolute;
    @FieldOrder(3)
    private int absoluteTimeInSecs;
    @FieldOrder(4)
    private int btSLAViolationMultiplier;

    public boolean isAbsolute() {
        return absolute;
    }

    public void setAbsolute(boolean absolute) {
        this.absolute = absolute;
    }

    public int getAbsoluteTimeInSecs() {
        return absoluteTimeInSecs;
    }

    public void setAbsoluteTimeInSecs(int absoluteTimeInSecs) {
        this.absoluteTimeInSecs = absoluteTimeInSecs;
    }

    public int getBtSLAViolationMultiplier() {
        return btSLAViolationMultiplier;
    }

    public void setBtSLAViolationMultiplier(int btSLAViolationMultiplier) {
        this.btSLAViolationMultiplier = btSLAViolationMultiplier;
    }

    /**
     * Returns a new object on each call with absolute set to true and 45 seconds;
     * btSLAViolationMultiplier is never set here and so stays at the int default of 0.
     */
    public static StallConfiguration getDefaultStallConfiguration(){
        StallConfiguration stallConfiguration = new StallConfiguration();
        stallConfiguration.setAbsolute(true);
        stallConfiguration.setAbsoluteTimeInSecs(45);
        return stallConfiguration;
    }
}
