/*
 * Holds a named tree of metric nodes and leaves with two child stores: a live children list used
 * by addChild, removeChild and the finders, and a childArray that the copy methods fill on the
 * detached copies they return. copyWithDepth, copyWithPaths and findByPath copy chosen children,
 * apply an EntityDefinition to leaves and append resolver output unless trueUnknownClass is set.
 * collectMatches records leaf keys by name pattern. Equality uses only the name.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.MetricTreeRootType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetricTreeNode extends AbstractNamedDto {

    private static final String[] EMPTY_STRINGS = new String[0];

    public static final String DEFAULT_NAME = "";
    public static final String prefixMarker = "";
    public static final String suffixMarker = "";
    public static final String containsMarker ="";

    public static final String ROOT_NAME = "";

    /**
     * Live child list, created on the first addChild. Mutations lock on it, while the finders
     * iterate it without the lock. Unlike childArray it is transient.
     */
    protected transient volatile ArrayList<AbstractNamedDto> children;
    protected static final AbstractNamedDto[] EMPTY_CHILDREN = new AbstractNamedDto[0];

    /**
     * Snapshot read by getChildArray and isEmpty. The copy methods write it on the copies they
     * return, never into the live list.
     */
    private AbstractNamedDto[] childArray;

    private MetricTreeRootType rootType;
    
    private transient MetricDataProvider resolver;

    public MetricTreeNode() {
    }

    public MetricTreeNode(String nodeName) {
        setName(nodeName);
    }

    public MetricDataProvider getResolver() {
        return resolver;
    }

    public void setResolver(MetricDataProvider resolver) {
        this.resolver = resolver;
    }

    /**
     * Copies this node and its children down to maxDepth levels (-1 for no limit), skipping children of the class failIfFound.
     */
    public MetricTreeNode copyWithDepth(
            int maxDepth,
            EntityDefinition e,
            Class<? extends MetricTreeNode> failIfFound,
            boolean trueUnknownClass)
        {
            // With maxDepth 0 the copy gets no children. With 1, each child node is copied at
            // depth 0, which gives two levels. -1 is passed down unchanged, so it never stops.
            // Children are set on the copy, and the resolver is asked, only when the live list is
            // non-empty.
            MetricTreeNode copy = copy();
        if (maxDepth == 0) {
            return copy;

        }
        List<AbstractNamedDto> childrenList = getChildrenOrEmpty();
        if (!childrenList.isEmpty()) {
            List<AbstractNamedDto> kids = new ArrayList<AbstractNamedDto>(childrenList.size());
            for (AbstractNamedDto c : childrenList) {
                // The class comparison is exact, so subclasses of failIfFound are still copied,
                // and a null failIfFound skips nothing.
                if (c.getClass().equals(failIfFound)) {
                    continue;
                }
                AbstractNamedDto k;

                if (c instanceof MetricTreeNode) {
                    k = ((MetricTreeNode) c).copyWithDepth(maxDepth == -1 ? maxDepth : maxDepth - 1, e, failIfFound, trueUnknownClass);
                } else {
                    // Children that are not nodes are copied flat and, when a definition is given,
                    // cast to MetricTreeLeaf to receive it.
                    k = c.copy();
                    if (e != null) {
                        ((MetricTreeLeaf) k).applyDefinition(e);
                    }
                }
                kids.add(k);
            }
            // Resolver results for the level below are appended after the real children. A null
            // array adds nothing, because toArrayList turns it into an empty list.
            if (resolver != null && !trueUnknownClass) {
                AbstractNamedDto[] unknown = resolver.collect(
                        this,
                        maxDepth == -1 ? maxDepth : maxDepth - 1,
                        0,
                        EMPTY_STRINGS);
                kids.addAll(toArrayList(unknown));
            }
            copy.setChildren(kids);
        }

        return copy;

    }

    /**
     * Descends one name of paths per level, starting at index. When all names are consumed, it
     * returns the children of a depth-limited copy of the reached node. For {"a","b"} it finds "a"
     * and recurses with index 1, then returns b's copied children if "b" is a node, or null if it
     * is a leaf. A missing name goes to the resolver, or else yields null.
     */
    public AbstractNamedDto[] findByPath(int maxDepth, int index, String[] paths, EntityDefinition e, Class<? extends MetricTreeNode> failIfFound, boolean trueUnknownClass) {

        if (index == paths.length) {

            // copyWithDepth leaves the copy's childArray unset for a childless node, so
            // toArrayList turns a null into an empty result. Otherwise a fresh array is returned.
            AbstractNamedDto[] children = copyWithDepth(maxDepth, e, failIfFound, trueUnknownClass).getChildArray();
            final ArrayList<AbstractNamedDto> newList = toArrayList(children);

            return newList.toArray(new AbstractNamedDto[newList.size()]);
        }

        final AbstractNamedDto next = findChildByName(paths[index]);
        if (next == null) {
            if (resolver != null && !trueUnknownClass) {
                    return resolver.collect(this, maxDepth, index, paths);
            }
            return null;
        }
        if (next instanceof MetricTreeLeaf) {
                return null;
        } else {
            return ((MetricTreeNode) next).findByPath(maxDepth, index + 1, paths, e, failIfFound, trueUnknownClass);
        }
    }

    public static ArrayList<AbstractNamedDto> toArrayList(AbstractNamedDto[] array) {
        if (array == null) {
            return new ArrayList<AbstractNamedDto>(1);
        }
        return new ArrayList<AbstractNamedDto>(Arrays.asList(array));
    }

    /**
     * Every live child is copied, but only children that head a path are copied recursively with
     * their path tails and checked against failIfFound. The rest get a bare copy(), and leaves
     * among them also receive the definition. The resolver may add one extra child built from the
     * grouped paths.
     */
    public MetricTreeNode copyWithPaths(
            Set<List<AbstractNamedDto>> paths,
            EntityDefinition d,
            Class<? extends MetricTreeNode> failIfFound,
            boolean trueUnknownClass
    ) {

        MetricTreeNode copy = copy();
        Map<AbstractNamedDto, Set<List<AbstractNamedDto>>> groupsByHead = groupPathsByHead(paths);
        List<AbstractNamedDto> childrenList = getChildrenOrEmpty();
        List<AbstractNamedDto> result = new ArrayList<AbstractNamedDto>(childrenList.size());
        for (AbstractNamedDto dto : childrenList) {
            AbstractNamedDto child = null;
            // The lookup uses equals and hashCode of the elements, so for plain nodes any child
            // with the same name matches.
            Set<List<AbstractNamedDto>> subPaths = groupsByHead.get(dto);
            if ((subPaths != null) && (dto instanceof MetricTreeNode)) {
                if (dto.getClass() == failIfFound) {
                    continue;
                }
                child = ((MetricTreeNode) dto).copyWithPaths(subPaths, d, failIfFound, trueUnknownClass);
            } else {
                child = dto.copy();

                if (child instanceof MetricTreeLeaf) {
                    if (d != null) {
                        MetricTreeLeaf wrapper = (MetricTreeLeaf) child;
                        wrapper.applyDefinition(d);
                    }

                }
            }
            if (child != null) {
                result.add(child);
            }
        }
        if (!trueUnknownClass && (resolver != null)) {
            AbstractNamedDto unknown = resolver.resolve(this, groupsByHead);
            if (unknown != null) {
                result.add(unknown);
            }
        }
        copy.setChildren(result);
        return copy;
    }

    /**
     * Groups path tails by their head: {[A,B],[A,C],[D]} gives {A={[B],[C]}, D={[]}}. Empty paths
     * are skipped, so the tail capacity size-1 is never negative. Heads are merged by equals.
     */
    public static Map<AbstractNamedDto, Set<List<AbstractNamedDto>>> groupPathsByHead(Set<List<AbstractNamedDto>> paths) {
        Map<AbstractNamedDto, Set<List<AbstractNamedDto>>> map = new HashMap<AbstractNamedDto, Set<List<AbstractNamedDto>>>();
        for (List<AbstractNamedDto> listEntry : paths) {
            if (listEntry.isEmpty()) {
                continue;
            }
            Iterator<AbstractNamedDto> iterator = listEntry.iterator();
            AbstractNamedDto first = iterator.next();
            Set<List<AbstractNamedDto>> exiting = map.get(first);
            if (exiting == null) {
                exiting = new HashSet<List<AbstractNamedDto>>();
                map.put(first, exiting);
            }

            List<AbstractNamedDto> newPath = new ArrayList<AbstractNamedDto>(listEntry.size() - 1);

            while (iterator.hasNext()) {
                newPath.add(iterator.next());
            }
            exiting.add(newPath);
        }
        return map;
    }

    /**
     * Always creates a plain MetricTreeNode, so a subclass that does not override this loses its
     * class in copies, which changes equals and failIfFound results.
     */
    @Override
    public MetricTreeNode copy() {
        MetricTreeNode copy = new MetricTreeNode();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(MetricTreeNode other) {
        super.copyTo(other);
        other.setRootType(this.getRootType());
    }

    public AbstractNamedDto[] getChildArray() {
        return childArray;
    }

    public void setChildArray(AbstractNamedDto... children) {
        this.childArray = children;
    }

    public void setChildren(Collection<AbstractNamedDto> ch) {
        if (ch == null) {
            return;
        }
        this.childArray = ch.toArray(new AbstractNamedDto[ch.size()]);
    }

    public void resetChildren() {
        this.setChildArray(EMPTY_CHILDREN);
    }

    public void addAllChildren(Collection<? extends AbstractNamedDto> newChildren) {
        for (AbstractNamedDto child : newChildren) {
            addChild(child);
        }
    }

    public <T extends AbstractNamedDto> T addChild(T node) {
        if (node == null) {
            return null;
        }
        // Until the first add the list is null, and every reader of children must handle that.
        if (this.children == null) {
            this.children = new ArrayList<AbstractNamedDto>();
        }
        appendChild(node);
        return node;
    }

    /**
     * The duplicate scan and the add share one lock. Duplicates are found by identity, so adding
     * the same instance twice throws, while an equal but distinct node is added.
     */
    protected <T extends AbstractNamedDto> void appendChild(T dept) {
        synchronized (children) {
            for (AbstractNamedDto child : children) {
                if (child == dept) {
                    throw new RuntimeException(ERROR_MESSAGES[0] + dept + ERROR_MESSAGES[1] + this);
                }
            }
            this.children.add(dept);
        }

    }

    //Does not mix with the iterator as children are not a CopyOnWriteArrayList
    public boolean removeChild(AbstractNamedDto child) {
        if (child == null || this.children == null) {
            return false;
        }
        // ArrayList.remove uses the argument's equals, so for a plain node it removes the first
        // child with the same name.
        synchronized (children) {
            return this.children.remove(child);
        }
    }

    private static final String[] ERROR_MESSAGES = {"", ""};

    public MetricTreeRootType getRootType() {
        return rootType;
    }

    public void setRootType(MetricTreeRootType rootType) {
        this.rootType = rootType;
    }

    /**
     * Recursively pushes the definition to every leaf reachable through the live lists. Children
     * of other types are skipped.
     */
    public void applyDefinition(EntityDefinition d) {
        if (children == null) {
            return;
        }
        for (AbstractNamedDto c : children) {
            if (c instanceof MetricTreeLeaf) {
                ((MetricTreeLeaf) c).applyDefinition(d);
            } else if (c instanceof MetricTreeNode) {
                ((MetricTreeNode) c).applyDefinition(d);
            }
        }
    }

    public void removeAllChildren(Collection<? extends AbstractNamedDto> children) {
        for (AbstractNamedDto child : children) {
            removeChild(child);
        }
    }

    /**
     * Depends only on the name, so renaming a node held in a hash-based map or set, such as the
     * groupPathsByHead result, makes it unfindable.
     */
    @Override
    public int hashCode() {
        return hashCodeOf(MetricTreeNode.class, getName());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only exact MetricTreeNode instances can be equal, so a subclass instance never equals a
        // plain node.
        if (MetricTreeNode.class != obj.getClass()) {
            return false;
        }
        final AbstractNamedDto other = (AbstractNamedDto) obj;
        return this.getName().equals(other.getName());
    }

    /**
     * Matches each argument by equals against the current node's live children, descending one
     * level per argument. No arguments returns this node, a miss returns null, and every match
     * must be a node.
     */
    public MetricTreeNode findByNodes(MetricTreeNode... nodes) {
        MetricTreeNode parentToSearch = this;
        for (MetricTreeNode node : nodes) {
            AbstractNamedDto equivalent = parentToSearch.findEquivalentChild(node);
            if (equivalent != null) {
                parentToSearch = (MetricTreeNode) equivalent;
            } else {
                return null;
            }
        }
        return parentToSearch;
    }

    public <T extends AbstractNamedDto> Set<T> getChildrenOfType(Class<T> type) {
        Set<T> result = new HashSet<T>();
        if (children == null) {
            return result;
        }
        for (AbstractNamedDto object : children) {
            if (object.getClass() == type) {
                result.add((T) object);
            }
        }
        return result;
    }

    /**
     * Adds findMe when no equal child exists. True means an equal child other than findMe itself
     * was already present.
     */
    public boolean containsEquivalent(AbstractNamedDto findMe) {
        return getOrAddChild(findMe) != findMe;
    }

    public <T extends AbstractNamedDto> T getOrAddChild(T findMe) {
        AbstractNamedDto existing = findEquivalentChild(findMe);
        if (existing == null) {
            existing = findMe;
            addChild(findMe);
        }
        return (T) existing;
    }

    /**
     * Scans the live list without its lock and returns the first child equal to findMe.
     */
    public <T extends AbstractNamedDto> T findEquivalentChild(T findMe) {
        if (children == null) {
            return null;
        }
        for (AbstractNamedDto child : children) {
            if (child.equals(findMe)) {
                return (T) child;
            }
        }
        return null;
    }

    /**
     * Checks only childArray, so children added through addChild are not counted.
     */
    public boolean isEmpty() {
        return this.childArray == null || this.childArray.length == 0;
    }

    public boolean containsChild(AbstractNamedDto child) {
        if (children == null) {
            return false;
        }
        synchronized (children) {
            boolean contains = children == null ? false : children.contains(child);

            return contains;
        }
    }

    /**
     * At each step, reuses an equal child or adds the path element, copied when clone is true, and
     * descends into it. For [A,B] with A present and B absent, the result is [existing A, B], with
     * B added under the existing A. Every element but the last must be a MetricTreeNode.
     */
    public List<AbstractNamedDto> resolveOrCreateChain(List<AbstractNamedDto> path, boolean clone) {
        List<AbstractNamedDto> result = new ArrayList<AbstractNamedDto>(path.size());
        AbstractNamedDto current = this;
        for (AbstractNamedDto metricTreeNode : path) {
            AbstractNamedDto found = ((MetricTreeNode) current).findEquivalentChild(metricTreeNode);
            if (found == null) {
                if (clone) {
                    metricTreeNode = metricTreeNode.copy();
                }
                ((MetricTreeNode) current).addChild(metricTreeNode);
                result.add(metricTreeNode);
                current = metricTreeNode;

            } else {
                result.add(found);
                current = found;
            }
        }

        return result;
    }

    public void setChildList(ArrayList<AbstractNamedDto> deptList) {
        this.children = deptList;
    }

    public AbstractNamedDto findChildByName(String currentPath) {
        if (children == null) {
            return null;
        }
        for (AbstractNamedDto child : children) {
            if (child.getName().equals(currentPath)) {
                return child;
            }
        }
        return null;
    }

    /**
     * An empty names array returns this node. Only the last name may resolve to a leaf; a leaf met
     * earlier ends the walk with null.
     */
    public AbstractNamedDto findByNames(String... names) {
        if (names == null) {
            return null;
        }
        MetricTreeNode current = this;
        for (int i = 0; i < names.length; i++) {
            AbstractNamedDto child = current.findChildByName(names[i]);
            if (child == null) {
                return null;
            }
            if (i == names.length - 1) {
                return child;
            }
            if (!(child instanceof MetricTreeNode)) {
                return null;
            }
            current = (MetricTreeNode) child;

        }
        return current;
    }

    public ArrayList<AbstractNamedDto> getChildList() {
        return this.children;
    }

    /**
     * Returns the live list itself when it exists, and an immutable empty list otherwise.
     */
    public List<AbstractNamedDto> getChildrenOrEmpty() {
        if (this.children == null) {
            return Collections.emptyList();
        }
        return this.children;
    }

    /**
     * Records in result the metric keys of leaves whose name path matches necaryNames from
     * nameIndex on, one pattern per level. For {"a","b"}, a node "a" holding leaf "b" maps b's key
     * to [a, b]. Nodes at the last level and leaves at earlier levels are ignored.
     */
    public void collectMatches(
            Map<MetricKey, List<String>> result,
            List<String> path,
            int nameIndex,
            String[] necessaryNames,
            EntityDefinition d,
            Class<? extends MetricTreeNode> failIfFound,
            boolean trueUnknownClass) {

        if (necessaryNames.length == 0) {
            return;
        }
        if (nameIndex >= necessaryNames.length) {
            return;
        }
        String currentPattern = null;
        AbstractNamedDto child = null;
        for (AbstractNamedDto namedDto : getChildrenOrEmpty()) {
            child = namedDto;
            String currentName = child.getName();
            if (matchesPattern(necessaryNames[nameIndex], currentName)) {
                // The leaf's key receives the definition before it is stored, and put overwrites
                // any earlier entry with an equal key.
                if (nameIndex == necessaryNames.length - 1) {
                    if (!(child instanceof MetricTreeLeaf)) {
                        continue;
                    } else {
                        MetricTreeLeaf foundLeaf = (MetricTreeLeaf) child;
                        List<String> newPath = new ArrayList<String>(path);
                        newPath.add(newPath.size(), currentName);
                        MetricKey k = foundLeaf.getMetricKey();
                        if (d != null) {
                            k.applyDefinition(d);
                        }
                        result.put(k, newPath);
                        continue;
                    }

                }
                if (child instanceof MetricTreeNode) {
                    if (failIfFound != null && child.getClass() == failIfFound) {
                        continue;
                    }
                    final MetricTreeNode childNode = (MetricTreeNode) child;
                    List<String> newMatchingPath = new ArrayList<String>(path);
                    newMatchingPath.add(newMatchingPath.size(), currentName);
                    childNode.collectMatches(result, newMatchingPath, nameIndex + 1, necessaryNames, d, failIfFound, trueUnknownClass);
                }
            }

        }
        // The resolver is asked at every visited node, matched or not, with its own copy of path,
        // so its changes do not reach the caller's list.
        if (!trueUnknownClass && resolver != null) {
            List<String> newMatchingPath = new ArrayList<String>(path);
            resolver.collectInto(this, result, newMatchingPath, nameIndex, necessaryNames);
        }
    }

    /**
     * Returns whether the name equals the pattern, the pattern is the default name, or the name
     * matches a prefix, suffix or contains marker pattern.
     */
    public static boolean matchesPattern(String currentPattern, String currentName) {
        // A null pattern fails currentName.equals and reaches the check below; currentName itself
        // must not be null.
        if (currentName.equals(currentPattern) || DEFAULT_NAME.equals(currentPattern)) {
            return true;
        }
        if (currentPattern == null) {
            return false;
        }
        // A marker pattern must end with DEFAULT_NAME. That ending and the leading marker are
        // stripped, and an empty remainder never matches. Markers are tried in prefix, suffix,
        // contains order, so the first one the pattern starts with decides.
        if (!currentPattern.endsWith(DEFAULT_NAME)) {
            return false;
        }
        if (currentPattern.startsWith(prefixMarker)) {
            currentPattern = currentPattern.substring(0, currentPattern.length() - DEFAULT_NAME.length());
            currentPattern = currentPattern.substring(prefixMarker.length());
            if (isEmptyString(currentPattern)) {
                return false;
            } else {
                return currentName.startsWith(currentPattern);
            }
        } else if (currentPattern.startsWith(suffixMarker)) {
            currentPattern = currentPattern.substring(0, currentPattern.length() - DEFAULT_NAME.length());
            currentPattern = currentPattern.substring(suffixMarker.length());
            if (isEmptyString(currentPattern)) {
                return false;
            } else {
                return currentName.endsWith(currentPattern);
            }
        } else if (currentPattern.startsWith(containsMarker)) {
            currentPattern = currentPattern.substring(0, currentPattern.length() - DEFAULT_NAME.length());
            currentPattern = currentPattern.substring(containsMarker.length());
            if (isEmptyString(currentPattern)) {
                return false;
            } else {
                return currentName.contains(currentPattern);
            }
        }
        return false;
    }

    /**
     * Always returns null, so callers need a null check.
     */
    public EntityDefinition[] getEntityDefinitions() {
        return null;
    }

    private static boolean isEmptyString(String s) {
        return s.length() == 0;
    }
}
