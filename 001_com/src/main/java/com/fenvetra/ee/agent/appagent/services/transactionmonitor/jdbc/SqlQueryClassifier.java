package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.sql.SqlParamRewriter;
import org.apache.log4j.Logger;

import java.util.Map;

/**
 * Classifies SQL statements by type and binds parameter values into SQL text.
 * <tt>classifyQuery</tt> returns the query string (rewritten when no parameters are given) together with its type
 * and parameters.
 */
public class SqlQueryClassifier
{
	// the string constants are stored masked and unmasked when the class loads
	static final Logger LOG = Logger.getLogger(decode(unmask("")));
	public static final String TYPE_UPDATE = decode(unmask(""));
	public static final String TYPE_SELECT = decode(unmask(""));
	public static final String TYPE_OTHER = decode(unmask(""));
	public static final String TYPE_CALL = decode(unmask(""));
	public static final String TYPE_TRANSACTION = decode(unmask(""));
	public static final String TYPE_UNKNOWN = decode(unmask(""));
	public static final String TYPE_INSERT = decode(unmask(""));

	//class name of parameter objects whose value is read through a no-arg method
	private static final String CLASS_NAME_KEY = decode(unmask(""));

	private static final String selectKeyword = decode(unmask(""));
	private static final String callKeyword = decode(unmask(""));
	private static final String updateKeyword = decode(unmask(""));
	private static final String deleteKeyword = decode(unmask(""));
	private static final String insertKeyword = decode(unmask(""));
	private static final String withKeyword = decode(unmask(""));
	private static final String createKeyword = decode(unmask(""));
	private static final String dropKeyword = decode(unmask(""));

