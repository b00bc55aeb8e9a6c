/*
 * Configures transaction match points for one application component: an enabled flag, a discovery
 * configuration, an entry point type and a list of custom definitions. That list is in priority
 * order when the full constructor builds it from a set. The full constructor sorts the incoming
 * set once through MatchPointPriorityComparator, while later additions and setters store values as
 * given. deepCopy fills another instance from this one, on top of the base class copy.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointPriorityComparator;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.Set;

public class TransactionMatchPointConfig extends AAppComponentConfigObject
{
	private boolean enabled;
	private MatchPointDiscoveryConfig discoveryConfig;
	private TransactionEntryPointType entryPointType;
	/**
	 * Transient, so Java serialization skips it; initialised to an empty list so
	 * addCustomMatchPointDefinition works on instances made by the no-argument constructor.
	 */
	private transient ArrayList<CustomMatchPointDefinition> customDefinitions = new ArrayList<CustomMatchPointDefinition> ();

	@DtoAnnotation
	private EntityDefinition attachedEntity;

	@DtoAnnotation
	private AgentType agentType;

	public TransactionMatchPointConfig ()
	{
	}

	/**
	 * entryPointType, attachedEntity and agentType are left null by this constructor.
	 */
	public TransactionMatchPointConfig (boolean enabled, MatchPointDiscoveryConfig discoveryConfig,
			Set<CustomMatchPointDefinition> customDefinitions)
	{
		super ();
		this.enabled = enabled;
		this.discoveryConfig = discoveryConfig;

		//sort custom definitions by priority
		this.customDefinitions = sortByPriority (customDefinitions);
	}

	////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////

	private ArrayList<CustomMatchPointDefinition> sortByPriority (Set<CustomMatchPointDefinition> customDefinitions)
	{
		// A null set yields an empty list, so the field is never null after this constructor.
		if (customDefinitions == null)
		{
			return new ArrayList<CustomMatchPointDefinition> ();
		}

		// Copies into a new list so the caller's set is not reordered; the sort then decides the
		// final order.
		ArrayList<CustomMatchPointDefinition> mpDefinitions = new ArrayList<CustomMatchPointDefinition> (customDefinitions);
		CollectionUtils2.sortWith (mpDefinitions, new MatchPointPriorityComparator ());

		return mpDefinitions;
	}

	/**
	 * Deep copy
	 * 
	 * @param copy 
	 */
	public void deepCopy (TransactionMatchPointConfig copy)
	{
		// Base class fields are copied first; this method then sets only enabled, entryPointType
		// and discoveryConfig on the copy.
		super.deepCopy (copy);
		// reset applicationComponentId to make the deep copy
		this.setApplicationComponentId (0L);

		copy.setEnabled (enabled);
		copy.setEntryPointType (entryPointType);

		MatchPointDiscoveryConfig newConfig = this.getDiscoveryConfig ();
		ExcludeRule[] excludeRules = newConfig.getExcludes ();
		// Throws NullPointerException if discoveryConfig or its exclude array is null.
		for (ExcludeRule excludeRule : excludeRules)
		{
			// reset exclude rule id
			excludeRule.setId (0L);
		}
		copy.setDiscoveryConfig (newConfig);
	}

	////////////////////////////////////////////////////////////////
	// Getters/Setters
	////////////////////////////////////////////////////////////////

	/**
	 * @return the enabled
	 */
	public boolean isEnabled ()
	{
		return this.enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled (boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * @return the entryPointType
	 */
	public TransactionEntryPointType getEntryPointType ()
	{
		return this.entryPointType;
	}

	/**
	 * @param entryPointType the entryPointType to set
	 */
	public void setEntryPointType (TransactionEntryPointType entryPointType)
	{
		this.entryPointType = entryPointType;
	}

	/**
	 * @return the discoveryConfig
	 */
	public MatchPointDiscoveryConfig getDiscoveryConfig ()
	{
		return this.discoveryConfig;
	}

	/**
	 * @param discoveryConfig the discoveryConfig to set
	 */
	public void setDiscoveryConfig (MatchPointDiscoveryConfig discoveryConfig)
	{
		this.discoveryConfig = discoveryConfig;
	}

	/**
	 * @return the customDefinitions
	 */
	public ArrayList<CustomMatchPointDefinition> getCustomDefinitions ()
	{
		// Returns the live list, so changes by the caller affect this config.
		return this.customDefinitions;
	}

	/**
	 * @param pCustomDefinitions the definition to add
	 */
	public void addCustomMatchPointDefinition (CustomMatchPointDefinition pCustomDefinitions)
	{
		// Appends at the end without re-sorting; fails with NullPointerException if
		// setCustomDefinitions stored null.
		customDefinitions.add (pCustomDefinitions);
	}

	/**
	 * @param customDefinitions the customDefinitions to set
	 */
	public void setCustomDefinitions (ArrayList<CustomMatchPointDefinition> customDefinitions)
	{
		// Stored as given, with no sorting and no copy.
		this.customDefinitions = customDefinitions;
	}

	/**
	 * @return the attachedEntity
	 */
	public EntityDefinition getAttachedEntity ()
	{
		return this.attachedEntity;
	}

	/**
	 * @param attachedEntity the attachedEntity to set
	 */
	public void setAttachedEntity (EntityDefinition attachedEntity)
	{
		this.attachedEntity = attachedEntity;
	}

	/**
	 * @return the agentType
	 */
	public AgentType getAgentType ()
	{
		return this.agentType;
	}

	/**
	 * @param agentType the agentType to set
	 */
	public void setAgentType (AgentType agentType)
	{
		this.agentType = agentType;
	}

}
