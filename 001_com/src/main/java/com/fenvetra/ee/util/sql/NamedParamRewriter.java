/*
 * Rewrites SQL whose parameters start with ':' through the inherited rewrite loop, replacing each
 * with '?' and looking its name up in the supplied map, so the recorded values line up with the
 * '?' marks in order of appearance.
 */
package com.fenvetra.ee.util.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NamedParamRewriter extends SqlParamRewriter {
    
    Map<String, String> parameterValues = null;
    List<Object> boundValues = null;
    
    public NamedParamRewriter(String sample, Map<String, String> parameterValues){
        super(sample);
        this.parameterValues = parameterValues;
        this.boundValues = new ArrayList<Object>();
    }
    
    public List<Object> getBoundValues(){
        return boundValues;
    }
    
    @Override
    protected boolean atParameterStart(){
        if (isCurrent(':')) return true;
        return false;
    }
    
    @Override
    protected void bindParameter(int end){
    	char[] chars = new char[tokenLength];
        int charsIndex = 0;
        for (int i = pos + 1; i < end; i++){
            chars[charsIndex] = buffer[i];
            charsIndex++;
        }
        String boundStringVal = parameterValues.get(new String(chars).trim());
        // A name missing from the map adds null, so the list keeps one entry per '?'.
        boundValues.add(boundStringVal);
    }
}
