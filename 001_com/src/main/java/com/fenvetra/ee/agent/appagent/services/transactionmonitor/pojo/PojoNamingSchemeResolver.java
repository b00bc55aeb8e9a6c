/*
 * Maps a naming scheme type string to one of two shared namers held in static fields. Neither
 * namer has fields, so one instance of each serves every caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJONamingSchemeParser;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJONamingSchemeType;

public class PojoNamingSchemeResolver implements ClassNamerFactory 
{
	private static FullyQualifiedClassNamer fullyQualifiedNamer = new FullyQualifiedClassNamer();
	
	private static SimpleClassNamer simpleNamer = new SimpleClassNamer();
	
	public NamingScheme getNamingScheme(String namingSchemeType) 
		throws IllegalArgumentException
	{
		// Only FULLY_QUALIFIED_CLASS_NAME selects the full-name namer. Every other parsed type
		// gets the short-class-name namer, and ClassAndMethodNamer is never returned here.
		POJONamingSchemeType type = POJONamingSchemeParser.parse(namingSchemeType);
		if (type == POJONamingSchemeType.FULLY_QUALIFIED_CLASS_NAME)
		{
			return fullyQualifiedNamer;
		}
		else
		{
			return simpleNamer;
		}
	}
}
