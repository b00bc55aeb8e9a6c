package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * MethodInvocationDataMatchCondition contains configuration for single data gatherer which contains
 * {@link MethodInvocationDataGathererConfig}.
 */
@ExportedType
public class MethodInvocationDataMatchCondition extends APersistentObject implements SingularitySerializable
{
    
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Configuration instructing data gatherer to collect data from method called on matching member. 
     */
    @FieldOrder(2)
    private MethodInvocationDataGathererConfig methodDataGathererConfig;

    /**
     * Configuration defining match condition to call data gatherer on. 
     */
    @FieldOrder(3)
    private StringMatch match;

    private static final String[] strings;

    // Decodes the XOR-encoded texts used by toString()
    static {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 92;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    /**
     * Creates {@link MethodInvocationDataMatchCondition} with parameters identical to <code>this</code> and
     * deep-copies any non-null member. 
     * 
     * @return a non null {@link MethodInvocationDataMatchCondition} as above.
     */
    public MethodInvocationDataMatchCondition deepCopy()
    {
        MethodInvocationDataMatchCondition copy = new MethodInvocationDataMatchCondition();
        
    	StringMatch thisMatch = this.getMatch();
    	if (null != thisMatch) {
    		copy.setMatch(thisMatch.deepCopy());
    	}	
    	MethodInvocationDataGathererConfig thisMethodDataGathererConfig = this.getMethodDataGathererConfig();
    	if (null != thisMethodDataGathererConfig) {
    		copy.setMethodDataGathererConfig(thisMethodDataGathererConfig.deepCopy());
    	}	
    	
    	return copy;
    }
    
    /**
     * @return data configuration for single data gatherer
     */
    public MethodInvocationDataGathererConfig getMethodDataGathererConfig()
    {
        return methodDataGathererConfig;
    }

    /**
     * @param methodDataGathererConfig to -set-
     */
    public void setMethodDataGathererConfig(final MethodInvocationDataGathererConfig methodDataGathererConfig)
    {
        this.methodDataGathererConfig = methodDataGathererConfig;
    }

    /**
     * @return method invocation match configuration for single data gatherer
     */
    public StringMatch getMatch()
    {
        return match;
    }

    /**
     * @param match the method invocation match configuration to -set-
     */
    public void setMatch(final StringMatch match)
    {
        this.match = match;
    }

	@Override
    public MethodInvocationDataMatchCondition copy() {
		MethodInvocationDataMatchCondition copy = new MethodInvocationDataMatchCondition();
		
		// The match is shared, the data gatherer configuration is copied
		copy.setMatch(match);
		copy.setMethodDataGathererConfig(methodDataGathererConfig.copy());
		
		return copy;		
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[2])
			.append(strings[0]).append(methodDataGathererConfig)
			.append(strings[1]).append(this.match)
			.append('}');
		return sb.toString();
	}
}
