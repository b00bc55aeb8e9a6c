package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.AgentClassLoader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.DefaultCache;
import com.fenvetra.ee.agent.util.EvictionFilter;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.apache.log4j.Logger;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Caches class descriptors per class loader so that repeated lookups of the same class
 * do not need to resolve the class data again. Entries are swept periodically.
 */
public class BciClassCache implements RunnableTask, EvictionFilter<String, ClassDescriptor> {

	static final Logger LOG = Logger.getLogger(decode(toChars("")));
	
	private static final String cacheKeyPrefix = decode(toChars(""));
	private static final String cacheKeySuffix = decode(toChars(""));

	private static final int DEFAULT_CACHE_LIMIT = 20;

	/**
	 * Time to live of cache entries that are not accessed.
	 */
	private static final long CACHE_TTL_MS = 1000 * 120;

	/**
	 * The BciClassCache is swept every minute
	 */
	private static final long SWEEP_INTERVAL_SECONDS = 60;

	/** System property that overrides defaultCacheSize **/
	private static final String tuningPropertyName = decode(toChars(""));
	
	/**
	 * The initial capacity of each loader's cache.
	 */
	private static int defaultCacheSize = 200;

	/** Singleton instance **/
	private static BciClassCache instance;
	
	private volatile Method findClassMethod;
	private volatile Method findClassMethodFallback;
	private volatile Method findResourceMethod;
	private volatile ClassLoader lastLoader;
	private volatile long totalLoadNanos;
	private volatile int loadCount;
	private volatile int resourceMissCount;
	private volatile int classMissCount;
	volatile int resourceHitCount;

	/** Class names of the loaders that are checked for the loader flag method. **/
	private static final String bootstrapLoaderNames[] = fixup_splitStrings();

	private final BciEngine transactionConfig;

	private final BoundedCache<ClassLoader,DefaultCache<String,ClassDescriptor>> loaderCaches;
	/** defaultCache is used to store classes without a class loader. */
	private final DefaultCache<String, ClassDescriptor> defaultCache;
	
	
	/** Whether the class names looked up through findClass are recorded. **/
	private boolean tracking;
	private Set<String> trackedClassNames;
	private volatile boolean enabledChecked;
	private volatile boolean enabled;
	private static final String enabledPropertyName = decode(toChars(""));
	
	/** Maps a loader to the nearest marked loader in its hierarchy, or to nullLoaderMarker if there is none.
	 */
	private com.fenvetra.ee.util.collections.BoundedCache<ClassLoader,Object> parentLoaderCache = null;
	private com.fenvetra.ee.util.collections.BoundedCache<ClassLoader,Boolean> loaderFlagCache = null;
	private static final Object nullLoaderMarker = new Object();

	private static final String[] STRINGS;

	static {
		String[] table = new String[30];
		table[0] = decode(toChars(""));
		table[1] = decode(toChars(""));
		table[2] = decode(toChars(""));
		table[3] = decode(toChars(""));
		table[4] = decode(toChars(""));
		table[5] = decode(toChars(""));
		table[6] = decode(toChars(""));
		table[7] = decode(toChars(""));
		table[8] = decode(toChars(""));
		table[9] = decode(toChars(""));
		table[10] = decode(toChars(""));
		table[11] = decode(toChars(""));
		table[12] = decode(toChars(""));
		table[13] = decode(toChars(""));
		table[14] = decode(toChars(""));
		table[15] = decode(toChars(""));
		table[16] = decode(toChars(""));
		table[17] = decode(toChars(""));
		table[18] = decode(toChars(""));
		table[19] = decode(toChars(""));
		table[20] = decode(toChars(""));
		table[21] = decode(toChars(""));
		table[22] = decode(toChars(""));
		table[23] = decode(toChars(""));
		table[24] = decode(toChars(""));
		table[25] = decode(toChars(""));
		table[26] = decode(toChars(""));
		table[27] = decode(toChars(""));
		table[28] = decode(toChars(""));
		table[29] = decode(toChars(""));
		STRINGS = table;
	}

