package com.fenvetra.ee;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of names from a configuration element: the text of each child element, or, where the element has
 * none, its own text split at commas. Blank entries are dropped.
 */
public class FilterListParser {
    private final List<String> names = new ArrayList<String>();

    public static FilterListParser parse(Element element) {
        FilterListParser parser = new FilterListParser();
        NodeList children = element.getChildNodes();
        boolean hasElements = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                hasElements = true;
                parser.add(child.getTextContent());
            }
        }
        if (!hasElements && element.getTextContent() != null) {
            for (String name : element.getTextContent().split(",")) {
                parser.add(name);
            }
        }
        return parser;
    }

    private void add(String name) {
        if (name != null && name.trim().length() > 0) {
            names.add(name.trim());
        }
    }

    public String[] getInList() {
        return names.toArray(new String[names.size()]);
    }
}
