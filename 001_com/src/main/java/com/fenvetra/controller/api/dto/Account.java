/*
 * Account holds one account's settings as a mutable bean: display name, security provider, access
 * key, license unit counts per agent type, expiry and trial dates, original contact details, EUM
 * and mobile license terms, and a few flags. Fields are read and written through plain accessors,
 * two pairs of them generated by Lombok, and the only input checks are assertions in two EUM
 * setters. toString builds its text from three fragments that decode produces once, when the class
 * loads, placing the parent's toString and the display name between them.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AccountEdition;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

public class Account extends AConfigObject {
	private String displayName;	
	/**
	 * Starts as INTERNAL, so an account that never calls setSecurityProvider still reports a
	 * provider rather than null.
	 */
	private SecurityProviderType securityProvider = SecurityProviderType.INTERNAL;

	private String accessKey;

	private int numberOfAppAgentLicenseUnits;

	private int numberOfMachineAgents;

	private int numberOfPhpNetLicenseUnits;
	
	private int numberOfNodeJsLicenseUnits;

	private int numberOfDotNetLicenseUnits;
	
	private String key;
	
	private Date expirationDate;

	/**
	 * The array reference is stored and returned as is, so callers of getProperties and
	 * setProperties share one array with this object.
	 */
	private NameValuePair[] properties;
	
	private String coradiantIntegrationUrl;

	private boolean coradiantIntegrationEnabled;
	
	private AccountEdition edition;

	private Date startDateOfTrial;

	private Date endDateOfTrial;
	
	private String originalEmail;

	private String originalFirstName;

	private String originalLastName;

	private String originalCompanyName;
	
	private String eumAccountName;
	
	private String eumCloudLicenseKey;
	
	private String eumLicenseType;
	
	/**
	 * The EUM and mobile unit counts and overage flags start as OptionalLong.absent() or
	 * OptionalBoolean.absent() instead of null, so their getters return an absent value when
	 * nothing was ever set.
	 */
	private OptionalLong eumLicenseUnits = OptionalLong.absent();
	
	private OptionalBoolean eumLicenseAllowsOverages = OptionalBoolean.absent();
	
	private String mobileLicenseType;
	
	private OptionalLong mobileLicenseUnits = OptionalLong.absent();
	
	private OptionalBoolean mobileLicenseAllowsOverages = OptionalBoolean.absent();
	
	/**
	 * Both EUM flags start false, and initializedWithLicenses also defaults to false as a
	 * primitive field.
	 */
	private boolean eumLicenseProvisionedInCloud = false;
	
	private boolean legacyEUMAccount = false;

	private boolean initializedWithLicenses;

	// Text fragments used by toString, stored XOR-encoded.
	private static final String[] TEXT = {
		decode(""), decode(""), decode("")
	};

	/**
	 * Each character is XORed with one of five keys, chosen by its index modulo 5, and the cycle
	 * repeats. For example, index 7 gives 7 % 5 = 2, which selects key 46. Running the same
	 * function on its own output restores the input, because XOR with the same key undoes itself.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded fragments share one String instance in the pool.
		return new String(chars).intern();
	}
	
	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

    /**
     * Lombok generates getNotificationConfig and setNotificationConfig when the code is compiled,
     * as it does for the SAML config field below, so those accessors do not appear in this source.
     */
    @Getter
    @Setter
    private NotificationConfig notificationConfig;

	@Getter
	@Setter
	private SAMLAuthenticationConfig samlAuthenticationConfig;



	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public int getNumberOfAppAgentLicenseUnits() {
		return numberOfAppAgentLicenseUnits;
	}

	public void setNumberOfAppAgentLicenseUnits(int value) {
		this.numberOfAppAgentLicenseUnits = value;
	}

	public int getNumberOfMachineAgents() {
		return numberOfMachineAgents;
	}

	public void setNumberOfMachineAgents(int value) {
		this.numberOfMachineAgents = value;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date value) {
		this.expirationDate = value;
	}

	

	public int getNumberOfDotNetLicenseUnits() {
		return numberOfDotNetLicenseUnits;
	}

	public void setNumberOfDotNetLicenseUnits(int numberOfDotNetLicenseUnits) {
		this.numberOfDotNetLicenseUnits = numberOfDotNetLicenseUnits;
	}

	public NameValuePair[] getProperties() {
		return properties;
	}

	public void setProperties(NameValuePair[] properties) {
		this.properties = properties;
	}

	public String getCoradiantIntegrationUrl() {
		return coradiantIntegrationUrl;
	}

	public void setCoradiantIntegrationUrl(String coradiantIntegrationUrl) {
		this.coradiantIntegrationUrl = coradiantIntegrationUrl;
	}

	public boolean isCoradiantIntegrationEnabled() {
		return coradiantIntegrationEnabled;
	}

	public void setCoradiantIntegrationEnabled(boolean coradiantIntegrationEnabled) {
		this.coradiantIntegrationEnabled = coradiantIntegrationEnabled;
	}

	public AccountEdition getEdition() {
		return edition;
	}

	public void setEdition(AccountEdition edition) {
		this.edition = edition;
	}

	public Date getStartDateOfTrial() {
		return startDateOfTrial;
	}

	public void setStartDateOfTrial(Date startDateOfTrial) {
		this.startDateOfTrial = startDateOfTrial;
	}

	public Date getEndDateOfTrial() {
		return endDateOfTrial;
	}

	public void setEndDateOfTrial(Date endDateOfTrial) {
		this.endDateOfTrial = endDateOfTrial;
	}

	public String getOriginalEmail() {
		return originalEmail;
	}
	
	public void setOriginalEmail(String originalEmail) {
		this.originalEmail = originalEmail;
	}
	
	public String getOriginalFirstName() {
		return originalFirstName;
	}
	
	public void setOriginalFirstName(String originalFirstName) {
		this.originalFirstName = originalFirstName;
	}
	
	public String getOriginalLastName() {
		return originalLastName;
	}
	
	public void setOriginalLastName(String originalLastName) {
		this.originalLastName = originalLastName;
	}
	
	public String getOriginalCompanyName() {
		return originalCompanyName;
	}
	
	public void setOriginalCompanyName(String originalCompanyName) {
		this.originalCompanyName = originalCompanyName;
	}
	
	public SecurityProviderType getSecurityProvider() {
		return securityProvider;
	}
	
	public void setSecurityProvider(SecurityProviderType securityProvider) {
		this.securityProvider = securityProvider;
	}

	public int getNumberOfPhpNetLicenseUnits() {
		return numberOfPhpNetLicenseUnits;
	}
	
	/**
	 * This getter and its setter are final, unlike the other accessors, so a subclass cannot
	 * override them.
	 */
	public final int getNumberOfNodeJsLicenseUnits() {
        return numberOfNodeJsLicenseUnits;
    } 

	public void setNumberOfPhpNetLicenseUnits(int numberOfPhpNetLicenseUnits) {
		this.numberOfPhpNetLicenseUnits = numberOfPhpNetLicenseUnits;
	}
	
	public final void setNumberOfNodeJsLicenseUnits(int numberOfNodeJsLicenseUnits) {
        this.numberOfNodeJsLicenseUnits = numberOfNodeJsLicenseUnits;
    }

	public String getEumAccountName() {
		return eumAccountName;
	}

	public void setEumAccountName(String eumAccountName) {
		this.eumAccountName = eumAccountName;
	}
	
	public String getEumCloudLicenseKey() {
		return eumCloudLicenseKey;
	}

	public void setEumCloudLicenseKey(String eumCloudLicenseKey) {
		this.eumCloudLicenseKey = eumCloudLicenseKey;
	}
	
	public String getEumLicenseType() {
		return eumLicenseType;
	}

	public void setEumLicenseType(String eumLicenseType) {
		this.eumLicenseType = eumLicenseType;
	}

	public OptionalLong getEumLicenseUnits() {
		return eumLicenseUnits;
	}

	public void setEumLicenseUnits(OptionalLong licenseUnits) {
		// The assertion rejects null only when the JVM runs with assertions enabled. Without them
		// a null is stored and later returned by getEumLicenseUnits in place of the absent
		// default.
		assert licenseUnits != null;
		this.eumLicenseUnits = licenseUnits;
	}

	public OptionalBoolean getEumLicenseAllowsOverages() {
		return eumLicenseAllowsOverages;
	}

	public void setEumLicenseAllowsOverages(OptionalBoolean eumLicenseAllowsOverages) {
		assert eumLicenseAllowsOverages != null;
		this.eumLicenseAllowsOverages = eumLicenseAllowsOverages;
	}

	public String getMobileLicenseType() {
		return mobileLicenseType;
	}

	public void setMobileLicenseType(String mobileLicenseType) {
		this.mobileLicenseType = mobileLicenseType;
	}

	public OptionalLong getMobileLicenseUnits() {
		return mobileLicenseUnits;
	}

	public void setMobileLicenseUnits(OptionalLong licenseUnits) {
		// There is no null check here, unlike the EUM counterpart, so a null argument replaces the
		// absent default. The same holds for setMobileLicenseAllowsOverages.
		this.mobileLicenseUnits = licenseUnits;
	}

	public OptionalBoolean getMobileLicenseAllowsOverages() {
		return mobileLicenseAllowsOverages;
	}

	public void setMobileLicenseAllowsOverages(OptionalBoolean mobileLicenseAllowsOverages) {
		this.mobileLicenseAllowsOverages = mobileLicenseAllowsOverages;
	}

	public boolean isEumLicenseProvisionedInCloud() {
		return eumLicenseProvisionedInCloud;
	}

	public void setEumLicenseProvisionedInCloud(boolean eumLicenseProvisionedInCloud) {
		this.eumLicenseProvisionedInCloud = eumLicenseProvisionedInCloud;
	}
	
	public boolean isLegacyEUMAccount() {
		return legacyEUMAccount;
	}
	public void setLegacyEUMAccount(boolean legacyEUMAccount) {
		this.legacyEUMAccount = legacyEUMAccount;
	}

	public boolean isInitializedWithLicenses() {
		return initializedWithLicenses;
	}
	
	public void setInitializedWithLicenses(boolean initializedWithLicenses){
		this.initializedWithLicenses = initializedWithLicenses;
	}
	
	@Override
	public String toString() {
		// Fragments are appended in the index order 0, 2, 1 around the parent string and display
		// name. A null displayName is appended as the text "null" by StringBuilder.
		return new StringBuilder().append(TEXT[0]).append(super.toString()).append(TEXT[2]).append(this.displayName).append(TEXT[1]).toString();
	}
}
