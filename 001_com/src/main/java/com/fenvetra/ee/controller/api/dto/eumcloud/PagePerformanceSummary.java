/*
 * Extends TransactionMetricsDto with a name, an ApplicationDiagnosticDataType, an addId and mobile
 * platform, application id and display name fields, all set and read through plain accessors, and
 * implements SingularitySerializable. The inherited transaction metrics are handled by the
 * superclass.
 */
package com.fenvetra.ee.controller.api.dto.eumcloud;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.TransactionMetricsDto;

public class PagePerformanceSummary extends TransactionMetricsDto implements
		SingularitySerializable {
	private String name;

	private ApplicationDiagnosticDataType type;

	private long addId;
	
	private String mobilePlatform;

	/**
	 * A primitive long, so an id that was never set reads as 0 rather than null.
	 */
	private long mobileApplicationId;

	private String mobileApplicationDisplayName;
	
	/**
	 * Static and public, so a single value is shared by every instance and any code can change it.
	 */
	public static boolean verbose;

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getName() {
		return name;
	}

	
	public void setType(ApplicationDiagnosticDataType type) {
		this.type = type;
	}

	
	public ApplicationDiagnosticDataType getType() {
		return type;
	}

	
	public void setAddId(long addId) {
		this.addId = addId;
	}

	
	public long getAddId() {
		return addId;
	}


	
	public String getMobilePlatform() {
		return mobilePlatform;
	}

	
	public void setMobilePlatform(String mobilePlatform) {
		this.mobilePlatform = mobilePlatform;
	}

	
	public long getMobileApplicationId() {
		return mobileApplicationId;
	}

	
	public void setMobileApplicationId(long mobileApplicationId) {
		this.mobileApplicationId = mobileApplicationId;
	}

	
	public String getMobileApplicationDisplayName() {
		return mobileApplicationDisplayName;
	}

	
	public void setMobileApplicationDisplayName(String mobileApplicationDisplayName) {
		this.mobileApplicationDisplayName = mobileApplicationDisplayName;
	}
}
