/*
 * Wraps the display name for one DiscoveryResolution in a package-private holder.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

class DiscoveryResolutionName{
    String value;
    
    DiscoveryResolutionName(String value){
        this.value = value;
    }
};//end of DiscoveryResolutionName class
