/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component;

import com.vaadin.flow.dom.Element;

public abstract class Component implements HasElement {

    /** Runs when the component is added to a UI. */
    protected void onAttach(AttachEvent attachEvent) {
    }

    /** Runs when the component is removed from its UI. */
    protected void onDetach(DetachEvent detachEvent) {
    }

    @Override
    public Element getElement() {
        Tag tag = getClass().getAnnotation(Tag.class);
        return new Element(tag == null ? getClass().getSimpleName() : tag.value());
    }
}
