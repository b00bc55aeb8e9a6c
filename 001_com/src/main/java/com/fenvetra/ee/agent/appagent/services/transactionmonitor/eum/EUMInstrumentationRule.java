/*
 * Describes one EUM rule: a RuleMatcher context saying where to intercept, an invoke target
 * (class, method, optional parameter index), and a write target (targetName plus accessorType). A
 * rule is built either from an EUMParserRule DTO or from an XML element. buildAccessor registers
 * the rule in a static, append-only array, and the array index becomes the id carried by an
 * InterceptorBinding. getRule maps that id back to the rule. recordValue and recordWithPrefix
 * write payloads through accessors[accessorType]. The static toggleFlag changes the control flow
 * of fromXml, setTargetAndType and registerRule.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import org.w3c.dom.Element;
import com.fenvetra.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorHelper;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class EUMInstrumentationRule {
	private static final Logger LOG = Logger.getLogger((decode("")));

	private static final String EUM_SECTION_TAG = decode("");
	private static final String AGENT_SECTION_TAG = decode("");
	private static final String INVOKE_CLASS_TAG = decode("");
	private static final String INVOKE_METHOD_TAG = decode("");
	private static final String PARAM_INDEX_TAG = decode("");
	private static final String TARGET_NAME_TAG = decode("");
	private static final String TARGET_TYPE_TAG = decode("");

	/**
	 * Index into accessors: 0 StringArraySender, 1 ByteArraySender, 2 ReflectiveFieldSetter, 3
	 * BytesAndStringSender. It stays 0 on a new rule whose type matches no branch.
	 */
	private int accessorType;
	private String targetName;
	/**
	 * Null unless setInvokeTarget received an index other than -1.
	 */
	private int[] paramIndexes;
	private String invokeMethodName;
	private String invokeClassName;
	private RuleMatcher context;
	private Class<? extends InterceptorHelper> accessorClass;
	private String headerPrefix;

	private static final String[] tmp = new String[] { (decode("")),
			(decode("")), (decode("")),
			(decode("")), (decode("")),
			(decode("")), (decode("")),
			(decode("")),
			(decode("")),
			(decode("")),
			(decode("")) };

	public void appendFields(StringBuilder sb) {
		sb.append(tmp[10]).append(this.accessorType).append(tmp[6]).append(this.targetName)
				.append('\'').append(tmp[9]).append(StringUtils.join(this.paramIndexes))
				.append(tmp[8]).append(this.invokeMethodName).append('\'').append(tmp[7]).append(this.invokeClassName)
				.append('\'').append("");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendFields(sb);
		sb.append(this.context);
		return sb.toString();
	}

	public int[] getParamIndexes() {
		return this.paramIndexes;
	}

	public String getInvokeMethodName() {
		return this.invokeMethodName;
	}

	public String getInvokeClassName() {
		return this.invokeClassName;
	}

	/**
	 * The invoke class name has its dots turned into slashes, giving JVM internal-name form such
	 * as a/b/C.
	 */
	public static EUMInstrumentationRule fromParserRule(
			EUMParserRule parserRule) {
		EUMInstrumentationRule eumRule = new EUMInstrumentationRule();
		POJOMethodDefinition def = parserRule.getMethodDefinition();
		eumRule.setContext(MatcherFactory.createMatch(def.getMatchType(),
				def.getClassName(), def.getMethodName(),
				Arrays.asList(def.getMethodParameterTypes()), false, null));
		eumRule.setHeaderPrefix(parserRule.getHeaderPrefix());
		eumRule.setInvokeTarget(parserRule.getInvokeClassName().replace('.',
				'/'), parserRule.getInvokeMethodName(),
				parserRule.getParamIndexes());
		eumRule.setTargetAndType(parserRule.getWriteMethodName(), parserRule.getWriteMethodParams());
		
		return eumRule;
	}

	public static EUMInstrumentationRule fromXml(Element rule,
			RuleMatcher context) {
		// toggleFlag is read once, so a change during parsing does not affect this call.
		boolean toggle = toggleFlag;
		EUMInstrumentationRule instrumentationrule = new EUMInstrumentationRule();

		instrumentationrule.setContext(context);
		Element eumSection = XmlUtil.getChildElement(rule, EUM_SECTION_TAG);
		String invokeClassName = XmlUtil.getChildElement(eumSection,
				INVOKE_CLASS_TAG).getTextContent();
		String invokeMethodName = XmlUtil.getChildElement(eumSection,
				INVOKE_METHOD_TAG).getTextContent();
		// The index falls back to -1 if the text does not yield a number, which setInvokeTarget
		// treats as no index.
		int invokeParamIndex = StringUtils.toIntDefault(XmlUtil
				.getChildElement(eumSection, PARAM_INDEX_TAG)
				.getTextContent(), -1);
		instrumentationrule.setInvokeTarget(invokeClassName, invokeMethodName,
				invokeParamIndex);

		Element agentSection = XmlUtil.getChildElement(rule, AGENT_SECTION_TAG);
		String targetName = XmlUtil.getChildElement(agentSection,
				TARGET_NAME_TAG).getTextContent();
		String targetType = XmlUtil.getChildElement(agentSection,
				TARGET_TYPE_TAG).getTextContent();
		instrumentationrule.setTargetAndType(targetName, targetType);

		if (LOG.isDebugEnabled()) {
			LOG.debug(tmp[0] + instrumentationrule);
		}

		// When toggleFlag is set, every parsed rule flips BciEngineState.stateFlag.
		if (toggle) {
			BciEngineState.stateFlag = !BciEngineState.stateFlag;
		}

		return instrumentationrule;
	}

	public void setContext(RuleMatcher context) {
		this.context = context;
	}

	/**
	 * Null name or type is replaced by the defaults tmp[4] and tmp[1]. Because tmp[1] is the type
	 * mapped to accessor 0, a missing pair selects accessor 0.
	 */
	public void setTargetAndType(String name, String type) {
		boolean toggle = toggleFlag;
		if ((name == null) || (type == null)) {
			name = tmp[4];
			type = tmp[1];
		}

		// Spaces are removed from the type and the name, so " a b " becomes "ab".
		String cleanType = type.trim().replace(" ", "");
		if (cleanType.equals(tmp[3])) {
			this.accessorType = 3;
			// With toggleFlag false, the first matching type sets targetName and returns. With it
			// true, every check runs, a later match overwrites accessorType, and targetName is set
			// at the end.
			if (!toggle) {
				this.targetName = name.trim().replace(" ", "");
				return;
			}
		}
		if (cleanType.equals(tmp[2])) {
			this.accessorType = 2;
			if (!toggle) {
				this.targetName = name.trim().replace(" ", "");
				return;
			}
		}
		if (cleanType.equals(tmp[5])) {
			this.accessorType = 1;
			if (!toggle) {
				this.targetName = name.trim().replace(" ", "");
				return;
			}
		}
		if (cleanType.equals(tmp[1])) {
			this.accessorType = 0;
		}
		this.targetName = name.trim().replace(" ", "");
	}

	public void setInvokeTarget(String className, String methodName,
			int paramIndex) {
		// paramIndex -1 leaves paramIndexes unchanged (null on a new rule).
		this.invokeClassName = className;
		this.invokeMethodName = methodName;
		if (paramIndex != -1)
			this.paramIndexes = new int[] { paramIndex };
	}

	/**
	 * Registration happens here, so the binding's id lets EUMRuleInterceptor reach this rule
	 * through getRule.
	 */
	public InterceptorBinding buildAccessor() {
		InterceptorBinding binding = new InterceptorBinding(this.context, EUMRuleInterceptor.class,
				registerRule(this), this.accessorClass);
		return binding;
	}

	/**
	 * Equality is identity, since equals is not overridden here. With toggleFlag false the whole
	 * array is scanned and the last match wins. With it true only index 0 is examined.
	 */
	private synchronized int registerRule(EUMInstrumentationRule eRule) {
		boolean toggle = toggleFlag;
		int id = -1;
		for (int i = 0; i < registeredRules.length; i++) {
			if (registeredRules[i].equals(eRule)) {
				id = i;
			}
			if (toggle) {
				break;
			}
		}

		if (id == -1) {
			// Copy-on-write append: with 3 rules registered, the new rule gets id 3 and the array
			// grows to 4. Publishing the new array through the volatile field lets getRule see
			// either the old or the new full array, never a partial one.
			EUMInstrumentationRule[] newArray = new EUMInstrumentationRule[registeredRules.length + 1];
			System.arraycopy(registeredRules, 0, newArray, 0,
					registeredRules.length);
			newArray[(newArray.length - 1)] = eRule;

			id = newArray.length - 1;
			registeredRules = newArray;
		}
		return id;
	}

	/**
	 * An id at or past the end returns null. A negative id throws ArrayIndexOutOfBoundsException.
	 */
	public static EUMInstrumentationRule getRule(int id) {
		if (id < registeredRules.length) {
			return registeredRules[id];
		}
		return null;
	}

	/**
	 * Performs one or two writes to the same target. The contribution goes first if it is
	 * non-empty, and the current EUM header value is always sent after it.
	 */
	public void recordValue(Object callTarget, String contribution) {
		if (StringUtils.isNotEmpty(contribution))
			accessors[this.accessorType].sendPayload(callTarget, this.targetName, contribution);

		String eumHeader = TransactionMonitorService8.getInstance().getEumContextState().getValue();

		accessors[this.accessorType].sendPayload(callTarget, this.targetName, eumHeader);
	}

	/**
	 * Performs a single write: the prefix if it is non-empty, followed by the EUM context state
	 * appended by appendTo.
	 */
	public void recordWithPrefix(Object callTarget, String prefix) {
		EUMContextState eumContext = TransactionMonitorService8.getInstance().getEumContextState();
		StringBuilder result = new StringBuilder();
		if (StringUtils.isNotEmpty(prefix))
			result.append(prefix);
		eumContext.appendTo(result);
		accessors[this.accessorType].sendPayload(callTarget, this.targetName, result.toString());
	}

	/**
	 * Reflectively calls a method taking one String parameter on callTarget.
	 */
	public static Object callMethod(Object callTarget, String methodName, String arg) throws AgentException {
		return ReflectionHelper.invokeMethod(callTarget, methodName, stringParamTypes,
				new String[] { arg });
	}

	/**
	 * Order is significant because accessorType values 0 to 3 index this array directly.
	 */
	static final PayloadSender[] accessors = { new StringArraySender(),
			new ByteArraySender(), new ReflectiveFieldSetter(),
			new BytesAndStringSender() };
	/**
	 * Only ever appended to, so an id stays valid once issued.
	 */
	static volatile EUMInstrumentationRule[] registeredRules = new EUMInstrumentationRule[0];

	/**
	 * Class of byte[], used to build the parameter-type arrays below for reflective lookups.
	 */
	public static final Class<? extends byte[]> byteArrayClass = new byte[0]
			.getClass();

	public static final Class[] stringParamTypes = { String.class };
	public static final Class[] bytesStringParamTypes = { byteArrayClass,
			String.class };
	public static final Class[] stringBytesParamTypes = { String.class,
			byteArrayClass };
	public static final Class[] bytesParamTypes = { byteArrayClass };

	public void setAccessorClass(Class<? extends InterceptorHelper> helper) {
		this.accessorClass = helper;
	}

	public static boolean toggleFlag = false;

	public String getHeaderPrefix() {
		return this.headerPrefix;
	}

	public void setHeaderPrefix(String headerPrefix) {
		this.headerPrefix = headerPrefix;
	}

	static Logger getLogger() {
		return LOG;
	}
	
	/**
	 * Same scheme as the other decoders here: one-char inputs get an extra XOR with 0x52, then
	 * keys 0x31, 0x5c, 0x58, 0x79, 0x52 cycle by position mod 5.
	 */
	private static String decode(String s) {
		char[] tmp = s.toCharArray();
		int pad = 0x52;
		
		if(tmp.length == 1) tmp[0] ^= pad;

		int c = 0;
		for (char cc : tmp) {
			switch (c % 5) {
			case 0:
				pad = (int)'\u0031';
				break;
			case 1:
				pad = (int)'\\';
				break;
			case 2:
				pad = (int)'\u0058';
				break;
			case 3:
				pad = (int)'\u0079';
				break;
			default:
				pad = (int)'\u0052';
			}

			tmp[c++] = (char) (cc ^ pad);
		}
		return (new String(tmp)).intern();
	}
}
