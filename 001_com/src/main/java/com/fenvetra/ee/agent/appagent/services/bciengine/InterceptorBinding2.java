/*
 * Describes one interception rule: a RuleMatcher that selects targets, an interceptor class with a
 * public no-argument constructor, an optional scope, a MethodIndex and an optional name recorder.
 * Every constructor chains into the five-argument one, which validates the inputs and fills in
 * defaults. Equality depends on target, interceptor class and scope; label, flags, method index
 * and recorder play no part.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.util.collections.CollectionUtils3;

import java.util.Collections;
import java.util.Set;

public class InterceptorBinding2 {
    public static int instanceCount;

	// handling attributes
	protected RuleMatcher target;
	private final MethodIndex methodFilter;
	protected Class<? extends AMethodInterceptor> interceptorClass;
	protected ContextHolder scope;
	
	private String label;
	
	private int flags;
	private static final int FLAG_MARKED = 1;
	
	
	private final ConcurrentKeyCache recorder;
	
	public StackTraceElement[] stackTrace;
	
	public InterceptorBinding2(
			RuleMatcher matcher, 
			Class<? extends AMethodInterceptor> interceptorClass) {
		// Defaults are no scope, recording off and a fresh empty MethodIndex.
		this(matcher, interceptorClass, null, false);
	}
	
	public InterceptorBinding2(
			RuleMatcher matcher, 
			Class<? extends AMethodInterceptor> interceptorClass,
			MethodIndex preferredMethodIndex) {
		this(matcher, interceptorClass, null, false, preferredMethodIndex);
	}

	public InterceptorBinding2(
			RuleMatcher matcher, 
			Class<? extends AMethodInterceptor> interceptorClass,
			boolean recorderEnabled) {
		this(matcher, interceptorClass, null, recorderEnabled);
	}
	
	public InterceptorBinding2(
			RuleMatcher matcher, 
			Class<? extends AMethodInterceptor> interceptorClass,
			ContextHolder inheritScope,
			boolean recorderEnabled) {
		this(matcher, interceptorClass, inheritScope, recorderEnabled, null);
	}
	
	public InterceptorBinding2(
			RuleMatcher matcher, 
			Class<? extends AMethodInterceptor> interceptorClass,
			ContextHolder inheritScope,
			boolean recorderEnabled,
			MethodIndex preferredMethodIndex) {
		// Both are required, and a null for either is rejected with IllegalArgumentException.
		if(matcher == null || interceptorClass == null) 
			throw new IllegalArgumentException("".intern());
		try {
			// getConstructor finds only a public no-argument constructor, and its absence is
			// turned into IllegalArgumentException, so only classes that have one are accepted.
			interceptorClass.getConstructor();
		}
		catch(NoSuchMethodException e) {
			throw new IllegalArgumentException("".intern());
		}
		
		this.target = matcher;
		this.interceptorClass = interceptorClass;
		this.scope = inheritScope;
		
		// With recording off the recorder stays null, which makes recordName a no-op and
		// getRecorded return an empty set.
		if(recorderEnabled)
			this.recorder = new ConcurrentKeyCache(this);
		else
			this.recorder = null;
		
		// A supplied index is stored by reference, so the caller and this binding share it.
		if(preferredMethodIndex != null) {
			this.methodFilter = preferredMethodIndex;
		}
		else {
			this.methodFilter = new MethodIndex();
		}
	}
	
	public RuleMatcher getTarget2() {
		return target;
	}
	
	public MethodIndex getMethodFilter() {
		return methodFilter;
	}

	public Class<? extends AMethodInterceptor> getInterceptorClass() {
		return interceptorClass;
	}

	public void setInterceptorClass(
			Class<? extends AMethodInterceptor> interceptorClass) {
		this.interceptorClass = interceptorClass;
	}

	public ContextHolder getScope() {
		return scope;
	}

	public void setScope(ContextHolder scope) {
		this.scope = scope;
	}

	public int hashCode() {
		// Scope is left out of the hash, but equal bindings always share target and interceptor
		// class, so they still hash alike.
		return CollectionUtils3.hash(target, interceptorClass);
	}

	public boolean equals(Object o) {
		if(o == null || !(o instanceof InterceptorBinding2)) return false;
		
		InterceptorBinding2 ib = (InterceptorBinding2)o;
		
		// Scope is compared only when this binding has one, so a binding without a scope ignores
		// the other's scope.
		if(scope != null && !scope.equals(ib.scope)) return false;
		
		if(!ib.target.equals(this.target)) return false;
		
		// Null-safe because setInterceptorClass can store null after construction.
		if(interceptorClass != null) {
			if(ib.interceptorClass == null || !ib.interceptorClass.equals(interceptorClass)) return false;
		}
		else if(ib.interceptorClass != null) return false;
		
		return true;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void markFlagged() {
		// Sets bit 1 and leaves other bits alone; nothing here clears it.
		this.flags |= FLAG_MARKED;
	}
	
	public boolean isFlagged() {
		return (this.flags & FLAG_MARKED) == FLAG_MARKED;
	}
	
	public String toString() {
		return target.toString();
	}
	
	public void recordName(String name) {
		if(recorder != null) recorder.names.put(name, Boolean.TRUE);
	}
	
	public Set<String> getRecorded() {
		return recorder == null ? Collections.EMPTY_SET : recorder.keys;
	}
	
	public boolean hasRecorder() {
		return recorder != null;
	}
	
	public boolean isSameBinding(InterceptorBinding2 other) {
		// True only when both hold the identical interceptor class object, both scopes are null or
		// equal, and the targets are equal. Unlike equals, a null scope here matches only another
		// null scope.
		return !(this.interceptorClass != other.interceptorClass ||
				!(this.scope == null && other.scope == null || (this.scope != null && this.scope.equals(other.scope))) ||
				!this.target.equals(other.target));
	}

}