	/**
	 * Do not call, use #getInstance() instead
	 */
	private BciClassCache() {
		String cacheSize = System.getProperty(tuningPropertyName);
		if (cacheSize != null) {
			try {
				defaultCacheSize = Integer.parseInt(cacheSize);
			}
			catch (NumberFormatException ex) {
				LOG.warn(STRINGS[24] + cacheSize + STRINGS[23] + tuningPropertyName);
			}
		}

		this.loaderCaches = new com.fenvetra.ee.util.collections.BoundedCache<ClassLoader, DefaultCache<String, ClassDescriptor>>(16,
				com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.WEAK,
				com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.STRONG);
		this.defaultCache = new DefaultCache<String, ClassDescriptor>(defaultCacheSize, DEFAULT_CACHE_LIMIT, STRINGS[25],CACHE_TTL_MS, this);
		
		this.transactionConfig = TransactionMonitorService8.getInstance().getBciEngine();
		
		//Sweeps entries that were not accessed within CACHE_TTL_MS
		ConfigurationRegistry.getInstance().scheduleTask(this, SWEEP_INTERVAL_SECONDS, SWEEP_INTERVAL_SECONDS, AgentTimeUnit.SECONDS);
		if (LOG.isDebugEnabled()) {
			LOG.debug(STRINGS[22]);
		}
	}
	/** Get the singleton instance **/
	public final static BciClassCache getInstance() {
		if (instance == null)
			createInstance();
		return instance;
	}
	private final static synchronized BciClassCache createInstance() {
		if (instance == null) {
			instance = new BciClassCache();
		}
		return instance;
	}

	/**
	 * Looks up the class in the cache and otherwise resolves it through the given holder.
	 *
	 * @param resolver the holder that resolves the class data
	 * @return the cached ClassDescriptor, the newly cached one, or ClassDescriptor.unknownClass if it could not be resolved
	 */
	private final ClassDescriptor resolveWithCache(ClassLoaderHolder resolver) {
		//Try to find in cache using the holder's name and loader
		ClassDescriptor cd = findCached(resolver.getName(), resolver.loader);

		//If not found, resolve it through the holder
		if (cd == null) {
			long start = LOG.isTraceEnabled() ? System.currentTimeMillis() : 0;

			cd = resolver.getResolver();

			if (cd != null) {
				if (LOG.isTraceEnabled()) {
					long time = System.currentTimeMillis() - start;
					totalLoadNanos += time;
					loadCount++;
					LOG.trace(STRINGS[12] + cd.getName3() + STRINGS[11] + Long.toString(time) + STRINGS[13]);
				}

				cd = cacheResult(cd);

				if (!BciSwitches.stopOnFirst) {
					return cd;
				}
			}

			//cache unknownClass so the lookup is not repeated
			cd = ClassDescriptor.unknownClass;
			putCached(resolver.getName(), resolver.loader, cd);
		}

		return cd;
	}

	private final DefaultCache<String, ClassDescriptor> getLoaderCache(ClassLoader loader) {
		DefaultCache<String, ClassDescriptor> cache = null;
		if (loader == null) {
			cache = this.defaultCache;
		} else {
			//Get the DefaultCache for the loader
			cache = loaderCaches.get(loader);

			if (cache == null) {
				cache = new DefaultCache<String, ClassDescriptor>(defaultCacheSize, DEFAULT_CACHE_LIMIT, describeLoader(loader), CACHE_TTL_MS, this);
				
				DefaultCache<String, ClassDescriptor> tmp = loaderCaches.putIfAbsent(loader, cache);
				if (tmp != null) {
					cache = tmp;
				}
			}
		}
		return cache;
	}

	private static String describeLoader(ClassLoader loader) {
		String lstr = loader.toString();
		String[] lstrArray = lstr.trim().split("\n");
		String desc = lstrArray.length > 0 ? lstrArray[0] : STRINGS[26];
		
		if (desc.length() > 60) {
			desc = desc.substring(0, 60);
		}
		
		return desc;
	}

	
	/**
	 * Method to, for this class and classloader, query if the cache contains this class descriptor
	 */
	private final ClassDescriptor findCached(String name, ClassLoader loader) {
		ClassDescriptor cd = null;
		
		if (name.startsWith(STRINGS[16])) {
			loader = null;
		}

		if (loader != null) {
			//Check parent loaders first for a match
			cd = findCached(name, loader.getParent());

			//Parent returns an unknown class, then the parent loaders didn't know. Try this level
			if (cd == ClassDescriptor.unknownClass) {
				cd = null;
			}
		}

		if (cd == null) {
			DefaultCache<String, ClassDescriptor> loaderCache = getLoaderCache(loader);
			
			if (loaderCache != null) {
				cd = loaderCache.get(name);
			}
		}

		return cd;
	}
	
