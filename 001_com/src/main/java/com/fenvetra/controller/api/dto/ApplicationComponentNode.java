package com.fenvetra.controller.api.dto;

// ____________________________________________________________________________________
/**
*
* An ApplicationComponentNode is an individual managed or unmanaged node that belongs to an ApplicationComponent.
*
* Each node has the following characteristics:
*<OL>
*<LI> A name 
*<LI> The ApplicationComponent it belongs to 
*<LI> An unmanaged flag
*<LI> An unregistered flag and a dummy node flag
*<LI> A unique local id and a node type
*<LI> Information about the node machine
*<LI> Meta-information associated with the node
*<LI> Information about unresolved backend calls
*<LI> An app agent presence flag and the app agent
*<LI> A machine agent presence flag and version field
*<LI> The number of license units used by this node
*</OL>
*/
public class ApplicationComponentNode extends APersistentObject
{
    private static final long serialVersionUID = 1L;
	
    /**
     * The name unique within the context of the ApplicationComponent
     */
    private String name;
    
    /**
     * Whether the node is unmanaged
     */
    private boolean unmanaged;
    
    /**
     * Whether the node name has not yet been registered.
     */
    private boolean unregistered;
    
    /**
     * Whether this is a dummy node
     */
    private boolean dummyNode;
    
    /**
     * The unique local id of the node
     */
    private String uniqueLocalId;
    
    private NodeType nodeType;
    
    /**
     * The id of the component to which this node belongs.
     */
    private long componentId;
    
    /**
     * The name of the component to which this node belongs.
     */
    private String applicationComponentName;
    
    /**
     * The id of the machine this node resides on
     */
    private long machineId;
    
    /**
     * The name of the machine this node resides on
     */
    private String machineName;
    
    /**
     * The OS type of the machine this node resides on
     */
    private OSType machineOSType;
    
    /**
     * Indicates if a machine agent is installed on this node
     */
    private boolean machineAgentPresent;
    
    /**
     * The version of machine agent installed on this node
     */
    private String machineAgentVersion;
    
    /**
     * A collection of name value pairs that represent meta data on the node
     */
    private NameValuePair[] metaInfo;
    
    /**
     * Information about unresolved backend calls of this node
     */    
    private UnresolvedBackendCallInfo[] resolutionInfos;
    
    /**
     * Boolean flag indicating whether an app agent is installed on the node or not.
     */
    private boolean appAgentPresent;
    
    /**
     * The app agent installed on this node
     */
    private AAppDynamicsAgent appAgent;
    
    /**
     * The number of App Agent license units that are associated with this node.
     */
    private int numberOfLicenseUnits;
    
 	private String lastKnownTierAppConfig;

    /**
	 * @return  The name unique within the context of the ApplicationComponent
	 */
	public String getName()
	{
		return name;
	}

	/**
	 *  The name unique within the context of the ApplicationComponent
	 *
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 *  gets unmanaged flag
	 *
	 * @return whether the node is unmanaged
	 */
	public boolean isUnmanaged()
	{
		return unmanaged;
	}

	/**
	 *  sets the unmanaged flag
	 *
	 * @param unmanaged
	 */
	public void setUnmanaged(boolean unmanaged)
	{
		this.unmanaged = unmanaged;
	}

    /**
     * @return whether node has not yet been registered
     */
	public boolean isUnregistered()
	{
		return unregistered;
	}

    /**
     *  sets whether the node name has not yet been registered
     *
     * @param unregistered
     */
	public void setUnregistered(boolean unregistered)
	{
		this.unregistered = unregistered;
	}

    /**
     * @return whether this is a dummy node
     */
	public boolean isDummyNode() 
	{
		return dummyNode;
	}

    /**
     * Sets whether or not the node is a dummy node
     *
     * @param dummyNode
     */
	public void setDummyNode(boolean dummyNode) 
	{
		this.dummyNode = dummyNode;
	}

    /**
     * @return The unique local id of the node
     */
	public String getUniqueLocalId()
	{
		return uniqueLocalId;
	}

    /**
     * The unique local id of the node
     *
     * @param uniqueLocalId
     */
	public void setUniqueLocalId(String uniqueLocalId)
	{
		this.uniqueLocalId = uniqueLocalId;
	}

    /**
     * @return the type of this node
     */
	public NodeType getNodeType()
	{
		return nodeType;
	}

    /**
     * sets the type of this node
     *
     * @param nodeType
     */
	public void setNodeType(NodeType nodeType)
	{
		this.nodeType = nodeType;
	}

    /**
     * @return id of component node belongs to
     */
	public long getComponentId()
	{
		return componentId;
	}

    /**
     *  set the id of component node belongs to
     *
     * @param componentId
     */
	public void setComponentId(long componentId)
	{
		this.componentId = componentId;
	}

    /**
     * @return The id of the machine where this node resides
     */
	public long getMachineId()
	{
		return machineId;
	}

