/*
 * Describes a class without loading it: its dotted name, superclass name, interface names, access
 * flags and runtime-visible annotation names. A descriptor can be built from a class-file stream,
 * raw bytes, an ASM ClassNode, a loaded Class or plain values. When parsing bytes, the descriptor
 * is itself the ASM visitor: readClassFile runs a ClassReader whose visit and visitAnnotation
 * callbacks fill the fields. Superclass and interface descriptors are fetched lazily through the
 * shared BciClassCache and held by weak references, so a collected one is looked up again.
 * isAssignableFrom, isSubclassOf, implementsInterface and getAllSupertypeNames walk that graph.
 * Equality and hashing use only the class name.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.EmptyVisitor;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.apache.log4j.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Extends ASM's EmptyVisitor so only visit and visitAnnotation need overriding; ClassReader's
 * other callbacks do nothing.
 */
public class ClassDescriptor extends EmptyVisitor {
    public static boolean flag;

	/**
	 * Message fragments for the log calls and toString, built once during class initialization.
	 * Entry 13 also supplies the superclass name of unknownClass, so this array must be
	 * initialized before the static block that builds it.
	 */
	private static final String[] strings = {
			decodeString(decodeChars("")), 
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")), };

	private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

	/**
	 * Shared zero-length array meaning "no annotations". It differs from null, which
	 * getAnnotationNames treats as "not read yet".
	 */
	private final static String[] emptyNames = new String[0];

	protected static final String objectClassName;

	/**
	 * Caps both the superclass walk and the interface recursion, so a very long or cyclic
	 * hierarchy cannot loop forever.
	 */
	private static final int maxDepth = 50;

	/**
	 * Weak so a descriptor does not keep its class loader alive. Null stands for a class with no
	 * loader object.
	 */
	private final WeakReference<ClassLoader> loaderRef;

	private String className;

	private String superClassName;

	/**
	 * Cached superclass descriptor. If it is cleared, getSuperClass asks the provider again,
	 * unless superResolved says there is nothing to find.
	 */
	private volatile WeakReference<ClassDescriptor> superRef;

	private int accessFlags;

	private String[] interfaceNames;

	/**
	 * Parallel to interfaceNames. A null entry means not resolved yet or not found, and
	 * getInterfaces retries it on each call.
	 */
	private volatile WeakReference<ClassDescriptor>[] interfaceRefs;

	/**
	 * Becomes true when the superclass lookup found nothing or there is no superclass name, which
	 * stops further lookups. It stays false after a successful lookup so a collected descriptor
	 * can be reloaded.
	 */
	private volatile boolean superResolved;

	private volatile Type type;

	private volatile String[] allSupertypeNames;

	/**
	 * Null means the annotations have not been read yet; getAnnotationNames then loads them on
	 * demand.
	 */
	private volatile String[] annotationNames;

	/**
	 * Scratch list filled by visitAnnotation only while readClassFile runs, and set back to null
	 * afterwards.
	 */
	private List<Type> annotationTypes;

	protected static final BciClassCache provider;

	/**
	 * Placeholder descriptor with an empty name, no interfaces and access flags 0.
	 */
	static final ClassDescriptor unknownClass;

	/**
	 * Converts an internal name to a dotted name, for example "java/util/Map$Entry" becomes
	 * "java.util.Map$Entry".
	 */
	public static final String toDottedName(String name) {
		return name.replace('/', '.');
	}

	public static final String toSlashedName(String name) {
		return name.replace('.', '/');
	}

	/**
	 * The name is set before readClassFile so that its log messages can include it. The remaining
	 * fields come from parsing the stream.
	 */
	ClassDescriptor(String className, ClassSource source) {
		this.loaderRef = (source.loader != null) ? new WeakReference<ClassLoader>(source.loader)
				: null;
		this.className = toDottedName(className);

		if (LOG.isTraceEnabled()) {
			LOG.trace(strings[11] + className);
		}

		readClassFile(source.stream);
		computeCacheable();
	}

	ClassDescriptor(ClassNode cNode, ClassLoader loader) {
		super();

		this.loaderRef = (loader != null) ? new WeakReference<ClassLoader>(loader)
				: null;
		this.className = toDottedName(cNode.name);
		this.superClassName = toDottedName(cNode.superName);
		this.interfaceNames = toClassNames((String[]) cNode.interfaces
				.toArray(new String[cNode.interfaces.size()]));
		this.accessFlags = cNode.access;

		// Only runtime-visible annotations are kept. A descriptor such as "Ljava/lang/Deprecated;"
		// becomes "java.lang.Deprecated" through Type.getClassName.
		List annotations = cNode.visibleAnnotations;
		if (annotations != null) {
			annotationNames = new String[annotations.size()];
			int i = 0;
			for (Iterator iter = annotations.iterator(); iter.hasNext();) {
				AnnotationNode ann = (AnnotationNode) iter.next();
				annotationNames[i++] = toDottedName(Type.getType(ann.desc)
						.getClassName());
				if (AbstractBciInterceptor.stopOnFirst)
					break;
			}

			if (AbstractBciInterceptor.stopOnFirst)
				annotationNames = emptyNames;
		} else {
			annotationNames = emptyNames;
		}

		computeCacheable();
	}

	/**
	 * Sets only the loader and an empty annotation list, leaving the name, supertypes and flags
	 * for subclasses to supply.
	 */
	protected ClassDescriptor(ClassLoader loader) {
		this.loaderRef = (loader != null) ? new WeakReference<ClassLoader>(loader)
				: null;
		this.annotationNames = emptyNames;
	}

	ClassDescriptor(Class<?> clazz) {
		this(clazz, null);
	}

	/**
	 * Superclass and interface descriptors are resolved eagerly through provider.loadFromClass. A
	 * lookup that returns null leaves that reference unset, to be retried lazily later.
	 */
	@SuppressWarnings("unchecked")
	ClassDescriptor(Class<?> clazz, byte[] classBytes) {
		super();

		this.className = clazz.getName();
		this.loaderRef = (clazz.getClassLoader() != null) ? new WeakReference<ClassLoader>(
				clazz.getClassLoader()) : null;
		this.accessFlags = clazz.getModifiers();

		Class superClazz = clazz.getSuperclass();
		if (superClazz != null) {
			this.superClassName = superClazz.getName();
			ClassDescriptor sdesc = provider.loadFromClass(superClazz);
			if (sdesc != null) {
				this.superRef = new WeakReference<ClassDescriptor>(sdesc);
			}
		}

		Class[] interfaces = clazz.getInterfaces();
		if (interfaces != null) {
			this.interfaceNames = new String[interfaces.length];
			this.interfaceRefs = new WeakReference[interfaces.length];

			for (int i = 0; i < interfaces.length; i++) {
				this.interfaceNames[i] = interfaces[i].getName();
				ClassDescriptor intfdesc = provider
						.loadFromClass(interfaces[i]);
				this.interfaceRefs[i] = (intfdesc != null) ? new WeakReference<ClassDescriptor>(
						intfdesc) : null;

				if (AbstractBciInterceptor.stopOnFirst)
					break;
			}
		}

		// Without class bytes, annotationNames stays null and is read on first use by
		// getAnnotationNames. computeCacheable then sees null and marks the descriptor not
		// cacheable.
		if (classBytes != null)
			this.annotationNames = loadAnnotations(classBytes, clazz
					.getClassLoader());

		computeCacheable();
	}

	/**
	 * Parses a class file held in memory; loadAnnotations uses it to build a temporary descriptor.
	 */
	ClassDescriptor(String className, byte[] bytes, ClassLoader loader) {
		this.className = toDottedName(className);
		this.loaderRef = (loader != null) ? new WeakReference<ClassLoader>(loader)
				: null;

		readClassFile(new ByteArrayInputStream(bytes));
		computeCacheable();
	}

	/**
	 * className and superClassName are stored exactly as given, without dot conversion; only the
	 * interface names are converted.
	 */
	ClassDescriptor(String className, String superClassName,
			String[] interfaceNames, int accessFlags, ClassLoader loader) {
		this.className = className;
		this.superClassName = superClassName;
		this.interfaceNames = toClassNames(interfaceNames);
		this.accessFlags = accessFlags;
		this.loaderRef = (loader != null) ? new WeakReference<ClassLoader>(loader)
				: null;
		this.annotationNames = emptyNames;

		computeCacheable();
	}

	/**
	 * A null input gives null, not an empty array.
	 */
	private static String[] toClassNames(String[] intNames) {
		String[] names = null;

		if (intNames != null) {
			names = new String[intNames.length];
			for (int i = 0; i < intNames.length; i++)
				names[i] = toDottedName(intNames[i]);
		}

		return names;
	}

	/**
	 * ClassReader calls this first with the class header. superName is null only for
	 * java.lang.Object, in which case superClassName keeps its current value.
	 */
	public void visit(int version, int access, String name, String signature,
			String superName, String[] interfaces) {
		if (superName != null) {
			this.superClassName = toDottedName(superName);
		}

		this.accessFlags = access;
		this.interfaceNames = toClassNames(interfaces);
	}

	/**
	 * Returning null tells ASM not to visit the annotation's values, since only its type is
	 * needed.
	 */
	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		if (visible) {
			Type type = Type.getType(desc);
			this.annotationTypes.add(type);
		}
		return null;
	}

