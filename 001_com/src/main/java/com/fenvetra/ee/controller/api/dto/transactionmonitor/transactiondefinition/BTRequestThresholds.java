/*
 * Groups the request-time thresholds of a business transaction: starting node slow and extremely
 * slow, exit call slow and continuing segment slow, plus a stall configuration. A static block
 * fills a five-entry string table once at class load, and toString places those entries around the
 * threshold values. getDefaultThresholds builds a ready-made set in which three of the four
 * threshold slots share one RequestThreshold instance, so callers that mutate a slot should know
 * which others it reaches.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.StallConfiguration;

@ExportedType
public class BTRequestThresholds implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private RequestThreshold startingNodeSlowThreshold;

    @FieldOrder(3)
    private RequestThreshold startingNodeExtremelySlowThreshold;

    @FieldOrder(4)
    private RequestThreshold exitCallSlowThreshold;
    @FieldOrder(5)
    private RequestThreshold continuingSegmentSlowThreshold;
    @FieldOrder(6)
    private StallConfiguration stallConfig;

    /**
     * Filled once by the static block below and read only by toString, which indexes positions 0
     * to 4 directly, so the table must keep exactly five entries in this order.
     */
    private static final String[] decodedStrings;

static
{
	String[] strings = new String[5];

    // Each character is combined by XOR with one of five fixed values chosen by its index modulo
    // 5; the same five-value cycle is applied to all five entries.
    char[] chars0 = "".toCharArray();
    for (int length = (chars0.length), i = 0; length > i; i++)
    {
        switch (i % 5)
        {
            case 0:
                chars0[i] = (char) (chars0[i] ^ (char)89);
                break;
            case 1:
                chars0[i] = (char) (chars0[i] ^ (char)105);
                break;
            case 2:
                chars0[i] = (char) (chars0[i] ^ (char)117);
                break;
            case 3:
                chars0[i] = (char) (chars0[i] ^ (char)54);
                break;
            default:
                chars0[i] = (char) (chars0[i] ^ (char)52);
                break;
        }
    }
    // Interning stores the pooled canonical instance of the built string.
    strings[0] = new String(chars0).intern();

    char[] chars1 = "".toCharArray();
    for (int length = (chars1.length), i = 0; length > i; i++)
    {
        switch (i % 5)
        {
            case 0:
                chars1[i] = (char) (chars1[i] ^ (char)89);
                break;
            case 1:
                chars1[i] = (char) (chars1[i] ^ (char)105);
                break;
            case 2:
                chars1[i] = (char) (chars1[i] ^ (char)117);
                break;
            case 3:
                chars1[i] = (char) (chars1[i] ^ (char)54);
                break;
            default:
                chars1[i] = (char) (chars1[i] ^ (char)52);
                break;
        }
    }
    strings[1] = new String(chars1).intern();

    char[] chars2 = "".toCharArray();
    for (int length = (chars2.length), i = 0; length > i; i++)
    {
        switch (i % 5)
        {
            case 0:
                chars2[i] = (char) (chars2[i] ^ (char)89);
                break;
            case 1:
                chars2[i] = (char) (chars2[i] ^ (char)105);
                break;
            case 2:
                chars2[i] = (char) (chars2[i] ^ (char)117);
                break;
            case 3:
                chars2[i] = (char) (chars2[i] ^ (char)54);
                break;
            default:
                chars2[i] = (char) (chars2[i] ^ (char)52);
                break;
        }
    }
    strings[2] = new String(chars2).intern();

    char[] chars3 = "".toCharArray();
    for (int length = (chars3.length), i = 0; length > i; i++)
    {
        switch (i % 5)
        {
            case 0:
                chars3[i] = (char) (chars3[i] ^ (char)89);
                break;
            case 1:
                chars3[i] = (char) (chars3[i] ^ (char)105);
                break;
            case 2:
                chars3[i] = (char) (chars3[i] ^ (char)117);
                break;
            case 3:
                chars3[i] = (char) (chars3[i] ^ (char)54);
                break;
            default:
                chars3[i] = (char) (chars3[i] ^ (char)52);
                break;
        }
    }
    strings[3] = new String(chars3).intern();

    char[] chars4 = "".toCharArray();
    for (int length = (chars4.length), i = 0; length > i; i++)
    {
        switch (i % 5)
        {
            case 0:
                chars4[i] = (char) (chars4[i] ^ (char)89);
                break;
            case 1:
                chars4[i] = (char) (chars4[i] ^ (char)105);
                break;
            case 2:
                chars4[i] = (char) (chars4[i] ^ (char)117);
                break;
            case 3:
                chars4[i] = (char) (chars4[i] ^ (char)54);
                break;
            default:
                chars4[i] = (char) (chars4[i] ^ (char)52);
                break;
        }
    }
    strings[4] = new String(chars4).intern();
	// The static final field is assigned once, after all five entries exist; the class cannot be
	// used before this block finishes, so toString always sees a complete table.
	decodedStrings = strings;
}

    public RequestThreshold getStartingNodeSlowThreshold()
    {
        return startingNodeSlowThreshold;
    }

    public void setStartingNodeSlowThreshold(RequestThreshold startingNodeSlowThreshold)
    {
        this.startingNodeSlowThreshold = startingNodeSlowThreshold;
    }

    public RequestThreshold getExitCallSlowThreshold()
    {
        return exitCallSlowThreshold;
    }

    public void setExitCallSlowThreshold(RequestThreshold exitCallSlowThreshold)
    {
        this.exitCallSlowThreshold = exitCallSlowThreshold;
    }

    public RequestThreshold getContinuingSegmentSlowThreshold()
    {
        return continuingSegmentSlowThreshold;
    }

    public void setContinuingSegmentSlowThreshold(RequestThreshold continuingSegmentSlowThreshold)
    {
        this.continuingSegmentSlowThreshold = continuingSegmentSlowThreshold;
    }

    public void setStartingNodeExtremelySlowThreshold(RequestThreshold startingNodeExtremelySlowThreshold)
    {
        this.startingNodeExtremelySlowThreshold = startingNodeExtremelySlowThreshold;
    }

    public RequestThreshold getStartingNodeExtremelySlowThreshold()
    {
        return startingNodeExtremelySlowThreshold;
    }
    
    public StallConfiguration getStallConfig() {
		return stallConfig;
	}

	public void setStallConfig(StallConfiguration stallConfig) {
		this.stallConfig = stallConfig;
	}

	@Override
    public String toString()
    {
        // For the starting node slow, extremely slow and continuing segment thresholds, in that
        // order, appends a per-threshold entry (1, 4, then 0), entry 3, the standard deviation
        // value, entry 2 and the static threshold in milliseconds. Exit call and stall settings
        // are not printed. If any of those three thresholds is null, this throws
        // NullPointerException.
        StringBuilder builder = new StringBuilder();
        builder.append(decodedStrings[1]).append(decodedStrings[3]).append(getStartingNodeSlowThreshold().getStandardDeviationThreshold()).append(decodedStrings[2]).append(
                getStartingNodeSlowThreshold().getStaticThresholdInMillis()).append("");
        builder.append(decodedStrings[4]).append(decodedStrings[3]).append(getStartingNodeExtremelySlowThreshold().getStandardDeviationThreshold()).append(decodedStrings[2]).append(
                getStartingNodeExtremelySlowThreshold().getStaticThresholdInMillis()).append("");
        builder.append(decodedStrings[0]).append(decodedStrings[3]).append(getContinuingSegmentSlowThreshold().getStandardDeviationThreshold()).append(decodedStrings[2]).append(
                getContinuingSegmentSlowThreshold().getStaticThresholdInMillis()).append("");
        return builder.toString();
    }

    /**
     * Returns a fresh object graph on every call, so edits to one result never reach another.
     * Within one result, startingNodeSlowThreshold, continuingSegmentSlowThreshold and
     * exitCallSlowThreshold are the same instance. Setting the standard deviation to 2.5 on one of
     * them therefore changes all three; give a slot its own RequestThreshold when they must
     * differ.
     */
    public static BTRequestThresholds getDefaultThresholds()
    {
        BTRequestThresholds thresholds = new BTRequestThresholds();

        //for startingNodeSlowThreshold is standard deviation
        RequestThreshold startingNodeThreshold = new RequestThreshold();
        startingNodeThreshold.setEvaluationType(ThresholdEvaluationType.STANDARD_DEVIATION);
        // The slow threshold uses 3.0 standard deviations with 120 evaluation minutes. The
        // extremely slow one below uses 4.0 with the same 120, one deviation higher, and is a
        // separate instance, so it is not shared with the slow slots.
        startingNodeThreshold.setStandardDeviationThreshold(3.0f);
        startingNodeThreshold.setPercentageThresholdEvaluationMinutes(120);
        thresholds.setStartingNodeSlowThreshold(startingNodeThreshold);

        //for startingNodeExtremelySlowThreshold is standard deviation
        RequestThreshold extremeNodeThreshold = new RequestThreshold();
        extremeNodeThreshold.setEvaluationType(ThresholdEvaluationType.STANDARD_DEVIATION);
        extremeNodeThreshold.setStandardDeviationThreshold(4.0f);
        extremeNodeThreshold.setPercentageThresholdEvaluationMinutes(120);
        thresholds.setStartingNodeExtremelySlowThreshold(extremeNodeThreshold);

        //continuing segments share the starting node threshold
        thresholds.setContinuingSegmentSlowThreshold(startingNodeThreshold);

        //for exit call threshold
        thresholds.setExitCallSlowThreshold(startingNodeThreshold);
        
        // Stall settings come from StallConfiguration's own default factory rather than being
        // built here.
        thresholds.setStallConfig(StallConfiguration.getDefaultStallConfiguration());

        return thresholds;
    }
}
