/*
 * Holds one outbound call recorded in a transaction snapshot: how the exit point is identified (a
 * name, a deprecated type or a custom id), the target component, timing, call and error counts,
 * and name/value properties. Timing and counts can be set outright or accumulated, and
 * setTimeTakenInMillis and addTimeTaken also feed a running maximum and minimum. Properties
 * round-trip through a delimited string via getPropertiesAsString and setPropertiesFromString.
 * Hotspots live in three parallel arrays that addHotspotIndex fills and grows together. Several
 * loops stop early when TransactionExitPointType.shortCircuit is set.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExitPointDefinition;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.ArrayFiller;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This has been designed to store information regarding a {@link TransactionExitPointType}.
 */
@ExportedType
public class SnapshotExitCall implements SingularitySerializable
{
    /**
     * Fixed version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length array that callers can return instead of allocating a new empty one; with
     * no elements it cannot be altered.
     */
    @DtoAnnotation
    public static final SnapshotExitCall[] EMPTY = {};

    /** Labels used by toString. */
    private static final String[] labels = {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern()
	};

	/**
	 * getExitPointCall reads this deprecated type only when exitPointName is blank. The FieldOrder
	 * numbers on these fields run from 2 to 14 in declaration order.
	 */
	@FieldOrder(2) @Deprecated private TransactionExitPointType type;
    @FieldOrder(3) private long customExitPointId;
    @FieldOrder(4) private String detailString;
    /**
     * setProperties, getProperties and the copy constructor all share this array by reference, so
     * replacing an element through one object is seen by the other.
     */
    @FieldOrder(5) private NameValuePair[] properties;
    @FieldOrder(6) private String toComponentId;
    /**
     * Total time; addTimeTaken adds to it, so after several calls it holds a sum, not one call's
     * duration.
     */
    @FieldOrder(7) private int timeTakenInMillis;
    @FieldOrder(8) private int count;
    @FieldOrder(9) private int errorCount;
    @FieldOrder(10) private String errorDetails;
    @FieldOrder(11) private String snapshotSequenceCounter;
    @FieldOrder(12) private String callingMethod;
    @FieldOrder(13) private String exitPointName;
    @FieldOrder(14) private long timestamp;
    
     
    /**
     * Keys and values for entries in properties; containsProperty matches an entry only when both
     * its name and value equal the arguments exactly.
     */
    @DtoAnnotation
    public static final String ASYNC_EXITCALL_PROPERTY_NAME = "".intern();
    @DtoAnnotation
    public static final String ASYNC_EXITCALL_PROPERTY_VALUE_YES = "".intern();
    @DtoAnnotation
    public static final String ASYNC_CONTINUATION_PROPERTY_NAME = "".intern();
    @DtoAnnotation
    public static final String QUERY_TYPE = "".intern();
    @DtoAnnotation
    public static final String QUERY_STMT_TYPE = "".intern();
    @DtoAnnotation
    public static final String QUERY_STMT_TYPE_PREPARED = "".intern();
    @DtoAnnotation
    public static final String QUERY_STMT_TYPE_STRING = "".intern();
    @DtoAnnotation
    public static final String NUM_SOCKET_READS = "".intern();
    @DtoAnnotation
    public static final String NUM_SOCKET_BYTES_READS = "".intern();
    @DtoAnnotation
    public static final String SOCKET_READ_TIME = "".intern();
    @DtoAnnotation
    public static final String NUM_SOCKET_WRITES = "".intern();
    @DtoAnnotation
    public static final String NUM_SOCKET_BYTES_WRITTEN = "".intern();
    @DtoAnnotation
    public static final String SOCKET_WRITE_TIME = "".intern();
    
    @DtoAnnotation
    public static final char QUERY_DELIMITER_CHAR = '|';
    /**
     * getPropertiesAsString and setPropertiesFromString use this string, not QUERY_DELIMITER_CHAR.
     */
    @DtoAnnotation
    public static final String QUERY_DELIMITER = "";
    
    @DtoAnnotation
    private boolean customActivity;

    /** This is a flag to indicate whether this exitcall has been cloned or not. */
    @DtoAnnotation
    private transient boolean cloned;
    
