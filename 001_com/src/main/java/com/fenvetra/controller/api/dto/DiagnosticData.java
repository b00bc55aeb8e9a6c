/*
 * Holds the fields shared by diagnostic records: a numeric id, name, description, label and
 * ApplicationDiagnosticDataType, each behind a plain getter and setter. It is abstract, so only
 * subclasses such as BaselineComparison and TransactionTimingData are instantiated, and it carries
 * the runtime DtoAnnotation marker.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

@DtoAnnotation
public abstract class DiagnosticData {
    /**
     * Stays 0 until setId is called, so here 0 cannot be told apart from an unset id.
     */
    private long id;
    private String name;
    private String description;
    private String label;
    private ApplicationDiagnosticDataType dataType;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ApplicationDiagnosticDataType getDataType() {
        return this.dataType;
    }

    public void setDataType(ApplicationDiagnosticDataType dataType) {
        this.dataType = dataType;
    }
}
