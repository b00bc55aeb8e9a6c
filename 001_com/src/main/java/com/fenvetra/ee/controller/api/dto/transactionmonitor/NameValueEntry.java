/*
 * Holds one name together with one NameValuePair through plain getters and setters; the class
 * keeps no rule linking the two.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
 
public class NameValueEntry {
    
    private String name;
    private NameValuePair pair;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public NameValuePair getPair() {
        return pair;
    }
    public void setPair(NameValuePair pair) {
        this.pair = pair;
    }
    
    

}
