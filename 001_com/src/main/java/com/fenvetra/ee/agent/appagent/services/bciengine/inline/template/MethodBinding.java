/*
 * Wraps one template property as a TypeInfo for a given method context. The type comes from the
 * property, and primitiveness is whatever that context reports for the property's name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.services.bciengine.TypeInfo;
import org.objectweb.asm.Type;

class MethodBinding implements TypeInfo {

	final TemplateClass owner;
	final Type type;
	final TemplateContract context;
	final String name;
	
	MethodBinding(TemplateClass owner, Type type, TemplateContract methodContext, String name ) {
		this.owner = owner;
		this.type = type;
		this.context = methodContext;
		this.name = name;
	}
	
	public Type getType() {
		return type;
	}

	public boolean isPrimitive() {
		return context.acceptsName(name);
	}
}