	public String getName3() {
		return this.className;
	}

	public String getSuperName() {
		return this.superClassName;
	}

	public final ClassLoader getClassLoader() {
		return (loaderRef != null) ? loaderRef.get() : null;
	}

	private final void readClassFile(InputStream input) {
		BufferedInputStream stream = null;
		// Set to empty first so that a parse failure leaves a non-null value, and
		// getAnnotationNames does not try again.
		annotationNames = emptyNames;

		try {
			stream = new BufferedInputStream(input);
			ClassReader reader = new ClassReader(stream);

			annotationTypes = new ArrayList<>();
			// Code, debug information and frames are skipped because only the header and
			// class-level annotations are needed.
			reader.accept(this, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG
					| ClassReader.SKIP_FRAMES);

			annotationNames = new String[annotationTypes.size()];
			for (int i = 0; i < annotationNames.length; i++) {
				annotationNames[i] = toDottedName(annotationTypes.get(i)
						.getClassName());

				if (AbstractBciInterceptor.stopOnFirst)
					break;
			}

			annotationTypes = null;

		} catch (ArrayIndexOutOfBoundsException aioobe) {
			ClassLoader loader = getClassLoader();
			LOG.info(strings[9] + className + strings[10]
					+ ((loader != null) ? loader.toString() : strings[6])
					+ strings[8] + aioobe.toString() + strings[7]);
		} catch (Throwable e) {
			ClassLoader loader = getClassLoader();
			LOG.error(strings[4] + e.toString() + strings[5] + className
					+ strings[10] + ((loader != null) ? loader.toString() : strings[6]),
					e);
		} finally {
			// Closing the buffer also closes the caller's stream.
			try {
				if (stream != null)
					stream.close();
			} catch (Throwable e) {
				LOG.error(strings[3], e);
			}
		}
	}

