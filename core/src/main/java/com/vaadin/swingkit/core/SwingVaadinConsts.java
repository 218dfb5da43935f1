/*
 * Shared string constants for a bridge tag, JavaScript query names, browser agent names and an
 * error page, plus an enum that ties each agent constant to its name.
 */
package com.vaadin.swingkit.core;

public interface SwingVaadinConsts {

	static final String SWING_BRIDGE_TAGNAME = "swing-bridge";

	static final String JAVASCRIPT_VAADIN_QUERY = "vaadinQuery";

	static final String JAVASCRIPT_VAADIN_QUERY_CANCEL = "vaadinQueryCancel";

	static final String JAVASCRIPT_VAADIN_ACTION_QUERY = "vaadinActionQuery";

	static final String JAVASCRIPT_VAADIN_ACTION_QUERY_CANCEL = "vaadinActionQueryCancel";

	static final String JCEFBROWSER_AGENT_NAME = "JCefBrowser";

	static final String JXBROWSER_AGENT_NAME = "JxBrowser";
	
	static final String NETWORK_ERROR_PAGE = "notreachableerror.html"; 

	static enum UserAgent {

		JCEFBROWSER_AGENT(JCEFBROWSER_AGENT_NAME),

		JXBROWSER_AGENT(JXBROWSER_AGENT_NAME);

		private String name;

		private UserAgent(String name) {
			this.name = name;
		}

		/**
		 * Matching ignores case, so "jxbrowser" gives JXBROWSER_AGENT; a null name throws
		 * NullPointerException.
		 */
		public static UserAgent getFromName(String name) {
			if (name.equalsIgnoreCase(JCEFBROWSER_AGENT.name)) {
				return JCEFBROWSER_AGENT;
			}
			if (name.equalsIgnoreCase(JXBROWSER_AGENT.name)) {
				return JXBROWSER_AGENT;
			}
			// Any other name yields null.
			return null;
		}

		public String getName() {
			return name;
		}

	}

}