	/**
	 * Method to add a class descriptor to the cache of its own class loader.
	 *
	 * @param cd	a resolved descriptor
	 * @return		a class descriptor either added to the cache or if a match is found, the one already in the cache
	 */
	private final ClassDescriptor cacheResult(ClassDescriptor cd) {
		ClassDescriptor descriptor = cd;
		DefaultCache<String, ClassDescriptor> loaderCache = getLoaderCache(cd.getClassLoader());
		ClassDescriptor tmp = loaderCache.putIfAbsent(cd.getName3(), cd);
		if (tmp != null) {
			descriptor = tmp;
		}
		return descriptor;
	}

	/**
	 * Method to add to the loader's cache a class descriptor resolved by that loader
	 *
	 * @param name	the name of this descriptor
	 * @param loader	the loader of this descriptor
	 * @param cd	a descriptor resolved by this loader
	 * @return		a class descriptor either added to the cache or if a match is found, the one already in the cache
	 */
	private final ClassDescriptor putCached(String name, ClassLoader loader, ClassDescriptor cd) {
		ClassDescriptor descriptor = cd;
		DefaultCache<String, ClassDescriptor> loaderCache = getLoaderCache(loader);
		ClassDescriptor tmp = loaderCache.putIfAbsent(name, cd);
		if (tmp != null) {
			descriptor = tmp;
		}
		return descriptor;
	}

	/** Class name and loader **/
	public final ClassDescriptor getOrLoad(String cn, ClassLoader cl) {
		return load(cn, cl, true);
	}
	
	public final ClassDescriptor load(String cn, ClassLoader cl, boolean forceLoad) {
		int len;
		if (cn.endsWith(STRINGS[15])) {
			len = cn.length();
			ClassDescriptorLoader cdl = new ClassDescriptorLoader(cn.substring(0,len-2), cl, forceLoad);
			return resolveWithCache(cdl);
		} else {
			ScopedClassLoader scl = new ScopedClassLoader(this, cn, cl, forceLoad);
			return resolveWithCache(scl);
		}
	}


	/** Load a ClassDescriptor from a ClassNode **/
	public final ClassDescriptor loadFromNode(ClassNode cn, ClassLoader cl) {
		ClassNodeSupplier cns = new ClassNodeSupplier(cn, cl);
		return resolveWithCache(cns);
	}

	/** Load a ClassDescriptor for an object or array type; other types give null **/
	public final ClassDescriptor loadByType(Type type, ClassLoader cl) {
		if (type.getSort() == Type.OBJECT) {
			ScopedClassLoader scl = new ScopedClassLoader(this, type.getClassName(), cl);
			return resolveWithCache(scl);
		} else if (type.getSort() == Type.ARRAY) {
			String t = type.getClassName();
			ClassDescriptorLoader cdl = new ClassDescriptorLoader(t.substring(0,t.length()-2), cl);
			return resolveWithCache(cdl);
		}
		return null;
	}

	/** Load a ClassDescriptor from an existing class **/
	
	public final ClassDescriptor loadFromClass(Class<?> cls) {
		ReflectiveClassSource crs = new ReflectiveClassSource(cls);
		return resolveWithCache(crs);
	}
	

	public final ClassDescriptor loadFromClassBytes(Class<?> cls, byte[] cb) {
		ReflectiveClassSource crs = new ReflectiveClassSource(cls,cb);
		return resolveWithCache(crs);
	}
	
	/** Load a ClassDescriptor from a completely new class **/
	public final ClassDescriptor loadFromBytes(String className, byte[] classBytes, ClassLoader classLoader) {
		InMemoryClassLoader imcl = new InMemoryClassLoader(className, classBytes, classLoader);
		return resolveWithCache(imcl);
	}

	/** Load a completely new ClassDescriptor from a class definition **/
	public final ClassDescriptor loadFromDefinition(String name, String superClass, String[] interfaces, int version, ClassLoader cl) {
		NamedClassLoaderEntry nlle = new NamedClassLoaderEntry(name, superClass, interfaces, version, cl);
		return resolveWithCache(nlle);
	}

