/* Stand-in for the licence checker class of this name, not the checker itself: only what this project calls. */
package com.vaadin.pro.licensechecker;

public enum BuildType {
    DEVELOPMENT
}
