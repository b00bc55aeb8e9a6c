package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;

public class RawMetricIdentifier
{
    private long id;
    private String name;
    private MetricTimeRollupType timeRollupType;
    private MetricClusterRollupType clusterRollupType;
    private MetricHoleHandlingType holeType;
    private String liteAlertConfigId;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public MetricTimeRollupType getTimeRollupType() { return timeRollupType; }

    public void setTimeRollupType(MetricTimeRollupType timeRollupType) { this.timeRollupType = timeRollupType; }

    public MetricClusterRollupType getClusterRollupType() { return clusterRollupType; }

    public void setClusterRollupType(MetricClusterRollupType clusterRollupType) { this.clusterRollupType = clusterRollupType; }

    public MetricHoleHandlingType getHoleType() { return holeType; }

    public void setHoleType(MetricHoleHandlingType holeType) { this.holeType = holeType; }

    public String getLiteAlertConfigId() { return liteAlertConfigId; }

    public void setLiteAlertConfigId(String liteAlertConfigId) { this.liteAlertConfigId = liteAlertConfigId; }
}
