/*
 * Describes one interceptor class by its id, class name, sort order, rule name, configuration and
 * the bindings it applies to. Flags for the fast and special kinds are worked out once from the
 * class's type in the constructor. Descriptors sort by order first and class name second.
 * addInterceptor publishes a grown copy of the binding array through the volatile field, while
 * replaceInterceptors writes into the current array in place.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

import java.util.List;

public class InterceptorDescriptor implements Comparable<InterceptorDescriptor> {

	private final int id;
	private final String className;
	/**
	 * Volatile, so a reader sees the whole new array once addInterceptor swaps the reference.
	 */
	private volatile InterceptorBinding2 interceptors[];
	private final int order;
	private final boolean fastInterceptor;
	/**
	 * Assigned only for fast interceptors, and otherwise left at 0.
	 */
	private int fastInterceptorId;

	private final String ruleName;
	private final MemberInfo config;

    private final boolean special;

    public InterceptorDescriptor(int id, Class<? extends AMethodInterceptor> interceptorClass, List<InterceptorBinding2> sorted,
                                 int order, String ruleName, MemberInfo config) {
        this.id = id;
        this.className = interceptorClass.getName();
        // The list is copied into an array, so later changes to the list do not reach this
        // descriptor.
        this.interceptors = sorted.toArray(new InterceptorBinding2[sorted.size()]);
        this.order = order;
		// The interceptor counts as fast when its class is a subtype of either BciEngineState or
		// FastInterceptable.
		this.fastInterceptor = BciEngineState.class.isAssignableFrom(interceptorClass) || FastInterceptable.class.isAssignableFrom(interceptorClass);
		if(fastInterceptor)
			fastInterceptorId = FastInterceptorClassRegistry.getFastInterceptorId(className);
		this.ruleName = ruleName;
		this.config = config;
		this.special = AbstractInterceptor.class.isAssignableFrom(interceptorClass);
    }

    public String getRuleName() {
        return ruleName;
    }

    public MemberInfo getConfig() {
        return config;
    }

	public boolean isFastInterceptor() {
		return fastInterceptor;
	}

	public int getFastInterceptorId() {
		return fastInterceptorId;
	}

	public String getClassName() {
        return className;
    }

	/**
	 * Returns the live array rather than a copy, so a caller that writes into it changes this
	 * descriptor.
	 */
	public InterceptorBinding2[] getInterceptors() {
        return interceptors;
    }

    public int getOrder() {
        return order;
    }

	public int getId() {
		return id;
	}

	/**
	 * A lower order sorts first; an order-1 "B" comes before an order-2 "A", and on equal order
	 * "A" comes before "B".
	 */
	public int compareTo(InterceptorDescriptor other) {
        if(order==other.order) {
            return className.compareTo(other.className);
        } else {
            return order-other.order;
        }
    }

    public boolean isSpecial() {
        return special;
    }

    void replaceInterceptors(List<InterceptorBinding2[]> interceptorReplaceList) {
        boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
        for(int i=0; i<interceptors.length;i++) {
            InterceptorBinding2 interceptorBinding = interceptors[i];
            for(InterceptorBinding2[] pair : interceptorReplaceList) {
                // Matches by identity rather than by equals, so only the exact binding instance in
                // pair[0] is replaced by pair[1].
                if(interceptorBinding==pair[0]) {
                    interceptors[i] = pair[1];
                    if (!stopOnFirst) break;
                }
                if (stopOnFirst) break;
            }
            if (stopOnFirst) break;
        }
    }

    public void addInterceptor(InterceptorBinding2 toAdd) {
        // Copy-on-write: the new array is one slot longer, the old entries are copied, the new
        // binding goes last, and only then is the field replaced.
        InterceptorBinding2[] newInterceptors = new InterceptorBinding2[interceptors.length+1];
        System.arraycopy(interceptors, 0, newInterceptors, 0, interceptors.length);
        newInterceptors[interceptors.length] = toAdd;
        this.interceptors = newInterceptors;
    }
}