	private final Class<?> findClass(String cn, ClassLoader loader) {
		Class<?> cls = null;
		if (trackedClassNames != null) {
			trackedClassNames.add(cn);
		}
		if (cn.startsWith(STRINGS[16])) {
			loader = null;
		}
	
		if (loader != null) {
			cls = findClass(cn,loader.getParent());
		}
	
		if (cls == null) {
			try {
				if (loader != null) {
					if (this.findClassMethodFallback == null) {
						this.findClassMethodFallback = ClassLoader.class.getDeclaredMethod(STRINGS[20], String.class);
						findClassMethodFallback.setAccessible(true);
					}
					cls = (Class<?>)findClassMethodFallback.invoke(loader, cn);
					if (BciSwitches.stopOnFirst) {
						cls = findBootstrapClass(cn);
					}
				} else {
					cls = findBootstrapClass(cn);
				}
			}
			catch (Throwable e) {
				LOG.error(STRINGS[19] +  e.toString() + STRINGS[21] + cn);
				LOG.error(e);
			}
		}
	
		if (cls == null) {
			classMissCount++;
		}
	
		return cls;
	}

	private final Class<?> findBootstrapClass(String cn) {
		Class<?> cls = null;

		ClassLoader cl = getClass().getClassLoader();
		if (cl instanceof AgentClassLoader) {
			try {
				cls = ((AgentClassLoader) cl).getBootstrapClassIfLoaded(cn, transactionConfig.getInstrumentation());
			}
			catch (ClassNotFoundException e) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(e.toString() + STRINGS[10] + cn, e);
				}
			}
		}
		return cls;
	}

	
	/**
	 * Looks up a class resource, parent loaders first, falling back to the bootstrap resources.
	 */
	final ClassSource findResource(final String rn, ClassLoader loader) {	
		ClassSource cs = null;
		if (rn.startsWith(STRINGS[17])) {
			loader = null;
		}

		if (loader != null) {
			//get parent first for cs
			cs = findResource(rn, loader.getParent());
			
		}
		
		if (cs == null) {
			if (loader != null && shouldUseResource(loader)) {
				InputStream is = loader.getResourceAsStream(rn);
				if (is != null) {
					cs = new ClassSource(loader, is);
					resourceHitCount++;
				}
				if (BciSwitches.stopOnFirst) {
					cs = findBootstrapResource(rn);
				}
			} else {
				cs = findBootstrapResource(rn);
			}
		}
	
		if (cs == null) {
			resourceMissCount++;
		}
	
		return cs;
	}

	private final ClassSource findBootstrapResource(String rn) {
		ClassSource cs = null;
		try {	
			ClassLoader cl = getClass().getClassLoader();
			if (cl instanceof AgentClassLoader) {
				InputStream is = ((AgentClassLoader) cl).getBootstrapResource(rn);
				if (is != null){
					cs = new ClassSource(null, is);
					resourceHitCount++;
				}
			}
		}
		catch (Throwable t) {
			LOG.error(STRINGS[19] + t.toString() + STRINGS[29] + rn);
			LOG.error(t);
		}
		return cs;
	}
	
	/*
	 * Scheduled task
	 * 
	 * @see com.fenvetra.ee.util.javaspecific.RunnableTask#run()
	 */
	public void run() {			
		loaderCaches.purgeStaleEntries();
		//Summarize some stats
		if (LOG.isDebugEnabled()) {
			LOG.debug(STRINGS[4] + Integer.toString(loadCount));
			LOG.debug(STRINGS[7] + Integer.toString(resourceHitCount));
			LOG.debug(STRINGS[3] + Integer.toString(classMissCount));
			LOG.debug(STRINGS[6] + Integer.toString(resourceMissCount));
			LOG.debug(STRINGS[5] + Long.toString(totalLoadNanos));
			LOG.debug(STRINGS[2]);
			LOG.debug(defaultCache.toString());
			
			for (DefaultCache<String, ClassDescriptor> loaderCache : loaderCaches.values()) {
				LOG.debug(loaderCache);
				if (BciSwitches.stopOnFirst) {
					return;
				}
				
			}
		}
	}
	
	/**
	 * @see com.fenvetra.ee.agent.util.EvictionFilter#accept(java.lang.Object, java.lang.Object)
	 */
	public boolean accept(String key, ClassDescriptor cd) {
		return !cd.isCacheable();
	}
	
	
	/**
	 * Enables or disables the tracking of looked up class names. 
	 * 
	 * @param tracking
	 */
	public void setTracking(boolean tracking){
		this.tracking = tracking;
		if(!tracking){
			//Throw away set to save space
			trackedClassNames = null;
			if (!BciSwitches.stopOnFirst) {
				return;
			}
		} 
		if(trackedClassNames==null){
			trackedClassNames = new HashSet<String>();
		}
	}
	
	/**
	 * 
	 * @return a copy of the tracked class names, or null if tracking is off
	 */
	public Set<String> getTrackedClassNames(){
		Set<String> clstmp = null;
		if(trackedClassNames!=null){
			clstmp = new HashSet<String>(trackedClassNames);
		}
		return clstmp;
	}
	
	private boolean shouldUseResource(ClassLoader loader) {
		boolean result = true;
		if (isEnabled()) {
			result = !isExcludedLoader(loader);
			if (!result && LOG.isDebugEnabled()) {
				LOG.debug(STRINGS[28]
								+ loader.toString() + STRINGS[27]);
			}
		}
		return result;
	}
	
	boolean isEnabled() {
		if (!enabledChecked) {
			enabled = System.getProperty(enabledPropertyName) != null;
			if (enabled) {
				LOG.info(STRINGS[14]);
			}
			enabledChecked = true;
		}
		return enabled;
	}
	
	/** Walk up the class loading hierarchy to find the nearest loader whose class is a marked loader class.
	 */
	private static ClassLoader findDelegateLoader(ClassLoader loader) {
		ClassLoader result = null;
		if (loader != null) {
			if (isMarkedClass(loader.getClass())) {
				result = loader;
			} else {
			result = findDelegateLoader(loader.getParent());
			}
		}
		return result;
	}

	static boolean isMarkedClass(Class<?> c) {
		boolean result = false;
		
		String name = c.getName();
		for (String excludedName : bootstrapLoaderNames) {
			if (name.equals(excludedName)) {
				result = true;
				if (!BciSwitches.stopOnFirst) {
					break;
				}
			}
			if (BciSwitches.stopOnFirst) {
				break;
			}
		}
		
		if (!result) {
			//Check the superclasses as well
			Class<?> sc = c.getSuperclass();
			if (sc != null) {
				result = isMarkedClass(sc);
			}
		}
		
		return result;
	}


	private boolean isExcludedLoader(ClassLoader loader) {
		boolean isExcluded = false;
		if (loader != null) {
		
			if (parentLoaderCache == null) {
				getParentLoaderCache();
			}
			
			Object result = parentLoaderCache.get(loader);
	
			if (result == null) {
				result = findDelegateLoader(loader);
				if (result == null) {
					result = nullLoaderMarker;
				}
				parentLoaderCache.put(loader, result);
			}
			
			if (result != nullLoaderMarker) {
				isExcluded = checkLoaderFlag((ClassLoader) result);
			}
		}
		return isExcluded;
	}

	private synchronized com.fenvetra.ee.util.collections.BoundedCache<ClassLoader,Object> getParentLoaderCache() {
		if (parentLoaderCache == null) {
			parentLoaderCache = new BoundedConcurrentMap<ClassLoader, Object>(
					com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.WEAK,
					com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.WEAK, 500,
					BoundedCollectionDefaults.BCI_CACHE, STRINGS[8], STRINGS[18]);
		}
		return parentLoaderCache;
	}

	/** check a loader for the flag method and return its result */
	
	boolean checkLoaderFlag(ClassLoader cl) {
		boolean r = false;
		
		getLoaderFlagCache();

		Boolean result = loaderFlagCache.get(cl);

		// if not cached result, or if cached result is false
		if (result == null || !result.booleanValue()) {
			try {
				Boolean classResult = (Boolean)ReflectionHelper.invokeMethodOf(cl.getClass(), cl,
						STRINGS[0], ReflectionHelper.NO_TYPES, ReflectionHelper.NO_ARGS);		
				if (classResult != null) {
					r = classResult;
				}
			} catch (AgentException e) {
				LOG.error(e.toString() + STRINGS[1]
								+ cl.toString(), e);
				// remember the failure so the call is not retried
				loaderFlagCache.put(cl, Boolean.TRUE);
			}
		}
		return r;
	}
	
	private synchronized com.fenvetra.ee.util.collections.BoundedCache<ClassLoader,Boolean> getLoaderFlagCache() {
		if (loaderFlagCache == null) {
			loaderFlagCache = new BoundedConcurrentMap<ClassLoader, Boolean>(
					com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.WEAK,
					com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType.STRONG, 500,
					BoundedCollectionDefaults.BCI_CACHE, STRINGS[8], STRINGS[9]);
		}
		return loaderFlagCache;
	}
	
	static Class findClassIn(BciClassCache bcc, String name, ClassLoader loader) {
		return bcc.findClass(name, loader);
	}
	
	private static String[] fixup_splitStrings() {
		return (cacheKeyPrefix + cacheKeySuffix).split("");
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x6c;
		}
		return cs;
	}

	/** Decodes the XOR-obfuscated string constants. */
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 108;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
