/*
 * A .NET JMS message match rule that adds nothing to MessageMatchRule except its own serial
 * version constant.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageMatchRule;

public class DotNetMessageMatchRule extends MessageMatchRule{

 private static final long serialVersionUID = -7673834427931132715L;
}
