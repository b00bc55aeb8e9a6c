/*
 * Only a static int, zero until some code sets it.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

public class SpringAmqpConsumerInterceptor
{
    public static int flags;

}
