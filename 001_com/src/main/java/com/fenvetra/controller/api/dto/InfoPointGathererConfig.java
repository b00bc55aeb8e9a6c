/*
 * Holds a method definition and a list of metric definitions for an application, and copies them
 * by calling copy or deepCopy on each nested object rather than reusing the references.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

@ExportedType
public class InfoPointGathererConfig extends AAppConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private POJOMethodDefinition methodDefinition;
    
    @FieldOrder(3)
    private InfoPointMetricDefinition[] metricDefinitions;

    /**
     * The copy keeps this object's own application id; the protected overload lets a caller give
     * the copy a different one.
     */
    public InfoPointGathererConfig deepCopy() {
        InfoPointGathererConfig cpy = new InfoPointGathererConfig();
        deepCopy(cpy, getApplicationId());
        return cpy;
    }

    /**
     * Fields are set on the supplied instance, so a null method definition or a null metric array
     * leaves that field of the copy as it was.
     */
    protected void deepCopy(InfoPointGathererConfig cpy, long appid) {
        cpy.setName(getName());
        cpy.setApplicationId(appid);

        POJOMethodDefinition methodDef = getMethodDefinition();
		if (methodDef != null) {
			cpy.setMethodDefinition(methodDef.copy());
        }
    
        InfoPointMetricDefinition[] metricDefinitions = getMetricDefinitions();
        // An empty array gives an empty array in the copy, while a null element makes c.deepCopy()
        // throw a NullPointerException.
        if(metricDefinitions != null) {
        	List<InfoPointMetricDefinition> custom = new ArrayList<InfoPointMetricDefinition>();
        	for(InfoPointMetricDefinition c : metricDefinitions) {
        		custom.add(c.deepCopy());
        	}
        	cpy.setMetricDefinitions(CollectionUtils2.toTypedArray(custom, new InfoPointMetricDefinition[custom.size()]));
        }
    }

    public POJOMethodDefinition getMethodDefinition() {
		return methodDefinition;
	}

	public void setMethodDefinition(POJOMethodDefinition methodDefinition) {
		this.methodDefinition = methodDefinition;
	}

    public InfoPointMetricDefinition[] getMetricDefinitions() {
		return metricDefinitions;
	}

	/**
	 * Varargs lets callers pass definitions one by one; the array is stored as given.
	 */
	public void setMetricDefinitions(InfoPointMetricDefinition... metricDefinitions) {
		this.metricDefinitions = metricDefinitions;
	}

		
}
