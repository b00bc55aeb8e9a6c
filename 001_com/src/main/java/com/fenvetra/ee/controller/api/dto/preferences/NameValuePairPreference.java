package com.fenvetra.ee.controller.api.dto.preferences;

import com.fenvetra.controller.api.dto.NameValuePair;

public class NameValuePairPreference extends AUserPreferenceValue {
    public static final String preferenceKeyOne = ""
            .intern();
    public static final String preferenceKeyTwo = ""
            .intern();

    private NameValuePair[] nameValuePairs;

    public NameValuePair[] getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(NameValuePair[] nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }
}
