package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

@ExportedType
/**
 * Class for keeping an instrumentation point
 *
 */
public class InstrumentationPoint extends APersistentObject implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	@FieldOrder(2)
	private POJOMethodDefinition methodDefinition;

	@FieldOrder(3)
	private InfoPointMetricDefinition[] customMetricDefinitions;

	@FieldOrder(4)
	private MethodInvocationDataGathererConfig[] dataGathererConfigurations;

	@FieldOrder(5)
	private boolean applyForAllTransactions;

	@FieldOrder(6)
	private long[] businessTransactionIds;

	/**
	 * Creates and returns a copy of this {@link InstrumentationPoint} object.
	 *
	 * @return a copy of this {@link InstrumentationPoint} object
	 */
	@Override
	public InstrumentationPoint copy() {
		InstrumentationPoint cpy = new InstrumentationPoint();
		cpy.setMethodDefinition(methodDefinition.copy());

		if (customMetricDefinitions != null) {
			List<InfoPointMetricDefinition> custom = new ArrayList<InfoPointMetricDefinition>();
			for (InfoPointMetricDefinition c : customMetricDefinitions) {
				custom.add(c.deepCopy());
			}
			cpy.setCustomMetricDefinitions(CollectionUtils2.toTypedArray(custom, new InfoPointMetricDefinition[custom.size()]));
		}

		if (dataGathererConfigurations != null) {
			List<MethodInvocationDataGathererConfig> dataGathererCfgs = new ArrayList<MethodInvocationDataGathererConfig>();
			for (MethodInvocationDataGathererConfig dg : dataGathererConfigurations) {
				dataGathererCfgs.add(dg.deepCopy());
			}

			cpy.setDataGathererConfigurations(CollectionUtils2.toTypedArray(dataGathererCfgs, new MethodInvocationDataGathererConfig[dataGathererCfgs.size()]));
		}
		cpy.setApplyForAllTransactions(applyForAllTransactions);
		cpy.setBusinessTransactionIds(businessTransactionIds);
		return cpy;
	}

	public boolean isApplyForAllTransactions() {
		return applyForAllTransactions;
	}

	public void setApplyForAllTransactions(boolean applyForAllTransactions) {
		this.applyForAllTransactions = applyForAllTransactions;
	}

	/**
	 * List of business transaction identifiers for which the current instrumentation point definition will apply.
	 *
	 * @return list of business transaction identifiers for which the current instrumentation point definition will apply.
	 */
	public long[] getBusinessTransactionIds() {
		return businessTransactionIds;
	}

	/**
	 * List of business transaction identifiers for which the current instrumentation point definition will apply.
	 *
	 * @param businessTransactionIds the list of business transaction identifiers for which the current instrumentation point definition will apply.
	 */
	public void setBusinessTransactionIds(long[] businessTransactionIds) {
		this.businessTransactionIds = businessTransactionIds;
	}

	/**
	 * List of configurations that define information point data gathering.
	 *
	 * @return a list of configurations that define information point data gathering.
	 */
	public MethodInvocationDataGathererConfig[] getDataGathererConfigurations() {
		return dataGathererConfigurations;
	}

	/**
	 * List of configuration that define information point data gathering.
	 *
	 * @param dataGathererConfigurations a list of configurations that define information point data gathering.
	 */
	public void setDataGathererConfigurations(MethodInvocationDataGathererConfig... dataGathererConfigurations) {
		this.dataGathererConfigurations = dataGathererConfigurations;
	}

	/**
	 * Returns the definitions for custom metrics.
	 * @return the definitions for custom metrics.
	 */
	public InfoPointMetricDefinition[] getCustomMetricDefinitions() {
		return customMetricDefinitions;
	}

	/**
	 * Sets the definitions for custom metrics
	 * @param customMetricDefinitions the definitions for custom metrics
	 */
	public void setCustomMetricDefinitions(InfoPointMetricDefinition... customMetricDefinitions) {
		this.customMetricDefinitions = customMetricDefinitions;
	}

	/**
	 * A method definition for this instrumentation point.
	 * @return the method definition
	 */
	public POJOMethodDefinition getMethodDefinition() {
		return methodDefinition;
	}

	/**
	 * A method definition for this instrumentation point.
	 * @param methodDefinition the method definition
	 */
	public void setMethodDefinition(POJOMethodDefinition methodDefinition) {
		this.methodDefinition = methodDefinition;
	}

}
