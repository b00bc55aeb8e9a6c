/*
 * Extends the parameter request with a time window, a name, paging values and an optional
 * QueryFilter. Offset and limit start at -1 rather than 0, so an unset value can be told apart
 * from an explicit zero.
 */
package com.fenvetra.controller.api.dto;

public class SnapshotQuery extends BaseParameterRequest {
    private static final long serialVersionUID = 1L;
    private long startTime;
    private long endTime;
    private String name;
    /**
     * Stays -1 until setOffset runs; setters store any value, negatives included.
     */
    private long offset = -1L;
    private long limit = -1L;
    /**
     * Null until setFilter is called.
     */
    private QueryFilter filter;

    public SnapshotQuery() {
    }

    public SnapshotQuery(NameValuePair[] parameters) {
        super(parameters);
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilter(QueryFilter filter) {
        this.filter = filter;
    }

    public QueryFilter getFilter() {
        return this.filter;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLimit() {
        return this.limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }
}