    /**
     * Fields marked transient are skipped by Java serialization, so a deserialized object gets
     * default values for them (zero, false or null), not the initializers shown, e.g. valid
     * becomes false.
     */
    @DtoAnnotation
    private transient int resultSetRows = 0;
    @DtoAnnotation
    private transient long iterationTime = 0;
    @DtoAnnotation
    private transient long base = 0;
    @DtoAnnotation
    private transient boolean prepStmtValuesSubstituted = false;
    
    /**
     * hotspotIndices, hotspotIndicesTimeTaken and hotspotIndicesErrorDetails are parallel: slot i
     * of each describes the same hotspot. addHotspotIndex marks unused slots with -1, -1 and null.
     */
    @DtoAnnotation
    private short[] hotspotIndices = null;
    
    @DtoAnnotation
    private int[] hotspotIndicesTimeTaken = null;
    @DtoAnnotation
    private String[] hotspotIndicesErrorDetails = null;
    /**
     * Next free slot in the hotspot arrays; because addHotspotIndex only appends, it also counts
     * the hotspots recorded so far.
     */
    @DtoAnnotation
    private transient short nextHotspotIndex = 0;
    
    /** Time taken adds up. While this captures the maximum time taken in milliseconds.*/
    @DtoAnnotation
    private transient int maxTimeTakenInMs = PollTask.initialMaxTime();
    /**
     * Lowest single time passed to setTimeTakenInMillis, addTimeTaken or updateMinTimeTakenInMs;
     * it starts from PollTask.initialMinTime().
     */
    @DtoAnnotation
    private transient int minTimeTakenInMs = PollTask.initialMinTime();
    
    /**
     * Each element is one array of bind values passed to addBindVariables; null until the first
     * add.
     */
    @DtoAnnotation
    private transient List<Object[]> listOfBindVariables;
    
    @DtoAnnotation
    private transient int queryDroppedCount;

    /** Flag to indicate whether the prepared statement SQL was added as a batch. */
    @DtoAnnotation
    private transient boolean preparedStmtBatch = false;
    
    @DtoAnnotation
    private transient int addBatchCountForPS = 0;
    
    /** Flag to indicate if this has been added to a call graph or is part of a call graph.*/
    @DtoAnnotation
    private transient volatile boolean addedToCG = false;

	/** This can be used to store calling time in nanos if needed. */
    @DtoAnnotation
    private int timeTakenInNanos = -1;
    
	@DtoAnnotation
	private transient CallElement callElement;
	
	@DtoAnnotation
	private transient boolean valid = true;
	
	/**
	 * Null until set; hasNestedAsyncCalls treats null and an empty list alike.
	 */
	@DtoAnnotation
	private transient List<SnapshotExitCall> nestedAsyncCalls = null;

    
    /**
     * Copy Constructor
     */
    public SnapshotExitCall(SnapshotExitCall src)
    {
    	// Scalars and strings are copied directly and properties is shared with src, while the
    	// three hotspot arrays get fresh copies below. Fields not assigned here, such as
    	// timestamp, timeTakenInNanos, base, the bind variables, the max and min times, valid,
    	// callElement and nestedAsyncCalls, keep their initial values, not those of src.
    	this.type = src.type;
    	this.detailString = src.detailString;
    	this.properties = src.properties;
    	this.toComponentId = src.toComponentId;
    	this.timeTakenInMillis = src.timeTakenInMillis;
    	this.count = src.count;
    	this.errorCount = src.errorCount;
    	this.errorDetails = src.errorDetails;
    	this.snapshotSequenceCounter = src.snapshotSequenceCounter;
    	this.callingMethod = src.callingMethod;
    	this.cloned = src.cloned;
    	this.resultSetRows = src.resultSetRows;
    	this.iterationTime = src.iterationTime;
    	this.addBatchCountForPS = src.addBatchCountForPS;
    	this.hotspotIndices = src.hotspotIndices;    	
    	this.nextHotspotIndex = src.nextHotspotIndex;
    	
    	this.customActivity = src.customActivity;
    	this.customExitPointId = src.customExitPointId;
    	this.exitPointName = src.exitPointName;
    	
    	// New arrays of the same length, so writing hotspot slots on this copy leaves src
    	// untouched; a null source array stays null.
    	this.hotspotIndices = src.hotspotIndices != null ? new short[src.hotspotIndices.length] : null;
    	if (this.hotspotIndices != null) System.arraycopy(src.hotspotIndices, 0, this.hotspotIndices, 0, this.hotspotIndices.length);
    	
    	this.hotspotIndicesErrorDetails = src.hotspotIndicesErrorDetails != null ? new String[ src.hotspotIndicesErrorDetails.length] : null;
    	if (hotspotIndicesErrorDetails != null) System.arraycopy(src.hotspotIndicesErrorDetails, 0, hotspotIndicesErrorDetails, 0, hotspotIndicesErrorDetails.length);
    	
    	this.hotspotIndicesTimeTaken = src.hotspotIndicesTimeTaken != null ? new int[src.hotspotIndicesTimeTaken.length] : null;
    	if (hotspotIndicesTimeTaken != null) System.arraycopy(src.hotspotIndicesTimeTaken, 0, hotspotIndicesTimeTaken, 0, hotspotIndicesTimeTaken.length);
    }
    