	public boolean isInterface() {
		// Tests the ACC_INTERFACE bit, 0x0200, of the stored access flags.
		return (this.accessFlags & Opcodes.ACC_INTERFACE) > 0;
	}

	ClassDescriptor getSuperClass() {
		ClassDescriptor superClass = (superRef != null) ? superRef.get()
				: null;

		// Looks up the superclass only when there is no live cached descriptor and no earlier
		// failed lookup. A miss sets superResolved so later calls skip the cache.
		if ((superClass == null) && !superResolved) {
			if (getSuperName() != null) {
				superClass = provider.getOrLoad(getSuperName(),
						getClassLoader());
				this.superRef = (superClass != null) ? new WeakReference<ClassDescriptor>(
						superClass) : null;
				this.superResolved = (superClass == null);
				if (!AbstractBciInterceptor.stopOnFirst) {
					return superClass;
				}
			}
			this.superResolved = true;
		}

		return superClass;
	}

	ClassDescriptor[] getInterfaces() {
		// The result has one slot per interface name, in declaration order. A slot stays null when
		// the provider cannot find that interface.
		ClassDescriptor[] interfaces = new ClassDescriptor[interfaceNames.length];

		if (interfaceRefs == null)
			interfaceRefs = new WeakReference[interfaces.length];

		for (int i = 0; i < interfaceNames.length; i++) {
			ClassDescriptor desc = (interfaceRefs[i] != null) ? interfaceRefs[i]
					.get()
					: null;

			if (desc == null) {
				desc = provider.getOrLoad(interfaceNames[i], getClassLoader());
				interfaceRefs[i] = (desc != null) ? new WeakReference<ClassDescriptor>(
						desc) : null;
			}

			interfaces[i] = desc;

			if (AbstractBciInterceptor.stopOnFirst)
				break;
		}

		return interfaces;
	}

