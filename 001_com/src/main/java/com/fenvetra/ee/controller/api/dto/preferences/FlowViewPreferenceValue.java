/*
 * Holds one user's display settings for a flow view as a mutable bean. It covers backend grouping,
 * zoom and canvas size, hidden components, backends and component types, colors, font sizes and
 * their maxima, zoom thresholds for label visibility, and layout switches. Every field is reached
 * through a plain getter and setter with no checks. The array getters and setters return and store
 * the same array object, so changes a caller makes to an array after a set or get show up in this
 * object. flowViewKey is a public interned constant for callers to use.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

public class FlowViewPreferenceValue extends AUserPreferenceValue {
    public static final String flowViewKey = "".intern();

private boolean groupBackendsByType;
private int minimumBackendGroupSize;

private float zoomLevel;
private long[] hiddenComponents;
private long[] hiddenBackends;
private long[] ungroupableBackends;
/**
 * Its elements are SpringAmqpConsumerInterceptor, the same type that PreferenceDefaults holds in
 * defaultMembers.
 */
private SpringAmqpConsumerInterceptor[] members;
private CenterPoint center;
private DynamicGroupSpec[] dynamicGroups;
private String[] hiddenComponentTypes;
/**
 * Colors are plain long values. Nothing here checks their format or range.
 */
private long textColor;
private long linkColor;
private long[] backgroundColors;
private boolean saveZoomAndPan;
/**
 * The deprecated hideTiersWithNoLoad and showTiersWithNoLoad are separate fields. No code here
 * keeps them consistent, so setting one leaves the other unchanged.
 */
@Deprecated
private boolean hideTiersWithNoLoad;
private boolean showTiersWithNoLoad;
/**
 * Sizes are plain ints, and nothing checks that a size stays at or below its maximum. For example,
 * petFontSize 20 with maxPetFontSize 12 is stored as is.
 */
private int width;
private int height;
private int nodeNumberBadgeFontSize;
private int maxNodeNumberBadgeFontSize;
private int petFontSize;
private int maxPetFontSize;
private int flowStatsFontSize;
private int maxFlowStatsFontSize;
/**
 * These thresholds are doubles, while zoomLevel is a float. A float zoom such as 0.1f widens to
 * 0.10000000149011612, which matters when testing exact equality against a double threshold such
 * as 0.1.
 */
private double minZoomForPetLabelVisibility;
private double minZoomForExitStatVisibility;
private boolean renderASyncActivityWithDottedLine;
private boolean alwaysAutoArrange;
public boolean isGroupBackendsByType() {
	return groupBackendsByType;
}
public void setGroupBackendsByType(boolean groupBackendsByType) {
	this.groupBackendsByType = groupBackendsByType;
}
public int getMinimumBackendGroupSize() {
	return minimumBackendGroupSize;
}
public void setMinimumBackendGroupSize(int minimumBackendGroupSize) {
	this.minimumBackendGroupSize = minimumBackendGroupSize;
}
public float getZoomLevel() {
	return zoomLevel;
}
public void setZoomLevel(float zoomLevel) {
	this.zoomLevel = zoomLevel;
}
/**
 * Returns the stored array itself, not a copy, so a caller's writes into it change this object.
 */
public long[] getHiddenComponents() {
	return hiddenComponents;
}
/**
 * Stores the caller's array reference, and accepts null or an empty array.
 */
public void setHiddenComponents(long[] hiddenComponents) {
	this.hiddenComponents = hiddenComponents;
}
public long[] getHiddenBackends() {
	return hiddenBackends;
}
public void setHiddenBackends(long[] hiddenBackends) {
	this.hiddenBackends = hiddenBackends;
}
public long[] getUngroupableBackends() {
	return ungroupableBackends;
}
public void setUngroupableBackends(long[] ungroupableBackends) {
	this.ungroupableBackends = ungroupableBackends;
}
public SpringAmqpConsumerInterceptor[] getMembers() {
	return members;
}
public void setMembers(SpringAmqpConsumerInterceptor[] members) {
	this.members = members;
}
public CenterPoint getCenter() {
	return center;
}
public void setCenter(CenterPoint center) {
	this.center = center;
}
public DynamicGroupSpec[] getDynamicGroups() {
    return dynamicGroups;
}
public void setDynamicGroups(DynamicGroupSpec[] dynamicGroups) {
    this.dynamicGroups = dynamicGroups;
}
public String[] getHiddenComponentTypes() {
	return hiddenComponentTypes;
}
public void setHiddenComponentTypes(String[] hiddenComponentTypes) {
	this.hiddenComponentTypes = hiddenComponentTypes;
}
public long getTextColor() {
	return textColor;
}
public void setTextColor(long textColor) {
	this.textColor = textColor;
}
public long getLinkColor() {
	return linkColor;
}
public void setLinkColor(long linkColor) {
	this.linkColor = linkColor;
}
public long[] getBackgroundColors() {
	return backgroundColors;
}
public void setBackgroundColors(long[] backgroundColors) {
	this.backgroundColors = backgroundColors;
}
/**
 * These deprecated accessors still read and write their own field, separately from
 * isShowTiersWithNoLoad and setShowTiersWithNoLoad.
 */
