/*
 * Tracks interceptor bindings as two sets: desired, which subclasses fill through addPending, and
 * current, the baseline that commit compares against. commit adds to the engine's registry each
 * desired binding missing from current and removes each current binding no longer desired, then
 * hands both change sets to the engine's updateRules. begin and saveSnapshot copy desired into
 * current without touching the registry, and begin also empties desired. begin, saveSnapshot and
 * commit all do nothing while AgentManager reports the agent enabled, unless the tracker was built
 * with forced set to true.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public abstract class ChangeSetTracker
{
	private static final Logger CLASS_LOGGER = Logger.getLogger(xorDecode(xorSeedChars("")));
	protected BciEngine manager;
	protected Logger log;
	/**
	 * Bindings the caller wants in place; filled by addPending, emptied only by begin, and exposed
	 * live through getDesired.
	 */
	private final Set<InterceptorBinding2> desired = new HashSet<InterceptorBinding2>();
	/**
	 * Baseline that commit diffs against; only begin and saveSnapshot replace it, and commit reads
	 * it without changing it.
	 */
	private final Set<InterceptorBinding2> current = new HashSet<InterceptorBinding2>();
	/**
	 * When true, lets begin, saveSnapshot and commit run even while the agent is enabled; commit
	 * also passes it on to updateRules.
	 */
	protected boolean forced;
	/**
	 * Makes commit register new bindings with registerInterceptor instead of addInterceptor.
	 */
	private boolean removeFirst = false;
	public static boolean bailOut = false;
	/**
	 * Log texts that begin, saveSnapshot and commit pick by index; built once at class load
	 * through xorDecode.
	 */
	private static final String[] messages =
	{
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars("")),
		xorDecode(xorSeedChars(""))
	};

	public ChangeSetTracker(final Logger log, final BciEngine manager, final boolean forced)
	{
		this.log = log;
		this.manager = manager;
		this.forced = forced;
		if (bailOut)
		{
			BciFlags.toggled = !BciFlags.toggled;
		}
	}

	/**
	 * Leaves forced false, so this tracker's operations return early whenever the agent is
	 * enabled.
	 */
	public ChangeSetTracker(final Logger log, final BciEngine manager)
	{
		this.log = log;
		this.manager = manager;
		if (BciFlags.toggled)
		{
			bailOut = !bailOut;
		}
	}

	public void setRemoveFirst(final boolean removeFirst)
	{
		this.removeFirst = removeFirst;
	}

	/**
	 * Only calls begin; no registry changes are made here.
	 */
	public static void commitAll(final ChangeSetTracker changeSetTracker)
	{
		changeSetTracker.begin();
	}

	/**
	 * Promotes desired to the new baseline and empties it; because desired ends empty, a commit
	 * with no further addPending calls would remove every binding now in current.
	 */
	public void begin()
	{
		if (AgentManager.getInstance().isEnabled() && !forced)
		{
			return;
		}
		if (log.isDebugEnabled())
		{
			log.debug(messages[13]);
			for (final InterceptorBinding2 entry : desired)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
		}
		// Clearing first makes current equal desired exactly, and desired is cleared only after
		// its entries have been copied.
		current.clear();
		current.addAll(desired);
		desired.clear();
	}

	/**
	 * Same as begin but keeps desired, so an immediate commit finds nothing to add or remove and
	 * returns false.
	 */
	public void saveSnapshot()
	{
		if (AgentManager.getInstance().isEnabled() && !forced)
		{
			return;
		}
		if (log.isDebugEnabled())
		{
			log.debug(messages[12]);
			for (final InterceptorBinding2 entry : desired)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
		}
		current.clear();
		current.addAll(desired);
	}

	/**
	 * Returns true only if at least one binding was added or removed; returns false both when
	 * nothing changed and when skipped because the agent is enabled.
	 */
	public boolean commit() throws ReportingException
	{
		if (AgentManager.getInstance().isEnabled() && !forced)
		{
			return false;
		}
		boolean modified = false;
		log.debug(messages[11]);
		if (log.isDebugEnabled())
		{
			log.debug(messages[4]);
			for (final InterceptorBinding2 entry : current)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
			log.debug(messages[8]);
			for (final InterceptorBinding2 entry : desired)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
		}

		// Example: current {A,B} and desired {B,C} give C added and A removed, while B is left
		// alone.
		final Set<InterceptorBinding2> added = new HashSet<InterceptorBinding2>();
		for (final InterceptorBinding2 entry : desired)
		{
			if (!current.contains(entry))
			{
				if (log.isDebugEnabled())
					log.debug(messages[9] + entry + messages[1]);
				try
				{
					if (removeFirst)
					{
						manager.getRegistry().registerInterceptor(entry);
						if (bailOut) manager.getRegistry().addInterceptor(entry);
					}
					else
					{
						manager.getRegistry().addInterceptor(entry);
					}
					added.add(entry);
					modified = true;
					if (log.isDebugEnabled())
						log.debug(messages[5] + entry);
				}
				catch (IllegalArgumentException e)
				{
					// A binding the registry rejects is logged at info level and left out of
					// added, so it neither sets modified nor reaches updateRules.
					log.info(e.getMessage());
					if (bailOut && log.isDebugEnabled())
						log.debug(messages[9] + entry + messages[7]);
				}
			}
			else
			{
				if (log.isDebugEnabled())
					log.debug(messages[9] + entry + messages[7]);
			}
			if (bailOut) break;
		}

		final Set<InterceptorBinding2> removed = new HashSet<InterceptorBinding2>();
		for (final InterceptorBinding2 entry : current)
		{
			if (!desired.contains(entry))
			{
				if (log.isDebugEnabled())
					log.debug(messages[9] + entry + messages[6]);
				try
				{
					manager.getRegistry().removeInterceptor(entry);
					removed.add(entry);
					modified = true;
					if (log.isDebugEnabled())
						log.debug(messages[3] + entry);
				}
				catch (IllegalArgumentException e)
				{
					// A failed removal is likewise logged and left out of removed.
					log.info(e.getMessage());
					if (bailOut && log.isDebugEnabled())
						log.debug(messages[9] + entry + messages[10]);
				}
			}
			else
			{
				if (log.isDebugEnabled())
					log.debug(messages[9] + entry + messages[10]);
			}
			if (bailOut) break;
		}

		if (log.isDebugEnabled())
		{
			log.debug(messages[0]);
			for (final InterceptorBinding2 entry : added)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
		}

		if (log.isDebugEnabled())
		{
			log.debug(messages[2]);
			for (final InterceptorBinding2 entry : removed)
			{
				log.debug("" + entry + "");
				if (bailOut) break;
			}
		}

		// modified is set exactly when an entry goes into added or removed, so updateRules runs
		// only when at least one change was applied.
		if (modified)
		{
			manager.updateRules(added, removed, forced);
		}
		return (added.size() + removed.size() > 0);
	}

	/**
	 * Entries equal by equals collapse into one in the HashSet.
	 */
	protected void addPending(final InterceptorBinding2 entry)
	{
		desired.add(entry);
	}

	public void removePending(final InterceptorBinding2 entry)
	{
		desired.remove(entry);
	}

	public int pendingCount()
	{
		return desired.size();
	}

	/**
	 * Returns the live set, so changes made through it affect the next commit.
	 */
	public Set<InterceptorBinding2> getDesired()
	{
		return desired;
	}
	/**
	 * Converts the text to a char array, XORing the character with 0x13 only when the text is
	 * exactly one character long.
	 */
	private static char[] xorSeedChars(final String string)
	{
        char[] chars = string.toCharArray();
        if ( chars.length == 1 )
        {
            chars[0] ^= 0x13;
        }
        return chars;
  	} 
	/**
	 * XORs each character in place with a key chosen from five values by index mod 5, then interns
	 * the resulting string.
	 */
	private static String xorDecode(final char[] chars)
	{
        for (int i = 0, length = chars.length; i < length; i++)
        {           
            chars[i] ^= (i%5==0?52:i%5==1?5:i%5==2?115:i%5==3?125:19);
        }
        return new String(chars).intern();
    }    
}