	public boolean isSubclassOf(ClassDescriptor superCandidate) {
		// A candidate named java.lang.Object matches at once, whatever this descriptor is.
		if (superCandidate.getName3().equals(objectClassName)) {
			return true;
		} else {
			return searchSuperclass(superCandidate, 0);
		}
	}

	private boolean searchSuperclass(ClassDescriptor superCandidate, int depth) {
		boolean subclass = false;
		ClassDescriptor superClass = getSuperClass();

		// depth counts superclass steps. Starting from 0, at most 50 ancestors are compared before
		// giving up with false.
		while (!subclass && (superClass != null) && (depth++ < maxDepth)) {
			subclass = superCandidate.equals(superClass);
			if (!subclass) {
				superClass = superClass.getSuperClass();
				if (AbstractBciInterceptor.stopOnFirst)
					break;
			}
		}

		return subclass;
	}

	public boolean implementsInterface(ClassDescriptor superCandidate) {
		return searchInterfaces(superCandidate, 0);
	}

	private final boolean searchInterfaces(ClassDescriptor superCandidate,
			int depth) {
		boolean subclass = false;
		// Checks the direct interfaces first.
		ClassDescriptor[] interfaces = getInterfaces();

		for (int j = 0; j < interfaces.length; j++) {
			if (superCandidate.equals(interfaces[j])) {
				subclass = true;
				if (!AbstractBciInterceptor.stopOnFirst)
					break;
			}

			if (AbstractBciInterceptor.stopOnFirst)
				break;
		}

		// Then checks the superclass's interfaces, whose search restarts at depth 0. Then, for
		// each interface, its own superclass chain and super-interfaces at depth + 1.
		if (!subclass && (depth < maxDepth)) {
			ClassDescriptor superClass = getSuperClass();
			if (superClass != null) {
				subclass = superClass.implementsInterface(superCandidate);
			}

			if (!subclass) {
				for (int i = 0; i < interfaces.length; i++) {
					if (!subclass) {
						if (interfaces[i] != null) {
							subclass = interfaces[i].searchSuperclass(superCandidate, depth+1);
							if (!subclass) {
								subclass = interfaces[i].searchInterfaces(superCandidate, depth+1);
							}
						}

						if (AbstractBciInterceptor.stopOnFirst)
							break;
					} else
						break;
				}
			}
		}
		return subclass;
	}

	public boolean isAssignableFrom(ClassDescriptor subCandidate) {
		// Follows Class.isAssignableFrom: same name or this being java.lang.Object gives true.
		// Otherwise a class uses the superclass chain and an interface uses the interface search
		// of subCandidate.
		boolean isInstance = (this.equals(subCandidate))
				|| getName3().equals(objectClassName);

		if (!isInstance) {
			if (!isInterface()) {
				isInstance = subCandidate.isSubclassOf(this);
				if (!AbstractBciInterceptor.stopOnFirst)
					return isInstance;
			}
			isInstance = subCandidate.implementsInterface(this);
		}

		return isInstance;
	}

	int getExtraFlags() {
		// The base descriptor adds no extra flags.
		return 0;
	}

	@Override
	public int hashCode() {
		return getName3().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = (this == obj);
		if (!equal && (obj instanceof ClassDescriptor)) {
			equal = getName3().equals(((ClassDescriptor) obj).getName3());
		}
		return equal;
	}

	public Type getType() {
		if (type == null) {
			// Built once and reused, for example "java.util.List" gives the object type
			// "java/util/List".
			type = Type.getObjectType(toSlashedName(getName3()));
		}

		return type;
	}

	public String[] getAnnotationNames() {
		if (annotationNames == null) {
			ClassLoader loader;

			// With no loader reference, reading falls through with a null loader. If the loader
			// has been collected, the result is fixed at empty.
			if (loaderRef == null && !AbstractBciInterceptor.stopOnFirst) {
				loader = null;
			} else {
				loader = loaderRef.get();
				// The loader has been collected; no annotations can be read.
				if (loader == null)
					annotationNames = emptyNames;
			}
			if (annotationNames == null) {
				annotationNames = loadAnnotations(null, loader);
			}
		}

		return annotationNames;
	}

