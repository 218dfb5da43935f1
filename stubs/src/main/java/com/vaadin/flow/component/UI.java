/* Stand-in for the web framework class of this name, not the framework itself: only what this project calls. */
package com.vaadin.flow.component;

import com.vaadin.flow.component.internal.UIInternals;
import com.vaadin.flow.component.page.Page;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterListener;
import com.vaadin.flow.server.VaadinSession;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * One page load's UI. The host creates it, makes it current on the thread that serves the page,
 * navigates it and hands its page's queued JavaScript calls to the browser.
 */
public class UI extends Component {

    private static final ThreadLocal<UI> current = new ThreadLocal<>();

    private final VaadinSession session;
    private final Page page = new Page();
    private final UIInternals internals = new UIInternals();
    private final List<Component> children = new ArrayList<>();
    private final List<BeforeEnterListener> beforeEnterListeners = new ArrayList<>();

    public UI(VaadinSession session) {
        this.session = session;
    }

    public static UI getCurrent() {
        return current.get();
    }

    public static void setCurrent(UI ui) {
        current.set(ui);
    }

    public VaadinSession getSession() {
        return session;
    }

    public Page getPage() {
        return page;
    }

    public UIInternals getInternals() {
        return internals;
    }

    public Stream<Component> getChildren() {
        return new ArrayList<>(children).stream();
    }

    public void add(Component component) {
        children.add(component);
        component.onAttach(new AttachEvent());
    }

    public void remove(Component component) {
        if (children.remove(component)) {
            component.onDetach(new DetachEvent());
        }
    }

    public void addBeforeEnterListener(BeforeEnterListener listener) {
        beforeEnterListeners.add(listener);
    }

    /**
     * Fires the before-enter listeners, then makes a new instance of the target the only active
     * route target, in place of the previous one, and a child of this UI.
     */
    public void navigate(Class<? extends Component> navigationTarget) throws ReflectiveOperationException {
        BeforeEnterEvent event = new BeforeEnterEvent(navigationTarget);
        new ArrayList<>(beforeEnterListeners).forEach(listener -> listener.beforeEnter(event));
        internals.getActiveRouterTargetsChain().forEach(target -> remove((Component) target));
        Component target = navigationTarget.getDeclaredConstructor().newInstance();
        internals.setActiveRouterTargetsChain(List.of(target));
        add(target);
    }
}
