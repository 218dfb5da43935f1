package com.vaadin.swingkit.client;

import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Only getListeners is abstract. The implementer supplies the map, and the defaults do the rest.
 */
@FunctionalInterface
public interface VaadinEventNotifier {

    /**
     * Add an event listener
     * @param eventType the event type
     * @param eventListener the listener
     */
    default void addEventListener(String eventType, VaadinEventListener eventListener) {
        // The list is created on first use. A listener already present (by equals) is not added
        // again, so it fires once per event.
        boolean contained = getListeners().computeIfAbsent(eventType, e -> new LinkedList<>()).contains(eventListener);

        if (!contained) {
            getListeners().get(eventType).add(eventListener);
        }
    }

    /**
     * Remove an event listener
     * @param eventType the event type
     * @param eventListener the listener
     */
    default void removeEventListener(String eventType, VaadinEventListener eventListener) {
        // Removing under an unknown type leaves an empty list for that type.
        getListeners().computeIfAbsent(eventType, e -> new LinkedList<>()).remove(eventListener);
    }

    /**
     * Fire an event
     * */
    default void fireEvent(VaadinSwingEvent event) {
        // Listeners run in registration order on the calling thread. An unknown type fires
        // nothing.
        getListeners().computeIfAbsent(event.getType(), e -> new LinkedList<>())
        .forEach(l -> l.handleEvent(event));
    }

    /**
     * Clear all the listeners for a given eventType.
     * @param eventType from which listeners are to be removed.
     */
    default void clearListeners(String eventType) {
        getListeners().computeIfAbsent(eventType, e -> new LinkedList<>()).clear();
    }

    /**
     * Clear all listeners
     */
    default void clearListeners() {
        // Drops every type along with its listeners.
        getListeners().clear();
    }

    /**
     * Get listeners
     * @return map of listeners for every event to handle
     */
    Map<String, List<VaadinEventListener>> getListeners();
}
