/*
 * Pairs a ThresholdCompareResult.Result with a label and optional BTCurrentMinuteThresholds, and
 * offers three shared preset instances. FIRST, SECOND and THIRD all start as BELOW_THRESHOLD with
 * no thresholds and differ only in label. Because result and label have setters, a change made to
 * a preset is seen by every holder of that instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;

public class ThresholdComparison {
	public static final ThresholdComparison FIRST;
	public static final ThresholdComparison SECOND;
	public static final ThresholdComparison THIRD;
	private static final String[] strings;
	private ThresholdCompareResult.Result result;
	private String label;
	/**
	 * Null for the three presets, so callers of getThresholds must handle null.
	 */
	private BTCurrentMinuteThresholds thresholds;

	static {
		strings = new String[] { decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")) };
	}

	static {
		// Reads strings, so it relies on the block above having run first; static initializers run
		// in textual order.
		FIRST = new ThresholdComparison(ThresholdCompareResult.Result.BELOW_THRESHOLD, strings[1], null);
		SECOND = new ThresholdComparison(ThresholdCompareResult.Result.BELOW_THRESHOLD, strings[2], null);
		THIRD = new ThresholdComparison(ThresholdCompareResult.Result.BELOW_THRESHOLD, "", null);
	}

	public ThresholdComparison(ThresholdCompareResult.Result result, String label, BTCurrentMinuteThresholds thresholds) {
		this.result = result;
		this.label = label;
		this.thresholds = thresholds;
	}

	@Override
	public String toString() {
		// Concatenates the result, strings[0] and the label; a null result or label appears as
		// null in the text.
		return result + strings[0] + label + "";
	}

	public ThresholdCompareResult.Result getResult() {
		return result;
	}

	public void setResult(ThresholdCompareResult.Result result) {
		this.result = result;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public BTCurrentMinuteThresholds getThresholds() {
		return thresholds;
	}

	/**
	 * XORs each character with one of five keys chosen by index modulo 5, then interns the result.
	 */
	private static String decodeString(char[] prods) {
		for (int i = 0, length = prods.length; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 107;
				break;
			}
			prods[i] = (char) (prods[i] ^ key);
		}
		return new String(prods).intern();
	}

	/**
	 * Returns the characters unchanged; decodeString does all of the XOR work.
	 */
	private static char[] toCharArray(String s) {
		return s.toCharArray();
	}
}