	private static final String[] strings = {
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask("")),
		decode(unmask(""))};

	public static ClassifiedQuery classifyQuery(JdbcCallInfo jdbcCallInfo)
	{
		String sql = jdbcCallInfo.getSql();

		if (StringUtils.isEmpty(sql))
		{
			// empty or missing SQL is reported as unknown
			return new ClassifiedQuery(
				strings[3], TYPE_UNKNOWN, null);
		}
		else if (jdbcCallInfo.getParameters() != null || JdbcRawSqlConfigListener.isRawSqlEnabled())
		{
			return new ClassifiedQuery(
				sql, classifyStatement(sql), jdbcCallInfo.getParameters());
		}
		else
		{
			String sqlType;

			SqlParamRewriter sqlRewriter = new SqlParamRewriter(sql);
			switch (sqlRewriter.getStatementType())
			{
				case QUERY:
					sqlType = TYPE_SELECT;
					break;
				case OTHER:
					sqlType = TYPE_OTHER;
					break;
				case CALLABLE:
					sqlType = TYPE_CALL;
					break;
				case UPDATE:
					sqlType = TYPE_UPDATE;
					break;
				case INSERT:
					sqlType = TYPE_INSERT;
					break;
				case DDL:
					sqlType = TYPE_TRANSACTION;
					break;
				default:
					sqlType = TYPE_UNKNOWN;
					break;
			}
			return new ClassifiedQuery(
				sqlRewriter.rewrite(), sqlType, null);
		}
	}

	/**
	 * Classifies a statement by the keywords found near its start.
	 */
	public static String classifyStatement(String sql)
	{
		if (containsKeyword(sql, selectKeyword))
			return TYPE_SELECT;
		else if (containsKeyword(sql, callKeyword))
			return TYPE_CALL;
		else if (containsKeyword(sql, updateKeyword))
			return TYPE_UPDATE;
		else if (containsKeyword(sql, deleteKeyword))
			return TYPE_OTHER;
		else if (containsKeyword(sql, insertKeyword))
			return TYPE_INSERT;
		else if (containsKeyword(sql, withKeyword))
			return TYPE_TRANSACTION;
		else if (containsKeyword(sql, createKeyword))
			return TYPE_TRANSACTION;
		else if (containsKeyword(sql, dropKeyword))
			return TYPE_TRANSACTION;
		else
			return TYPE_OTHER;
	}

	private static boolean containsKeyword(String sql, String key)
	{
		char[] sqlArray = SocketOutputStreamInterceptor.toChars(sql);
		int endIndex;
		if (sql.length() > 20)
			endIndex = 20;
		else
			endIndex = sql.length() - 1;
		char[] keyArray = SocketOutputStreamInterceptor.toChars(key);
		return indexOfIgnoreCase(sqlArray, 0, endIndex, keyArray, 0, keyArray.length, 0) > -1;
	}

	/**
	 * Search in the manner of String.indexOf() that lower-cases the source characters it compares; the target is
	 * expected in lower case.
	 */
	private static int indexOfIgnoreCase(char source[], int sourceOffset, int sourceCount,
									char target[], int targetOffset, int targetCount,
									int fromIndex)
	{
		if (fromIndex >= sourceCount)
		{
			return (targetCount == 0 ? sourceCount : -1);
		}

		if (fromIndex < 0)
		{
			fromIndex = 0;
		}

		if (targetCount == 0)
		{
			return fromIndex;
		}

		char first = target[targetOffset];
		int max = sourceOffset + (sourceCount - targetCount);

		for (int i = sourceOffset + fromIndex; i <= max; i++)
		{
			/*
			* Look for first character.  Only the first candidate is lower-cased;
			* the scan that follows compares the characters as they are.
			*/
			if (Character.toLowerCase(source[i]) != first)
			{
				while (++i <= max && source[i] != first)
					;
			}
			if (i <= max)
			{
				int j = i + 1;
				int end = j + targetCount - 1;
				for (int k = targetOffset + 1; j < end && Character.toLowerCase(source[j]) == target[k]; j++, k++)
					;
				if (j == end)
				{
					/* Found whole string. */
					return i - sourceOffset;
				}
			}
		}
		/* Didn't find, no match */
		return -1;
	}

	/**
	 * Appends the SQL to the builder with every unquoted '?' or ':name' placeholder replaced by the quoted
	 * parameter value.  The parameters are either an Object[] indexed by position or a Map keyed by position.
	 */
	static String bindInto(String arg0, Object params, StringBuilder b)
	{
		if (LOG.isTraceEnabled())
		{
			if (params instanceof Object[])
				LOG.trace(strings[4] + arg0 + strings[5] + StringUtils.describeArgs((Object[]) params));
			else
				LOG.trace(strings[4] + arg0 + strings[5] + params.toString());
		}

		char[] arg0array = SocketOutputStreamInterceptor.toChars(arg0);
		Object parameterValue;
		String bindValue;
		boolean hasOpenQuote = true;
		int counter = arg0array.length;
		int paramCount = 1;
		for (int i = 0; i < counter; i++)
		{
			char thisChar = arg0array[i];
			if (thisChar == '\'')
			{
				// so that we don't substitute string literal values provided as arguments
				hasOpenQuote = !hasOpenQuote;
			}
			if (thisChar == ':' && hasOpenQuote)
			{
				parameterValue = parameterValue(params, paramCount);
				bindValue = parameterValue.toString();
				b
					.append('\'')
					.append(bindValue)
					.append('\'');
				paramCount++;
				//advance past any identifier characters
				while (i + 1 < counter && (Character.isLetter(arg0array[i + 1]) || Character.isDigit(arg0array[i + 1])))
				{
					i++;
				}
			}
			else if (thisChar == '?' && hasOpenQuote)
			{
				parameterValue = parameterValue(params, paramCount);
				bindValue = parameterValue.toString();
				b
					.append('\'')
					.append(bindValue)
					.append('\'');
				paramCount++;
			}
			else
			{
				b.append(thisChar);
			}
		}
		return b.toString();
	}

	private static String parameterValue(Object params, int paramCount)
	{
		Object parameterValue = null;
		if (params instanceof Object[])
			parameterValue = ((Object[]) params)[paramCount - 1];
		else if (params instanceof Map)
			parameterValue = ((Map) params).get(paramCount);
		if (parameterValue == null)
		{
			return "";
		}
		else
		{
			String objectClassName =
				ReflectionHelper.getObjectClassName(parameterValue);
			//objects of this class give their value through a no-arg method

			if (objectClassName.equals(CLASS_NAME_KEY))
			{
				try
				{
					return (String)
						ReflectionHelper.invokeNoArg(parameterValue, strings[0]);
				}
				catch (AgentException e)
				{
					if (LOG.isDebugEnabled())
					{
						LOG.debug(strings[1] + parameterValue);
					}
				}
			}
			return parameterValue.toString();
		}
	}

	public static int countParameters(String arg0)
	{
		int result = 0;
		boolean hasOpenQuote = true;
		char[] arg0array = SocketOutputStreamInterceptor.toChars(arg0);
		for (int i = 0; i < arg0array.length; i++)
		{
			char thisChar = arg0array[i];
			if (thisChar == '\'')
			{
				// so that we don't substitute string literal values provided as arguments
				hasOpenQuote = !hasOpenQuote;
			}
			if (thisChar == ':' && hasOpenQuote)
			{
				result += 1;
				//advance past any identifier characters
				while (i + 1 < arg0array.length && (Character.isLetter(arg0array[i + 1]) || Character.isDigit(arg0array[i + 1])))
				{
					i++;
				}
			}
			else if (thisChar == '?' && hasOpenQuote)
			{
				result += 1;
			}
		}
		return result;
	}

	private static String bindNamed(String sql, Map<Integer, Object> params)
	{
		Map b = params;
		int length = sql.toCharArray().length;
		// leave some room beyond the template's length for the bound values
		StringBuilder builder = new StringBuilder(length + 16);
		bindInto(sql, b, builder);
		return builder.toString();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public static void main(String[] args)
	{
		String args1 = strings[2];
		System.out.println("" + classifyQuery(new JdbcCallInfo(args1, null, 0)).getSql());
	}

	static String bindParams(String sql, Map params)
	{
		return bindNamed(sql, params);
	}

	private static char[] unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x21;
		}
		return chars;
	}

	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 1;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
