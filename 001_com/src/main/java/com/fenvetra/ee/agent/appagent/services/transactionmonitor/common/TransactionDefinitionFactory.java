/*
 * Builds TransactionDefinitionConfig objects from an ActivityProducerConsumerConfiguration, with
 * one static method for each kind of definition. Each method creates a fresh config and copies a
 * chosen subset of settings. Most copy the correlation settings (payload pointer, correlation
 * validator, access method and type, parameter classes, field name, header key). Most also set
 * captureReturn when the entry gatherer's type is the very object held in returnGathererType. The
 * builders differ in the extras they add: argument capture, exclusion, recordAll, producer
 * gatherers or a parent link. countedWithRules and chained also read and change the static
 * TransactionDefinitionConfig.instanceCount and BciEngineState.stateFlag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;

class TransactionDefinitionFactory {

    /**
     * The == tests below compare this by identity with the value from getGathererType(), not by
     * content.
     */
    private static final String returnGathererType;

    static 
    {
    	char obfuscatedChars[] = "".toCharArray();

        // Undoes the XOR masking of the constant with a five-value key.
        for (int i = 0; i < obfuscatedChars.length; i++)
        {
            int key;
        	switch (i % 5)
            {
            	case 0:
                    key = 32;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 8;
                    break;
            }
            obfuscatedChars[i] = (char) (obfuscatedChars[i] ^ key);
        }
        // intern() makes this the JVM's canonical instance of the text, which those identity tests
        // depend on.
        returnGathererType = new String(obfuscatedChars).intern();
    }

    /**
     * Consumer definition: turns on argument capture and takes the primary strategy from the
     * instrumentation point validator. Every other field comes from the correlation configuration,
     * apart from the display name, which comes from the activity type.
     */
    static TransactionDefinitionConfig consumerWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();

        result.setNamingRules(namingRules);
        
        result.setCaptureArgs(true);
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        // The entry gatherer is read back right after it is stored, so a null payload pointer
        // config would make this line throw NullPointerException; the same holds in each builder
        // that sets captureReturn.
        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());
        
        result.setDisplayName(aConfig.getActivityType());

        return result;
    }

    /**
     * The only builder that sets gatherers from the exit identifiers, the propagating flag and an
     * exit gatherer. It sets no naming rules and never reads the entry gatherer back, so it leaves
     * captureReturn unset.
     */
    static TransactionDefinitionConfig producer(final ActivityProducerConsumerConfiguration aConfig){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setGatherers(aConfig.getExitIdentifiers());
        result.setPropagating(aConfig.isUsePayloadForExitCallNaming());
        result.setUseRegex(aConfig.isDoNotResolve());
        result.setExitGatherer(aConfig.getPointerToPayloadCollection());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());
        
        result.setDisplayName(aConfig.getActivityType());

        return result;
    }

    /**
     * Unlike producer, it sets no primary strategy and no exit-side gatherers, but it adds naming
     * rules and the captureReturn test.
     */
    static TransactionDefinitionConfig producerWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();

        result.setNamingRules(namingRules);
        
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());
        result.setUseRegex(aConfig.isDoNotResolve());
        
        result.setDisplayName(aConfig.getActivityType());

        return result;
    }

    static TransactionDefinitionConfig countedWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        // The counter is read into a local before construction, and it is written back only from
        // this local.
        int i = TransactionDefinitionConfig.instanceCount;
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();

        result.setNamingRules(namingRules);
        
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());
        result.setUseRegex(aConfig.isDoNotResolve());
        
        result.setDisplayName(aConfig.getActivityType());

        // When stateFlag is set, the counter becomes the value read at entry plus one, for example
        // 3 becomes 4, which overwrites any change made between the read and the write; when the
        // flag is clear, the counter is left as it was.
        if (BciEngineState.stateFlag) {
            i++;
            TransactionDefinitionConfig.instanceCount = i;
        }
        return result;
    }

    /**
     * Marks the definition as excluded and takes recordAll from isIdentifyTransaction; the other
     * fields match identifyingWithRules.
     */
    static TransactionDefinitionConfig excludedWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();
        
        result.setNamingRules(namingRules);
        
        result.setExcluded(true);
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());

        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);

        result.setRecordAll(aConfig.isIdentifyTransaction());
        return result;
    }

    /**
     * Same fields as identifyingWithRules, plus argument capture.
     */
    static TransactionDefinitionConfig consumerIdentifying(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();
        
        result.setNamingRules(namingRules);
        
        result.setCaptureArgs(true);
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());

        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);

        result.setRecordAll(aConfig.isIdentifyTransaction());
        return result;
    }

    /**
     * Sets only the naming rules and the primary strategy; getCorrelationConfiguration() is never
     * called, so the correlation settings play no part here.
     */
    static TransactionDefinitionConfig minimalWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();
        result.setNamingRules(namingRules);
        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        return result;
    }

    /**
     * Same fields as identifyingWithRules, but without recordAll.
     */
    static TransactionDefinitionConfig gathererWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();

        result.setNamingRules(namingRules);

        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());

        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);

        return result;
    }

    /**
     * Changes aParent in place, setting its primary strategy to the top-level instrumentation
     * point validator. The child built here links to that parent and takes the correlation
     * configuration's own validator instead. The child also gets the correlation auto-purge
     * timeout.
     */
    static TransactionDefinitionConfig chained(final TransactionDefinitionConfig aParent, final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[])
    {
        // The counter is read before the parent is touched. Any non-zero value flips
        // BciEngineState.stateFlag on each call, so two such calls leave the flag where it
        // started.
        int i = TransactionDefinitionConfig.instanceCount;
        aParent.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        TransactionDefinitionConfig result = new TransactionDefinitionConfig();
    
        result.setNamingRules(namingRules);
        
        result.setParent(aParent);
        result.setPrimaryStrategy(aConfig.getCorrelationConfiguration().getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());
        // The only builder that sets a timeout.
        result.setTimeoutMillis(aConfig.getCorrelationConfiguration().getCrcAutoPurgeTimeout());

        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);

        if (i != 0)
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        return result;
    }

    /**
     * Identifying definition: the correlation fields, plus recordAll taken from
     * isIdentifyTransaction, with no argument capture.
     */
    static TransactionDefinitionConfig identifyingWithRules(final ActivityProducerConsumerConfiguration aConfig, final CustomActivityNamingRule namingRules[]){
        final TransactionDefinitionConfig result = new TransactionDefinitionConfig();

        result.setNamingRules(namingRules);

        result.setPrimaryStrategy(aConfig.getInstrumentationPointValidatorConfig());
        result.setEntryGatherer(aConfig.getCorrelationConfiguration().getPayloadPointerConfig());
        result.setFallbackStrategy(aConfig.getCorrelationConfiguration().getCorrelationPointValidatorConfig());
        result.setLabel(aConfig.getCorrelationConfiguration().getAccessMethod());
        result.setClassName(aConfig.getCorrelationConfiguration().getAccessType());
        result.setClasses(aConfig.getCorrelationConfiguration().getParamClasses());
        result.setDescription(aConfig.getCorrelationConfiguration().getFieldName());
        result.setNamePattern(aConfig.getCorrelationConfiguration().getHeaderKey());

        result.setCaptureReturn(result.getEntryGatherer().getGathererType() == returnGathererType);

        result.setRecordAll(aConfig.isIdentifyTransaction());
        return result;
    }

}