@Deprecated
public boolean isHideTiersWithNoLoad() {
	return hideTiersWithNoLoad;
}
@Deprecated
public void setHideTiersWithNoLoad(boolean hideTiersWithNoLoad) {
	this.hideTiersWithNoLoad = hideTiersWithNoLoad;
}
public boolean isShowTiersWithNoLoad() {
    return showTiersWithNoLoad;
}
public void setShowTiersWithNoLoad(boolean showTiersWithNoLoad) {
    this.showTiersWithNoLoad = showTiersWithNoLoad;
}
public int getWidth() {
	return width;
}
public void setWidth(int width) {
	this.width = width;
}
public int getHeight() {
	return height;
}
public void setHeight(int height) {
	this.height = height;
}
public int getNodeNumberBadgeFontSize() {
	return nodeNumberBadgeFontSize;
}
public void setNodeNumberBadgeFontSize(int nodeNumberBadgeFontSize) {
	this.nodeNumberBadgeFontSize = nodeNumberBadgeFontSize;
}
public int getMaxNodeNumberBadgeFontSize() {
	return maxNodeNumberBadgeFontSize;
}
public void setMaxNodeNumberBadgeFontSize(int maxNodeNumberBadgeFontSize) {
	this.maxNodeNumberBadgeFontSize = maxNodeNumberBadgeFontSize;
}
public double getMinZoomForPetLabelVisibility() {
	return minZoomForPetLabelVisibility;
}
public void setMinZoomForPetLabelVisibility(double minZoomForPetLabelVisibility) {
	this.minZoomForPetLabelVisibility = minZoomForPetLabelVisibility;
}
public double getMinZoomForExitStatVisibility() {
	return minZoomForExitStatVisibility;
}
public void setMinZoomForExitStatVisibility(double minZoomForExitStatVisibility) {
	this.minZoomForExitStatVisibility = minZoomForExitStatVisibility;
}
public int getPetFontSize() {
	return petFontSize;
}
public void setPetFontSize(int petFontSize) {
	this.petFontSize = petFontSize;
}
public int getMaxPetFontSize() {
	return maxPetFontSize;
}
public void setMaxPetFontSize(int maxPetFontSize) {
	this.maxPetFontSize = maxPetFontSize;
}
public int getFlowStatsFontSize() {
	return flowStatsFontSize;
}
public void setFlowStatsFontSize(int flowStatsFontSize) {
	this.flowStatsFontSize = flowStatsFontSize;
}
public int getMaxFlowStatsFontSize() {
	return maxFlowStatsFontSize;
}
public void setMaxFlowStatsFontSize(int maxFlowStatsFontSize) {
	this.maxFlowStatsFontSize = maxFlowStatsFontSize;
}
public boolean isRenderASyncActivityWithDottedLine() {
	return renderASyncActivityWithDottedLine;
}
public void setRenderASyncActivityWithDottedLine(boolean renderASyncActivityWithDottedLine) {
	this.renderASyncActivityWithDottedLine = renderASyncActivityWithDottedLine;
}
public boolean isAlwaysAutoArrange() {
	return alwaysAutoArrange;
}
public void setAlwaysAutoArrange(boolean alwaysAutoArrange) {
	this.alwaysAutoArrange = alwaysAutoArrange;
}
/**
 * The flag is only stored. Nothing in this class saves or restores zoomLevel or center based on
 * it.
 */
public boolean isSaveZoomAndPan() {
    return saveZoomAndPan;
}
public void setSaveZoomAndPan(boolean saveZoomAndPan) {
    this.saveZoomAndPan = saveZoomAndPan;
}
}