	public String[] getAllSupertypeNames() {
		if (allSupertypeNames == null) {
			// Collects the direct interface names and every name each interface reports, then
			// every name the superclass reports. A HashSet removes duplicates, so the array order
			// is unspecified; the result is cached.
			Set types = new HashSet();

			ClassDescriptor[] interfaces = getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				ClassDescriptor iface = interfaces[i];
				if (iface != null) {
					types.add(iface.getName3());

					String[] ifaceNames = iface.getAllSupertypeNames();
					for (int j = 0; j < ifaceNames.length; j++) {
						types.add(ifaceNames[j]);

						if (AbstractBciInterceptor.stopOnFirst)
							break;
					}
				}

				if (AbstractBciInterceptor.stopOnFirst)
					break;
			}

			ClassDescriptor superClass = getSuperClass();
			if (superClass != null) {
				String[] superclassNames = superClass.getAllSupertypeNames();
				for (int j = 0; j < superclassNames.length; j++) {
					types.add(superclassNames[j]);
					if (AbstractBciInterceptor.stopOnFirst)
						break;
				}
			}

			this.allSupertypeNames = (String[]) types
					.toArray(new String[types.size()]);
		}

		return allSupertypeNames;
	}

	@Override
	public String toString() {
		StringBuilder desc = new StringBuilder();
		ClassLoader loader = getClassLoader();

		desc.append(strings[12]	+ getName3()
				+ ((loader != null) ? strings[10] + loader.toString() : ""));

		return desc.toString();
	}

	/**
	 * Parses the given bytes if present. Otherwise it locates the class-file resource through the
	 * provider and parses that. Any Throwable is logged and yields the empty array.
	 */
	private String[] loadAnnotations(byte[] classDefinition, ClassLoader loader) {
		String[] annotations = emptyNames;

		try {
			ClassDescriptor definition = null;

			if (classDefinition != null) {
				definition = new ClassDescriptor(className, classDefinition,
						loader);
			} else {
				// Resource name is the slashed class name plus a suffix from strings.
				String resourceName = toSlashedName(className) + strings[0];

				ClassSource source = provider.findResource(resourceName,
						(this.loaderRef != null) ? loaderRef.get() : null);
				if (source != null) {
					definition = new ClassDescriptor(className, source);
				}
			}

			if (definition != null)
				annotations = definition.annotationNames;
		}

		catch (Throwable e) {
			LOG.error(strings[1] + e.toString()	+ strings[2] + className, e);
		}

		return annotations;
	}

	private boolean cacheable;

	private void computeCacheable() {
		// True only when the cache is enabled and at least one annotation name is known.
		cacheable = BciClassCache.getInstance().isEnabled()
				&& (annotationNames != null) && (annotationNames.length > 0);
	}

	boolean isCacheable() {
		return cacheable;
	}
	
	static {

		// provider must be assigned before unknownClass is built, because its constructor calls
		// computeCacheable.
		provider = BciClassCache.getInstance();
		unknownClass = new ClassDescriptor(
				"", strings[13], new String[0], 0, null);
	}

	private static char[] decodeChars(String in) {
		char[] buffer = in.toCharArray();
		// A one-character input gets an extra XOR with 4 before decodeString; longer inputs pass
		// through unchanged.
		if (buffer.length == 1) {
			buffer[0] ^= 4;
		}
		return buffer;
	}

	// XOR-decodes the buffer with a repeating five-character key.
	private static String decodeString(char[] buffer) {
		for (char i = 0, length = (char) buffer.length; i < length; i++) {
			char key = 4;
			switch (i % 5) {
			case 0:
				key = 'w';
				break;
			case 1:
				key = '?';
				break;
			case 2:
				key = 'd';
				break;
			case 3:
				key = 'N';
				break;
			default:
				key = 4;
			}
			buffer[i] ^= key;
		}
		// Interned so equal texts share one String instance.
		return new String(buffer).intern();
	}

	static {
		// Assigned last in static initialization, so code run by earlier initializers sees null
		// here.
		objectClassName = Object.class.getCanonicalName();
	}
}
