/*
 * Holds a names array beside a NameValuePair array; nothing here checks that they match in length
 * or order, and the setters keep the arrays given.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
 
public class NameValueSet {
    
    private  String [] names;
    private NameValuePair [] pairs;
    
    public String[] getNames() {
        return names;
    }
    public void setNames(String[] names) {
        this.names = names;
    }
    public NameValuePair[] getPairs() {
        return pairs;
    }
    public void setPairs(NameValuePair[] pairs) {
        this.pairs = pairs;
    }
    
    

}