    /**
     *  Sets the id of the machine.
     *
     * @param machineId
     */
	public void setMachineId(long machineId)
	{
		this.machineId = machineId;
	}

    /**
     * @return All meta-information associated with the node
     */
	public NameValuePair[] getMetaInfo()
	{
		return metaInfo;
	}

    /**
     *  Sets all meta-information associated with the node
     *
     * @param metaInfo
     */
	public void setMetaInfo(NameValuePair... metaInfo)
	{
		this.metaInfo = metaInfo;
	}

    /**
     * @return the backend resolution data, if existing
     */
	public UnresolvedBackendCallInfo[] getResolutionInfos()
	{
		return resolutionInfos;
	}

    /**
     *  sets the backend resolution data
     *
     * @param resolutionInfos
     */
	public void setResolutionInfos(UnresolvedBackendCallInfo... resolutionInfos)
	{
		this.resolutionInfos = resolutionInfos;
	}

    /**
     * @return whether app agent is present
     */
	public boolean isAppAgentPresent()
	{
		return appAgentPresent;
	}

	/**
	 *  Set whether an app agent is installed on the node or not
	 *
	 * @param appAgentPresent
	 */
	public void setAppAgentPresent(boolean appAgentPresent)
	{
		this.appAgentPresent = appAgentPresent;
	}

	/**
	 *  gets the app agent installed on this node
	 *
	 * @return the app agent
	 */
	public AAppDynamicsAgent getAppAgent()
	{
		return appAgent;
	}

	/**
	 *  sets the app agent installed on this node
	 *
	 * @param appAgent
	 */
	public void setAppAgent(AAppDynamicsAgent appAgent)
	{
		this.appAgent = appAgent;
	}

	/**
	 *  gets machine name linked to this node
	 *
	 * @return the machine name
	 */
	public String getMachineName()
	{
		return machineName;
	}

	/**
	 *  sets machine name linked to this node
	 *
	 * @param machineName
	 */
	public void setMachineName(String machineName)
	{
		this.machineName = machineName;
	}
	
	/**
	 * gets OS type linked to this node
	 *
	 * @return the machine OS type
	 */
	public OSType getMachineOSType()
	{
		return machineOSType;
	}

	/**
	 * sets OS type linked to this node
	 *
	 * @param machineOSType
	 */
	public void setMachineOSType(OSType machineOSType)
	{
		this.machineOSType = machineOSType;
	}
	
    /**
     *  gets whether a machine agent is installed on this node
     *
     * @return boolean machineAgentPresent
     */
	public boolean isMachineAgentPresent()
	{
		return machineAgentPresent;
	}

    /**
     *  Sets machine agent present or not
     *
     * @param machineAgentPresent
     */
	public void setMachineAgentPresent(boolean machineAgentPresent)
	{
		this.machineAgentPresent = machineAgentPresent;
	}

    /**
     *  gets Machine agent version linked to this node
     *
     * @return machineAgentVersion
     */
	public String getMachineAgentVersion()
	{
		return machineAgentVersion;
	}

    /**
     * @param machineAgentVersion Machine agent version present on this node
     */
	public void setMachineAgentVersion(String machineAgentVersion)
	{
		this.machineAgentVersion = machineAgentVersion;
	}

    /**
     *  gets the number of App Agent license units that are associated with this node
     *
     * @return numberOfLicenseUnits
     */
	public int getNumberOfLicenseUnits()
	{
		return numberOfLicenseUnits;
	}

    /**
     *  Sets the number of App Agent license units that are associated with this node
     *
     * @param numberOfLicenseUnits
     */
	public void setNumberOfLicenseUnits(int numberOfLicenseUnits)
	{
		this.numberOfLicenseUnits = numberOfLicenseUnits;
	}

    /**
     *  gets component name
     *
     * @return applicationComponentName
     */
	public String getApplicationComponentName()
	{
		return applicationComponentName;
	}

    /**
     *  set the component name
     *
     * @param applicationComponentName
     */
	public void setApplicationComponentName(String applicationComponentName)
	{
		this.applicationComponentName = applicationComponentName;
	}

