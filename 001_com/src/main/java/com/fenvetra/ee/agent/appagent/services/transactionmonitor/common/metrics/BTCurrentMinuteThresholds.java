/*
 * Mutable holder of threshold settings for a business transaction: integer slow, very slow, stall
 * and abandoned thresholds, each with a message, plus display strings for the first three. It also
 * carries a stall-disabled flag, a moving average, and a transaction id that is set together with
 * its caller chain. Getters and setters store and return values as given, with no validation or
 * ordering check between thresholds. toString joins the four thresholds with fixed labels for
 * debug output, matching its AgentDebugSerializable role.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.debug.AgentDebugSerializable;

import java.util.List;

public class BTCurrentMinuteThresholds implements AgentDebugSerializable {

    /**
     * Thresholds and messages are package-private, so code in this package can set them directly
     * without the setters.
     */
    int slowThreshold;
    int verySlowThreshold;
    int stallThreshold;
    int abandonedThreshold;
    String slowMessage;
    String verySlowMessage;
    String stallMessage;
    String abandonedMessage;

    /**
     * Display strings are kept apart from the int values, and nothing here keeps the two
     * consistent; there is no display string for the abandoned threshold.
     */
    String stallThresholdForDisplay;

    String slowThresholdForDisplay;

    String verySlowThresholdForDisplay;

    private boolean stallConfigDisabled;
    /**
     * Stored as given; nothing in this class computes or updates it.
     */
    private float movingAverage;

    /**
     * Set only through setTransactionId, together with txId; the list reference is kept and
     * returned without copying, so changes to the caller's list show here.
     */
    private List<ExitPointMatch> callerChain;
    private long txId;

    private static final String[] labels;

    static {
        // Decoded once at class load and used only by toString.
        labels = new String[]{
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray()),
                decodeString("".toCharArray())};
    }

    @Override
    public String toString() {
        // The order is slow, very slow, stall, abandoned, but labels[3] precedes stall and
        // labels[2] precedes abandoned. Example: thresholds 500, 1000, 2000 and 3000 give
        // labels[0] 500 labels[1] 1000 labels[3] 2000 labels[2] 3000.
        return labels[0] + slowThreshold + labels[1]
                + verySlowThreshold + labels[3] + stallThreshold + labels[2] + abandonedThreshold;
    }

    public int getSlowThreshold() {
        return slowThreshold;
    }

    public void setSlowThreshold(int slowThreshold) {
        this.slowThreshold = slowThreshold;
    }

    public int getVerySlowThreshold() {
        return verySlowThreshold;
    }

    public void setVerySlowThreshold(int verySlowThreshold) {
        this.verySlowThreshold = verySlowThreshold;
    }

    public String getSlowMessage() {
        return slowMessage;
    }

    public void setSlowMessage(String slowMessage) {
        this.slowMessage = slowMessage;
    }

    public String getVerySlowMessage() {
        return verySlowMessage;
    }

    public void setVerySlowMessage(String verySlowMessage) {
        this.verySlowMessage = verySlowMessage;
    }


    public String getSlowThresholdForDisplay() {
        return slowThresholdForDisplay;
    }

    public void setSlowThresholdForDisplay(String slowThresholdForDisplay) {
        this.slowThresholdForDisplay = slowThresholdForDisplay;
    }

    public String getVerySlowThresholdForDisplay() {
        return verySlowThresholdForDisplay;
    }

    public void setVerySlowThresholdForDisplay(String verySlowThresholdForDisplay) {
        this.verySlowThresholdForDisplay = verySlowThresholdForDisplay;
    }

    public int getStallThreshold() {
        return stallThreshold;
    }

    public String getStallMessage() {
        return stallMessage;
    }

    public String getStallThresholdForDisplay() {
        return stallThresholdForDisplay;
    }

    public void setStallThreshold(int stallThreshold) {
        this.stallThreshold = stallThreshold;
    }

    public void setStallMessage(String stallMessage) {
        this.stallMessage = stallMessage;
    }

    public void setStallThresholdForDisplay(String stallThresholdForDisplay) {
        this.stallThresholdForDisplay = stallThresholdForDisplay;
    }

    public int getAbandonedThreshold() {
        return abandonedThreshold;
    }

    public void setAbandonedThreshold(int abandonedThreshold) {
        this.abandonedThreshold = abandonedThreshold;
    }

    public String getAbandonedMessage() {
        return abandonedMessage;
    }

    public void setAbandonedMessage(String abandonedMessage) {
        this.abandonedMessage = abandonedMessage;
    }

    /**
     * A stored flag only; the stall threshold value is kept and returned whether or not this is
     * set.
     */
    public void setStallConfigDisabled(boolean stallConfigDisabled) {
        this.stallConfigDisabled = stallConfigDisabled;
    }

    public boolean isStallConfigDisabled() {
        return stallConfigDisabled;
    }

    public float getMovingAverage() {
        return movingAverage;
    }

    public void setMovingAverage(float movingAverage) {
        this.movingAverage = movingAverage;
    }

    /**
     * The id and the caller chain are assigned in one call, so they always come from the same
     * caller; there is no separate setter for either.
     */
    public void setTransactionId(long transactionId, List<ExitPointMatch> callerChain) {
        this.txId = transactionId;
        this.callerChain = callerChain;
    }

    public long getTransactionId() {
        return this.txId;
    }

    public List<ExitPointMatch> getCallerChain() {
        return callerChain;
    }

    /**
     * XORs each char with one of five fixed keys chosen by i % 5, in place, and interns the
     * result. Unlike the other classes it is called on the raw char array, with no single-char
     * pre-step.
     */
    private static String decodeString(char[] input) {
        int inputLength = (input = input).length;
        for (int i = 0; inputLength > i; i++) {
            char ch = input[i];
            int keys;
            switch (i % 5) {
                case 0:
                    keys = 116;
                    break;
                case 1:
                    keys = 113;
                    break;
                case 2:
                    keys = 96;
                    break;
                case 3:
                    keys = 3;
                    break;
                default:
                    keys = 117;
            }
            input[i] = (char)(ch ^ keys);
        }
        return new String(input).intern();
    }
}
