/*
 * Declares three operations on a MetricTreeNode. collect returns an array of AbstractNamedDto for
 * the given names, offset and limit. collectInto fills the map and list passed in. resolve returns
 * one AbstractNamedDto from a map of path sets.
 */
package com.fenvetra.controller.api.dto;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MetricDataProvider
{

    public abstract AbstractNamedDto[] collect(MetricTreeNode metricTreeNode, int offset, int limit, String... names);

    public abstract void collectInto(MetricTreeNode metricTreeNode, Map<MetricKey, List<String>> groupedNames, List<String> names, int limit, String paths[]);

    public abstract AbstractNamedDto resolve(MetricTreeNode metricTreeNode, Map<AbstractNamedDto, Set<List<AbstractNamedDto>>> paths);
}
