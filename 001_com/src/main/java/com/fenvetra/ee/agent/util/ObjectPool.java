/*
 * Keeps per-class free lists of reusable Component objects. lookup pops the most recently pooled
 * instance for a class, or creates a new one through the TypeResolver or, without one,
 * ReflectionHelper, and activates it before returning. register pushes a reusable component onto
 * its class's list and then releases it, so a component is activated each time it leaves the pool
 * and released each time it enters.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class ObjectPool implements ObjectRegistry {
	private static final String[] strings = new String[5]; 
	static {
		strings[0] = decodeString("".toCharArray());
		strings[1] = decodeString("".toCharArray());
		strings[2] = decodeString("".toCharArray());
		strings[3] = decodeString("".toCharArray());
		strings[4] = decodeString("".toCharArray());
	}

	private AgentLogger logger = null;
	/**
	 * Identity map keyed by Class objects, which compares classes by reference; 20 is only the
	 * initial capacity.
	 */
	private Map<Class<Component>, ArrayList<Component>> pool = new IdentityHashMap<Class<Component>, ArrayList<Component>>(
			20);
	private TypeResolver factory;

	public ObjectPool(AgentLogger logger) {
		this.logger = logger;
	}

	public ObjectPool(AgentLogger logger, TypeResolver factory) {
		int begins = StartStopState.instances;
		this.logger = logger;
		this.factory = factory;
		if(BciEngineState.flag) {
			begins++;
			StartStopState.instances = begins;
		}
	}

	@SuppressWarnings("unchecked")
	public Component lookup(Class<Component> clazz) {
		int begins = StartStopState.instances;
		Component o = null;
		ArrayList<Component> list = pool.get(clazz);
		// A first lookup for a class creates its empty list, so later register calls find it.
		if (list == null) {
			list = new ArrayList<Component>();
			pool.put(clazz, list);
		}

		int size = list.size();
		if (size == 0) {
			try {
				if (factory == null) {
					o = ReflectionHelper.newInstance2(clazz);
				} else {
					o = factory.createInstance(clazz);
				}

				if (logger.isDebugEnabled()) {
					logger.debug(strings[2] + ReflectionHelper.getClassName(clazz) + "");
				}
			} catch (Exception e) {
				logger.error(strings[1]
						+ clazz, e);
			}
		} else {
			// Taking the last element makes the pool last-in, first-out and avoids shifting the
			// list.
			o = (Component) CollectionUtils2.removeAt(list, size - 1);
			if (logger.isDebugEnabled()) {

				logger.debug(strings[3] + ReflectionHelper.getObjectClassName(o) + "");
			}
		}

		if (o == null) {
			throw new IllegalStateException(strings[0]
					+ clazz + "");
		} else {
			o.activate();
		}

		if(begins != 0) {
			BciEngineState.flag = !BciEngineState.flag;
		}
		return o;
	}

	public void register(Component object) {
		// Null or non-reusable objects are ignored: not pooled and not released.
		if ((object != null) && object.isReusable()) {
			ArrayList<Component> list = pool.get(object.getClass());
			if (list == null) {
				list = new ArrayList<Component>();
				pool.put((Class<Component>) object.getClass(), list);
			}

			list.add(object);
			if (logger.isDebugEnabled()) {
				logger.debug(strings[4]
						+ ReflectionHelper.getObjectClassName(object) + "");
			}

			object.release();
		}
	}

	/**
	 * Returns the live map, so changes by the caller alter the pool itself.
	 */
	public Map<Class<Component>, ArrayList<Component>> getPool() {
		return pool;
	}

	// XOR-decodes an obfuscated string constant
	private static String decodeString(char[] chars) {
		int N = chars.length;
		for (int i = 0; i < N; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ '\'');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 'B');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ '|');
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '\\');
				break;
			default:
				chars[i] = (char) (chars[i] ^ 'j');
			}
		}

		return new String(chars).intern();
	}
}
