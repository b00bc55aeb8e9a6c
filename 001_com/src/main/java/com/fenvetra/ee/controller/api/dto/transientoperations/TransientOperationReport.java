/*
 * Mutable bean holding one report: an id, name, label, description, an array of
 * ITransientOperationResult entries and two boolean states. Each field has a plain getter and
 * setter with no checks, so null strings and any long id pass through unchanged.
 */
package com.fenvetra.ee.controller.api.dto.transientoperations;

public class TransientOperationReport {
    private String name;
    private ITransientOperationResult[] results;
    private long id;
    private String description;
    private boolean complete;
    private String label;
    private boolean flag;

    public boolean isComplete() {
        return this.complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ITransientOperationResult[] getResults() {
        return this.results;
    }

    public void setResults(ITransientOperationResult[] results) {
        // The array reference is stored and returned as given, so the caller that set it and any
        // reader share the same array.
        this.results = results;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
