/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component.internal;

import com.vaadin.flow.component.HasElement;

import java.util.List;

public class UIInternals {

    private List<HasElement> activeRouterTargetsChain = List.of();

    public List<HasElement> getActiveRouterTargetsChain() {
        return activeRouterTargetsChain;
    }

    public void setActiveRouterTargetsChain(List<HasElement> chain) {
        this.activeRouterTargetsChain = chain;
    }
}
