/*
 * Maps each DiscoveryResolution to a display name and back, using one static map filled once when
 * the class loads. Lookup by name scans the map, while lookup by resolution reads it directly.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryResolutionMapper { 

    /**
     * Scans every entry and returns the first resolution whose name equals the argument exactly; a
     * name with no match, including null, ends in IllegalArgumentException.
     */
    public static DiscoveryResolution resolutionFromName(String name){ 
        DiscoveryResolution resolution = null; 
        for(DiscoveryResolution res : entries.keySet()){ 
            DiscoveryResolutionName resName = entries.get(res); 
            if(resName.value.equals(name)){ 
                resolution = res; 
                break; 
            }//end if
        }//end for 
        if(resolution == null)
            throw new IllegalArgumentException();
        return resolution; 
    }//end of resolutionFromName 

    /**
     * A resolution with no entry, or null, makes entries.get return null, and reading value then
     * throws NullPointerException.
     */
    public static String getResolutionName(DiscoveryResolution res){
        return entries.get(res).value;
    }

    /**
     * Declared before the static block so the map exists when the block fills it, since static
     * initializers run in textual order.
     */
    private static final Map<DiscoveryResolution, DiscoveryResolutionName> entries = new HashMap<DiscoveryResolution, DiscoveryResolutionName>();
    static 		
    {		
        // Names are stored XOR-masked with a five-character key.
        String[] encoded = { "", "", "" };
        int[] key = { 30, 29, 63, 47, 34 };
        String[] names = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            names[n] = new String(chars).intern();
        }
        entries.put(DiscoveryResolution.FIRST_ENTRY_POINT, new DiscoveryResolutionName(
                names[0]));
        entries.put(DiscoveryResolution.FIRST_INVOCATION_OF_ENTRY_POINT_TYPE, new DiscoveryResolutionName(
                names[1]));
        entries.put(DiscoveryResolution.ALL_ENTRY_POINT_INVOCATIONS, new DiscoveryResolutionName(
                names[2]));
    }
  
}//end of DiscoveryResolutionMapper class
