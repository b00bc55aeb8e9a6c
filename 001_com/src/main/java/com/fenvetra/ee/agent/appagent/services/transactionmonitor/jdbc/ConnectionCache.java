/*
 * Finds the instrumented connection behind a possibly wrapped JDBC connection and remembers, for
 * each connection class, the field chain that leads to it. wrapConnection reads a cached chain
 * directly and treats a cached empty list as meaning nothing is there. On a cache miss it searches
 * the fields by reflection, up to depth levels deep. A search that fails or finds nothing is
 * cached as an empty list, so that class is not searched again while its entry stays cached.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * Finds the instrumented connection behind a possibly wrapped JDBC connection.  The fields that lead to it are
 * cached per connection class; a class where nothing was found is cached with an empty list.
 *
 * The depth of wrapping searched can be set with {@link #setDepth(int)}.
 */
public class ConnectionCache
{
	// masked message texts, unmasked when the class loads
	private static final String[] messages = {decode(""), decode(""), decode(""), decode(""), decode("")};

	private static AgentLogger logger = new LoggerAdapter(Logger.getLogger(messages[4]));

	private static ConnectionCache instance = new ConnectionCache();

	public static final int DEFAULT_LIMIT = 3;
	private int depth = DEFAULT_LIMIT;

	public static ConnectionCache getInstance()
	{
		return instance;
	}

	private ConnectionCache()
	{
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public void setLogger(AgentLogger newLogger)
	{
		logger = newLogger;
		ReflectionHelper.setLogger(newLogger);
	}


	private final
	@SuppressWarnings({"unchecked"})
	ConcurrentMap<Class, List<Field>> fieldCache =
		new BoundedCache(32);

	/**
	 * lConnection must be non-null, because its class is read first. Returns the connection itself
	 * when its class is instrumented, the inner connection that was found, or null.
	 */
	public Connection wrapConnection(Connection lConnection)
	{
		Connection wrappedConnection = null;
		Class connectionClass = lConnection.getClass();
		List<Field> fields = fieldCache.get(connectionClass);
		try
		{
			if (fields != null)
			{
				if (fields.isEmpty())
					return null;
				wrappedConnection = (Connection) ReflectionHelper.readFieldChain(lConnection, fields);
			}
			else
			{
				// An instrumented class is returned as is and gets no cache entry, so this
				// registry check runs on every call for such classes.
				if (ConnectionInstrumentationRegistry.getInstance().isConnectionInstrumented(connectionClass))
					return lConnection;
				wrappedConnection = (Connection) ReflectionHelper.searchFieldChain(lConnection, depth, Connection.class, ConnectionInstrumentationRegistry.getInstance(), fieldCache);
			}
		}
		catch (Throwable e)
		{
			logger.info(messages[2], e);
		}
		// Reached when a search or a cached chain read yields null or throws. The empty list
		// stored here makes later calls for this class return null at once.
		if (wrappedConnection == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(messages[1] + connectionClass + messages[3] + fieldCache + messages[0]);
			}
			fieldCache.put(connectionClass,
										 Collections.<Field>emptyList());
		}
		return wrappedConnection;
	}

	public void clearCache()
	{
		fieldCache.clear();
	}

	/**
	 * Each character is XORed with one of five keys, chosen by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