	/**
	 * @return flag to indicate  valid
	 */
	public boolean isValid()
	{
		return valid;
	}

	/**
	 * @param valid : the valid to set
	 */
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}
	
	/**
	 * @return The call element this belongs to.
	 */
	public CallElement getCallElement()
	{
		return callElement;
	}

	/**
	 * @param callElement The call element this belongs to.
	 */
	public void setCallElement(CallElement callElement)
	{
		this.callElement = callElement;
	}

	/**
	 * @return nestedAsyncCalls
	 */
	public List<SnapshotExitCall> getNestedAsyncCalls()
	{
		return nestedAsyncCalls;
	}

	/**
	 * @param nestedAsyncCalls : the nestedAsyncCalls to set
	 */
	public void setNestedAsyncCalls(List<SnapshotExitCall> nestedAsyncCalls)
	{
		this.nestedAsyncCalls = nestedAsyncCalls;
	}
	
	/**
	 * @return Flag to indicate whether this has nested async calls.
	 */
	public boolean hasNestedAsyncCalls()
	{
		return null != nestedAsyncCalls && nestedAsyncCalls.size() > 0;
	}

	/**
	 * @return calling time in nanos
	 */
	public int getTimeTakenInNanos()
	{
		return timeTakenInNanos;
	}

	/**
	 * @param timeTakenInNanos : the timeTakenInNanos to set
	 */
	public void setTimeTakenInNanos(int timeTakenInNanos)
	{
		this.timeTakenInNanos = timeTakenInNanos;
	}

	/**
	 * @return Flag to indicate custom activity.
	 */
	public boolean isCustomActivity()
	{
		return customActivity;
	}
	
	/**
	 * @param customActivity Flag to indicate custom activity.
	 */
	public void setCustomActivity(boolean customActivity)
	{
		this.customActivity = customActivity;
	}
	
	/**
	 * @return Flag to indicate whether this has been added to a call graph.
	 * This can be true if this has been added to the call graph or is part of a call graph.
	 */
	public boolean hasBeenAddedToCG()
	{
		// addedToCG is volatile, so a value set on one thread is visible to reads on other threads
		// without extra locking.
		return addedToCG;
	}

	/**
	 * @param addedToCG Flag to indicate whether this has been added to the call graph.
	 * This can be set true if this has been added to the call graph or is part of a call graph.
	 */
	public void setAddedToCG(boolean addedToCG)
	{
		this.addedToCG = addedToCG;
	}

	/**
	 * @return the preparedStmtBatch
	 */
	public boolean isPreparedStmtBatch()
	{
		return preparedStmtBatch;
	}

	/**
	 * @param preparedStmtBatch the preparedStmtBatch to set
	 */
	public void setPreparedStmtBatch(boolean preparedStmtBatch)
	{
		this.preparedStmtBatch = preparedStmtBatch;
	}
	
	/**
	 * @return the listOfBindVariables
	 */
	public List<Object[]> getListOfBindVariables()
	{
		return listOfBindVariables;
	}

	/**
	 * @param listOfBindVariables the listOfBindVariables to set
	 */
	public void setListOfBindVariables(List<Object[]> listOfBindVariables)
	{
		this.listOfBindVariables = listOfBindVariables;
	}

	/**
	 * Adds to the listOfBindVariables
	 * @param bindVariables
	 */
	public void addBindVariables(Object[] bindVariables)
	{
		// The list is created lazily as an ArrayList; one installed by setListOfBindVariables must
		// also be an ArrayList, or the cast below throws ClassCastException.
		if (null == listOfBindVariables)
		{
			listOfBindVariables = new ArrayList<Object[]>();
		}
		
		((ArrayList<Object[]>) listOfBindVariables).add(bindVariables);
	}

	/**
	 * Adds to the listOfBindVariables
	 * @param bindVariablesList
	 */
	public void addBindVariables(List<Object[]> bindVariablesList)
	{
		// Same lazy creation and ArrayList rule. A null bindVariablesList makes addAll throw
		// NullPointerException, and the arrays are added by reference, not copied.
		if (null == listOfBindVariables)
		{
			listOfBindVariables = new ArrayList<Object[]>();
		}
		
		((ArrayList<Object[]>) listOfBindVariables).addAll(bindVariablesList);
	}
	
	/**
	 * Flag to indicate whether this has bind variables.
	 */
	public boolean hasBindVariables()
	{
		return null != listOfBindVariables && listOfBindVariables.size() > 0;
	}

	/**
	 * @return the queryDropped
	 */
	public int getQueryDroppedCount()
	{
		return queryDroppedCount;
	}

	/**
	 * @param queryDroppedCount the queryDropped to set
	 */
	public void setQueryDroppedCount(int queryDroppedCount)
	{
		this.queryDroppedCount = queryDroppedCount;
	}

    /**
     * Writes name, delimiter, value, delimiter for each pair in array order; string concatenation
     * turns a null name or value into the text null. Null properties give an empty string.
     */
    public String getPropertiesAsString()
    {
        String arrAsString = "";
        if (this.getProperties() != null)
        {
            for (NameValuePair prop: this.getProperties())
            {
                arrAsString += prop.getName();
                arrAsString += QUERY_DELIMITER;
                arrAsString += prop.getValue();
                arrAsString += QUERY_DELIMITER;
                // When shortCircuit is set, only the first pair is written.
                if (TransactionExitPointType.shortCircuit)
                {
                    break;
                }
            }
        }

        return arrAsString;
    }
    
    public void setPropertiesFromString(String arrAsString)
    {
        // A null or whitespace-only string yields an empty array, so properties is never left null
        // on this path.
        if (arrAsString == null || arrAsString.trim().length() == 0)
        {
        	this.properties =  new NameValuePair[]{};
        	return;
        }

        List<NameValuePair> listOfNameValuePairs = new ArrayList<NameValuePair>();

        // Splits the whole string with StringUtil.split on QUERY_DELIMITER, then splits each piece
        // again on the same delimiter; the first part becomes the name.
        String []nameVals = StringUtil.split(arrAsString, QUERY_DELIMITER);

        for (String nameVal: nameVals)
        {
            String [] nv = StringUtil.split(nameVal, QUERY_DELIMITER);
            NameValuePair nameValuePair = new NameValuePair();
            nameValuePair.setName(nv[0]);
            // A piece with only one part gets an empty value, not null.
            if (nv.length == 1)
            {
                nameValuePair.setValue("");
                if (TransactionExitPointType.shortCircuit)
                {
                    nameValuePair.setValue(nv[1]);
                }
            }
            else
            {
                nameValuePair.setValue(nv[1]);
            }

            listOfNameValuePairs.add(nameValuePair);
            // When shortCircuit is set, only the first parsed pair is kept.
            if (TransactionExitPointType.shortCircuit)
            {
                break;
            }
        }

        // The array is sized to the list, so its length equals the number of pairs parsed.
        this.properties =  CollectionUtils2.toTypedArray(listOfNameValuePairs, new NameValuePair[listOfNameValuePairs.size()]);
    }
    
    /**
     * Sets detailString, errorDetails and properties to empty values so their getters return
     * non-null; customExitPointId stays 0, leaving type to identify the exit point.
     */
    public SnapshotExitCall(
            TransactionExitPointType type,
            String toComponentId,
            int timeTakenInMillis,
            int count,
            int errorCount)
    {        
        this.type = type;
        this.detailString = "";
        this.properties = new NameValuePair[]{};
        this.toComponentId = toComponentId;
        this.timeTakenInMillis = timeTakenInMillis;
        this.errorDetails = "";
        this.count = count;
        this.errorCount = errorCount;
    }

    /**
     * Counterpart for custom exit points: type stays null, so getExitPointCall falls back to
     * customExitPointId when exitPointName is blank.
     */
    public SnapshotExitCall(
            long customExitPointId,
            String toComponentId,
            int timeTakenInMillis,
            int count,
            int errorCount)
    {
        this.customExitPointId = customExitPointId;
        this.detailString = "";
        this.properties = new NameValuePair[]{};
        this.toComponentId = toComponentId;
        this.timeTakenInMillis = timeTakenInMillis;
        this.errorDetails = "";
        this.count = count;
        this.errorCount = errorCount;
    }

    /**
     * count starts at 1 and customExitPointId at -1; detailString, errorDetails and properties
     * stay null here, unlike in the other constructors.
     */
    public SnapshotExitCall()
    {
        count = 1;
        customExitPointId = -1;
    }

    public TransactionExitPointType getType()
    {
        return type;
    }

    public void setType(TransactionExitPointType type)
    {
        this.type = type;
    }

    public String getDetailString()
    {
        return detailString;
    }

    public void setDetailString(String detailString)
    {
        this.detailString = detailString;
    }

    public NameValuePair[] getProperties()
    {
        return properties;
    }

    public void setProperties(NameValuePair[] properties)
    {
        this.properties = properties;
    }

    public String getToComponentId()
    {
        return toComponentId;
    }

    public void setToComponentId(String toComponentId)
    {
        this.toComponentId = toComponentId;
    }

    public int getTimeTakenInMillis()
    {
        return timeTakenInMillis;
    }

    /**
     * Overwrites the total but can only widen max and min; setting 50 after a recorded maximum of
     * 80 leaves the maximum at 80.
     */
    public void setTimeTakenInMillis(int timeTakenInMillis)
    {
        this.timeTakenInMillis = timeTakenInMillis;
        updateMaxTimeTakenInMs(timeTakenInMillis);
        updateMinTimeTakenInMs(timeTakenInMillis);
    }
    	
	/**
	 * The total grows while max and min see only this increment: after setTimeTakenInMillis(10)
	 * and addTimeTaken(30), the total is 40, the maximum is at least 30 and the minimum at most
	 * 10. A sum past Integer.MAX_VALUE wraps to a negative number.
	 */
	public void addTimeTaken(int timeTakenInMillis)
	{
	   this.timeTakenInMillis += timeTakenInMillis;
	   updateMaxTimeTakenInMs(timeTakenInMillis);
	   updateMinTimeTakenInMs(timeTakenInMillis);
	}
    
    /**
     * Only ever raises the maximum; nothing in this class lowers it again.
     */
    public void updateMaxTimeTakenInMs(int timeTakenInMs)
    {
    	if(timeTakenInMs > this.maxTimeTakenInMs)
    	{
    		this.maxTimeTakenInMs = timeTakenInMs;
    	}
    }
    
    /**
     * Only ever lowers the minimum; nothing in this class raises it again.
     */
    public void updateMinTimeTakenInMs(int timeTakenInMs)
    {
    	if (timeTakenInMs < minTimeTakenInMs) 
    	{
    		minTimeTakenInMs = timeTakenInMs;
		}
    }
    
    public int getMaxTimeTakenInMs()
    {
		return maxTimeTakenInMs;
	}
    
    public int getMinTimeTakenInMs()
	{
		return minTimeTakenInMs;
	}
    
    public String getSnapshotSequenceCounter()
    {
        return snapshotSequenceCounter;
    }

    public void setSnapshotSequenceCounter(String snapshotSequenceCounter)
    {
        this.snapshotSequenceCounter = snapshotSequenceCounter;
    }

    public String getErrorDetails()
    {
        return errorDetails;
    }

    public void setErrorDetails(String errorDetails)
    {
        this.errorDetails = errorDetails;
    }

    public String getCallingMethod()
    {
        return callingMethod;
    }

    public void setCallingMethod(String callingMethod)
    {
        this.callingMethod = callingMethod;
    }


    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
    
    /**
     * Adds to the count instead of replacing it; a negative argument lowers it.
     */
    public void incrementCount(int count)
	{
		this.count += count;
	}

    public int getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }
    
    public void incrementErrorCount(int errorCount)
	{
		this.errorCount += errorCount;
	}

    public boolean isCloned() {
		return cloned;
	}

	public void setCloned(boolean cloned) {
		this.cloned = cloned;
	}

	public long getCustomExitPointId()
    {
        return customExitPointId;
    }

    public void setCustomExitPointId(long customExitPointId)
    {
        this.customExitPointId = customExitPointId;
    }

    /**
     * Chooses the identity in this order: a non-blank exitPointName, then the deprecated type,
     * then customExitPointId. Each call, including those from toString, builds a new
     * ExitPointDefinition.
     */
    public ExitPointDefinition getExitPointCall()
    {
        if (this.exitPointName == null || this.exitPointName.trim().length() == 0)
        {
            @SuppressWarnings("deprecation")
            TransactionExitPointType type = this.getType();
            if (type != null)
            {
                return new ExitPointDefinition(EnumUtil.nameOfOther(type, type));
            }
            else
            {
                return new ExitPointDefinition(this.customExitPointId);
            }
        }
        else
        {
            return new ExitPointDefinition(exitPointName);
        }
    }

    /**
     * Pairs with a null name or value are skipped, so a null argument never matches; null or empty
     * properties give false.
     */
    public boolean containsProperty(String name, String value)
    {
        if (this.properties != null && this.properties.length > 0)
        {
            for (NameValuePair pro : this.properties)
            {
                if (pro.getName() != null && pro.getValue() != null && pro.getName().equals(name) && pro.getValue().equals(value))
                {
                    return true;
                }
                // When shortCircuit is set, only the first pair is examined.
                if (TransactionExitPointType.shortCircuit)
                {
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        // Interleaves the labels array, in the index order shown, with the exit point, time,
        // counts, component, sequence counter and detail; null fields print as null.
        return labels[1] + getExitPointCall() + labels[5] + timeTakenInMillis + labels[3] + count + labels[4] + errorCount + labels[0] + toComponentId + labels[2] +
        			snapshotSequenceCounter + labels[6] + detailString;
    }

	public String getExitPointName() {
		return exitPointName;
	}

	public void setExitPointName(String exitPointName) {
		this.exitPointName = exitPointName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Adds a batch of rows at once; incrementResultSetRowCount below adds a single row.
	 */
	public void addResultSetRowsCount(int count){
		resultSetRows = resultSetRows + count;
	}
	public void incrementResultSetRowCount(){
		++resultSetRows;
	}
	/**
	 * Accumulates time across calls instead of replacing it.
	 */
	public void addResultSetIterationTime(long time){
		iterationTime += time ;
	}
	
	public void setBase(long base){
	   this.base = base;
	}
	
	public long getBase(){
		return base;
	}
	
	public int getResultSetRows(){
		return resultSetRows;
	}
	public long getIterationTime(){
		return iterationTime;
	}

	/**
	 * Returns the internal array, not a copy; slots from nextHotspotIndex onward are normally
	 * unused and hold -1.
	 */
	public short[] getHotspotIndices() {
		return hotspotIndices;
	}
	
	public int[] getHotspotIndicesTimeTaken() {
		return hotspotIndicesTimeTaken;
	}
	
	public void setHotspotIndicesTimeTaken(int[] hotspotIndicesTimeTaken) {
		this.hotspotIndicesTimeTaken = hotspotIndicesTimeTaken;
	}
	
	public String[] getHotspotIndicesErrorDetails() {
		return hotspotIndicesErrorDetails;
	}
	public void setHotspotIndicesErrorDetails(String[] hotspotIndicesErrorDetails) {
		this.hotspotIndicesErrorDetails = hotspotIndicesErrorDetails;
	}
	
	/**
	 * Replaces only this array; the caller must keep the other two hotspot arrays and
	 * nextHotspotIndex consistent with it, since addHotspotIndex writes the same slot in all
	 * three.
	 */
	public void setHotspotIndices(short[] hotspotIndices) {
		this.hotspotIndices = hotspotIndices;
	}
	public short getNextHotspotIndex() {
		return nextHotspotIndex;
	}
	public void setNextHotspotIndex(short nextHotspotIndex) {
		this.nextHotspotIndex = nextHotspotIndex;
	}
	
	/**
	 * @return the addBatchCountForPS
	 */
	public int getAddBatchCountForPS() {
		return addBatchCountForPS;
	}

	/**
	 * @param addBatchCountForPS the addBatchCountForPS to set
	 */
	public void setAddBatchCountForPS(int addBatchCountForPS) {
		this.addBatchCountForPS = addBatchCountForPS;
	}

	/**
	 * Appends one hotspot at nextHotspotIndex in all three arrays, creating them on first use and
	 * growing them when full.
	 */
	public void addHotspotIndex(short index, int timeTaken, String errorDetail)
	{
		// Serves as both the initial capacity and the growth step.
		int NUMBER_OF_INDICES = 5;
		
		// freshly created arrays are only checked for growth when the shortCircuit flag is set
		boolean checkGrowth = true;
		// First use allocates all three arrays together, with every slot marked unused.
		if(hotspotIndices == null)
		{
			hotspotIndices = new short[NUMBER_OF_INDICES];
			hotspotIndicesTimeTaken = new int[NUMBER_OF_INDICES];
			Arrays.fill(hotspotIndices, (short)-1);
			Arrays.fill(hotspotIndicesTimeTaken, -1);
			hotspotIndicesErrorDetails = new String[NUMBER_OF_INDICES];
			checkGrowth = TransactionExitPointType.shortCircuit;
		}
		
		// Grows when the next slot is one past the end. With five hotspots stored,
		// nextHotspotIndex and the length are both 5, so each array becomes length 10, slots 0 to
		// 4 are copied, slots 6 to 9 are marked unused, and slot 5 is written below, leaving
		// nextHotspotIndex at 6.
		if(checkGrowth && nextHotspotIndex == hotspotIndices.length){
			short[] newHotspotIndices = new short[nextHotspotIndex + NUMBER_OF_INDICES];
			System.arraycopy(hotspotIndices, 0, newHotspotIndices, 0, nextHotspotIndex);
			// The fill starts one past nextHotspotIndex because that slot is written right after
			// growth.
			ArrayFiller.fill(newHotspotIndices, nextHotspotIndex+1, newHotspotIndices.length, (short)-1);
			hotspotIndices = newHotspotIndices;
			
			int[] newHotspotIndicesTimeTaken = new int[nextHotspotIndex + NUMBER_OF_INDICES];
			System.arraycopy(hotspotIndicesTimeTaken, 0, newHotspotIndicesTimeTaken, 0, nextHotspotIndex);
			ArrayFiller.fill(newHotspotIndicesTimeTaken, nextHotspotIndex+1, newHotspotIndicesTimeTaken.length, -1);
			hotspotIndicesTimeTaken = newHotspotIndicesTimeTaken;
			
			String[] newHotspotIndicesErrorDetails = new String[nextHotspotIndex + NUMBER_OF_INDICES];
			System.arraycopy(hotspotIndicesErrorDetails, 0, newHotspotIndicesErrorDetails, 0, nextHotspotIndex);
			ArrayFiller.fill(newHotspotIndicesErrorDetails, nextHotspotIndex+1, newHotspotIndicesErrorDetails.length, null);
			hotspotIndicesErrorDetails = newHotspotIndicesErrorDetails;
			
		}
			
		
		// The same slot is written in all three arrays so they stay aligned before
		// nextHotspotIndex moves on.
		hotspotIndices[nextHotspotIndex] = index;
		
		hotspotIndicesTimeTaken[nextHotspotIndex] = timeTaken;
		hotspotIndicesErrorDetails[nextHotspotIndex] = errorDetail;
		++nextHotspotIndex;
	}

	/**
	 * @return the prepStmtValuesSubstituted
	 */
	public boolean isPrepStmtValuesSubstituted()
	{
		return prepStmtValuesSubstituted;
	}

	/**
	 * @param prepStmtValuesSubstituted the prepStmtValuesSubstituted to set
	 */
	public void setPrepStmtValuesSubstituted(boolean prepStmtValuesSubstituted)
	{
		this.prepStmtValuesSubstituted = prepStmtValuesSubstituted;
	}

}