	// labels used by toString, decoded once with a repeating five-value XOR key
	private static final String[] toStringLabels;
	static {
	    String[] labels=new String[12];
	    char[] data0 = "".toCharArray();
	    for(int i0 = 0; i0 < data0.length; i0++)
	        data0[i0] ^= (i0 % 5 == 0) ? 125
	                : (i0 % 5 == 1) ? 118
	                : (i0 % 5 == 2) ? 41
	                : (i0 % 5 == 3) ? 92
	                : 126;
	    labels[0] = new String(data0).intern();
	    char[] data1 = "".toCharArray();
	    for(int i1 = 0; i1 < data1.length; i1++)
	        data1[i1] ^= (i1 % 5 == 0) ? 125
	                : (i1 % 5 == 1) ? 118
	                : (i1 % 5 == 2) ? 41
	                : (i1 % 5 == 3) ? 92
	                : 126;
	    labels[1] = new String(data1).intern();
	    char[] data2 = "".toCharArray();
	    for(int i2 = 0; i2 < data2.length; i2++)
	        data2[i2] ^= (i2 % 5 == 0) ? 125
	                : (i2 % 5 == 1) ? 118
	                : (i2 % 5 == 2) ? 41
	                : (i2 % 5 == 3) ? 92
	                : 126;
	    labels[2] = new String(data2).intern();
	    char[] data3 = "".toCharArray();
	    for(int i3 = 0; i3 < data3.length; i3++)
	        data3[i3] ^= (i3 % 5 == 0) ? 125
	                : (i3 % 5 == 1) ? 118
	                : (i3 % 5 == 2) ? 41
	                : (i3 % 5 == 3) ? 92
	                : 126;
	    labels[3] = new String(data3).intern();
	    char[] data4 = "".toCharArray();
	    for(int i4 = 0; i4 < data4.length; i4++)
	        data4[i4] ^= (i4 % 5 == 0) ? 125
	                : (i4 % 5 == 1) ? 118
	                : (i4 % 5 == 2) ? 41
	                : (i4 % 5 == 3) ? 92
	                : 126;
	    labels[4] = new String(data4).intern();
	    char[] data5 = "".toCharArray();
	    for(int i5 = 0; i5 < data5.length; i5++)
	        data5[i5] ^= (i5 % 5 == 0) ? 125
	                : (i5 % 5 == 1) ? 118
	                : (i5 % 5 == 2) ? 41
	                : (i5 % 5 == 3) ? 92
	                : 126;
	    labels[5] = new String(data5).intern();
	    char[] data6 = "".toCharArray();
	    for(int i6 = 0; i6 < data6.length; i6++)
	        data6[i6] ^= (i6 % 5 == 0) ? 125
	                : (i6 % 5 == 1) ? 118
	                : (i6 % 5 == 2) ? 41
	                : (i6 % 5 == 3) ? 92
	                : 126;
	    labels[6] = new String(data6).intern();
	    char[] data7 = "".toCharArray();
	    for(int i7 = 0; i7 < data7.length; i7++)
	        data7[i7] ^= (i7 % 5 == 0) ? 125
	                : (i7 % 5 == 1) ? 118
	                : (i7 % 5 == 2) ? 41
	                : (i7 % 5 == 3) ? 92
	                : 126;
	    labels[7] = new String(data7).intern();
	    char[] data8 = "".toCharArray();
	    for(int i8 = 0; i8 < data8.length; i8++)
	        data8[i8] ^= (i8 % 5 == 0) ? 125
	                : (i8 % 5 == 1) ? 118
	                : (i8 % 5 == 2) ? 41
	                : (i8 % 5 == 3) ? 92
	                : 126;
	    labels[8] = new String(data8).intern();
	    char[] data9 = "".toCharArray();
	    for(int i9 = 0; i9 < data9.length; i9++)
	        data9[i9] ^= (i9 % 5 == 0) ? 125
	                : (i9 % 5 == 1) ? 118
	                : (i9 % 5 == 2) ? 41
	                : (i9 % 5 == 3) ? 92
	                : 126;
	    labels[9] = new String(data9).intern();
	    char[] data10 = "".toCharArray();
	    for(int i10 = 0; i10 < data10.length; i10++)
	        data10[i10] ^= (i10 % 5 == 0) ? 125
	                : (i10 % 5 == 1) ? 118
	                : (i10 % 5 == 2) ? 41
	                : (i10 % 5 == 3) ? 92
	                : 126;
	    labels[10] = new String(data10).intern();
	    char[] data11 = "".toCharArray();
	    for(int i11 = 0; i11 < data11.length; i11++)
	        data11[i11] ^= (i11 % 5 == 0) ? 125
	                : (i11 % 5 == 1) ? 118
	                : (i11 % 5 == 2) ? 41
	                : (i11 % 5 == 3) ? 92
	                : 126;
	    labels[11] = new String(data11).intern();
	    toStringLabels = labels;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
        return toStringLabels[11] + super.toString() 
    	 + toStringLabels[10] + toStringLabels[9] + getId() 
		 + toStringLabels[10] + toStringLabels[5] + name 
		 + toStringLabels[10] + toStringLabels[6] + unmanaged 
		 + toStringLabels[10] + toStringLabels[2] + unregistered 
		 + toStringLabels[10] + toStringLabels[4] + dummyNode
		 + toStringLabels[10] + toStringLabels[8] + uniqueLocalId 
		 + toStringLabels[10] + toStringLabels[1] + nodeType 
		 + toStringLabels[10] + toStringLabels[7] + componentId 
		 + toStringLabels[10] + toStringLabels[3] + machineId
		 + toStringLabels[10] + toStringLabels[0];
    }

	public String getLastKnownTierAppConfig() {
		return lastKnownTierAppConfig;
	}

	public void setLastKnownTierAppConfig(String lastKnownTierAppConfig) {
		this.lastKnownTierAppConfig = lastKnownTierAppConfig;
	}
}
