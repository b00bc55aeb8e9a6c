/*
 * Callback that receives a ResponsePiggyBackObject through handlePiggyBack.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.events.ResponsePiggyBackObject;

public interface PiggyBackHandler {
   void handlePiggyBack(ResponsePiggyBackObject piggyBack);
}
