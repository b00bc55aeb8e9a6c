/*
 * Holds SAML sign-in settings: an enabled flag, login and logout URLs, a certificate string and
 * the ids of roles given to accounts by default, with a getter and setter per field and no checks
 * on any value.
 */
package com.fenvetra.controller.api.dto;

@DtoAnnotation
public class SAMLAuthenticationConfig extends APersistentObject {
    
	private static final long serialVersionUID = 1L;
	
	private boolean enabled;
	private String samlLoginUrl;
	private String samlLogoutUrl;
	private String certificate;
	/**
	 * Stays null until set, and the getter hands back the stored array itself, so a caller that
	 * edits it changes this object.
	 */
	private long[] defaultAccountRoleIds;
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getSamlLoginUrl() {
		return samlLoginUrl;
	}
	public void setSamlLoginUrl(String samlLoginUrl) {
		this.samlLoginUrl = samlLoginUrl;
	}
	public String getSamlLogoutUrl() {
		return samlLogoutUrl;
	}
	public void setSamlLogoutUrl(String samlLogoutUrl) {
		this.samlLogoutUrl = samlLogoutUrl;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public long[] getDefaultAccountRoleIds() {
		return defaultAccountRoleIds;
	}
	public void setDefaultAccountRoleIds(long[] defaultAccountRoleIds) {
		this.defaultAccountRoleIds = defaultAccountRoleIds;
	}        
    
}
