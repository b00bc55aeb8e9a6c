/*
 * Runtime-retained tag listing which phases a template method implements: method entry, normal
 * exit or exceptional exit.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface TemplateMethodAnnotation {
	public MethodType[] methodTypes();

	public enum MethodType {
		methodEntry, normalMethodExit, exceptionMethodExit
	}
}
