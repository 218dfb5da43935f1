/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component.littemplate;

import com.vaadin.flow.component.Component;

public abstract class LitTemplate extends Component {
}
