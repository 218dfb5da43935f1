/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.dom;

/** A component's element, known here by its tag alone. */
public class Element {
    private final String tag;

    public Element(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "<" + tag + ">";
    }
}
