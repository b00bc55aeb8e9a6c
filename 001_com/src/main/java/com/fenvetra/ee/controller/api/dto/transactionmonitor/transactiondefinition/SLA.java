/*
 * Holds the two thresholds of a service level agreement, one for average response time and one for
 * errors per minute, set through the constructor or the setters. isSpecified reports whether
 * either threshold has a warning or critical level enabled. toString joins both thresholds between
 * three label strings that the static block builds once through decode.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.Threshold;

@ExportedType
public class SLA implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(2)
    private Threshold averageResponseTimeThreshold;

    @FieldOrder(3)
    private Threshold errorsPerMinuteThreshold;

    /**
     * Constructs the slas
     * @param averageResponseTimeThreshold the average response time sla threshold.
     * @param errorsPerMinuteThreshold the error per minute threshold value.
     */
    public SLA(Threshold averageResponseTimeThreshold, Threshold errorsPerMinuteThreshold) {
        this.averageResponseTimeThreshold = averageResponseTimeThreshold;
        this.errorsPerMinuteThreshold = errorsPerMinuteThreshold;
    }

    public SLA() {
    }

    public Threshold getAverageResponseTimeThreshold() {
        return averageResponseTimeThreshold;
    }

    public void setAverageResponseTimeThreshold(Threshold averageResponseTimeThreshold) {
        this.averageResponseTimeThreshold = averageResponseTimeThreshold;
    }

    public Threshold getErrorsPerMinuteThreshold() {
        return errorsPerMinuteThreshold;
    }

    public void setErrorsPerMinuteThreshold(Threshold errorsPerMinuteThreshold) {
        this.errorsPerMinuteThreshold = errorsPerMinuteThreshold;
    }

    /**
     * Is this SLA specified?  That is, is any warning or critical threshold enabled?
     *
     * @return true if specified, false otherwise.
     */
    public boolean isSpecified() {
        // Checks the four enabled flags with short-circuit or, so it returns true at the first
        // enabled level. Both thresholds must be set first: the no-argument constructor leaves
        // them null, and a null threshold throws NullPointerException here.
        return averageResponseTimeThreshold.isCriticalThresholdEnabled() || averageResponseTimeThreshold.isWarningThresholdEnabled() ||
            errorsPerMinuteThreshold.isCriticalThresholdEnabled() || errorsPerMinuteThreshold.isWarningThresholdEnabled();
    }

    @Override
    public String toString() {
        // The output order is labels[2], the response time threshold, labels[1], the errors
        // threshold, then labels[0]; a null threshold prints as null through string concatenation.
        return labels[2] + averageResponseTimeThreshold + labels[1] + errorsPerMinuteThreshold + labels[0];
    }
    
    private final static String[] labels;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        labels = decoded;
    }

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character position modulo 5, so the key sequence repeats
            // every five characters: index 7 gives 7 % 5 = 2 and so key 111. XOR with the same key
            // twice restores a character, so this one routine reverses its own output.
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
