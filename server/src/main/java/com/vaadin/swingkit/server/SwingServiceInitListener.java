package com.vaadin.swingkit.server;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.router.BeforeEnterListener;
import com.vaadin.flow.server.ErrorEvent;
import com.vaadin.flow.server.ErrorHandler;
import com.vaadin.flow.server.ServiceInitEvent;
import com.vaadin.flow.server.UIInitListener;
import com.vaadin.flow.server.VaadinServiceInitListener;
import com.vaadin.swingkit.core.EventType;
import com.vaadin.swingkit.core.SwingVaadinConsts;
import com.vaadin.swingkit.core.VaadinSwingEventBuilder;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * When the app is initialized, this listener check if the annotation
 * {@link Bridge} is present, and include the {@link SwingBridge} depending on
 * that.
 */
@Component
public class SwingServiceInitListener implements VaadinServiceInitListener, ErrorHandler {
    private final Logger log = LoggerFactory.getLogger(SwingServiceInitListener.class);

    @Override
    public void serviceInit(ServiceInitEvent event) {
        event.getSource().addUIInitListener((UIInitListener & Serializable) initEvent -> {
            log.info("A new UI has been initialized! {}", initEvent.getUI().getElement());
            /*
             * If a route is annotated with @Bridge
             * then the SwingBridge is added.
             */
            UI ui = initEvent.getUI();
            ui.addBeforeEnterListener((BeforeEnterListener & Serializable) beforeEnterEvent -> {
                ui.getChildren().filter(c -> c instanceof SwingBridge).findFirst().ifPresent(ui::remove);//If previously added the SwingBridge
                // this is to support one session/multiple windows
                if (beforeEnterEvent.getNavigationTarget().isAnnotationPresent(Bridge.class)) {
                    ui.add(new SwingBridge());
                    //If the app is being rendered within Swing
                    SwingVaadinConsts.UserAgent userAgent = SwingVaadinConsts.UserAgent.getFromName(ui.getSession().getBrowser().getBrowserApplication());
                    boolean isSwingRendered = userAgent != null;

                    //We set this UI error handler to send errors to Swing
                    if (isSwingRendered) {
                        ui.getSession().setErrorHandler(this);
                    }
                }
            });
        });
    }

    /**
     * We use an {@link ErrorHandler} to pass the exceptions raised in the Vaadin context to the parent Swing app.
     * <p>
     * The canonical class name of the exception is passed and Swing can handle it as necessary.
     * <p>
     * Note that this only handles exceptions that comes from the UI thread, exceptions caused in a different ways, like
     * background processing will be not be sent to Swing.
     *
     * @param event the error event
     */
    @Override
    public void error(ErrorEvent event) {
        if (UI.getCurrent() == null) {
            log.error("No UI instance available to send error event information to swing.");
            return;
        }

        //we should notify
        log.error("Sending exception to Swing.", event.getThrowable());
        try {
            EventEmitter actionEmitter = EventEmitterFactory.newEventEmitter();
            VaadinSwingEventBuilder eventBuilder = new VaadinSwingEventBuilder(EventType.EXCEPTION);
            eventBuilder.addParam("content", event.getThrowable().getClass().getCanonicalName());

            actionEmitter.emit(eventBuilder.build());
        } catch (NoEmbeddedBrowserException e) {
            log.error("Failed to send exception to Swing app. No embedded browser detected.");
        }
    }
}
