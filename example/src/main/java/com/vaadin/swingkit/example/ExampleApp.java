/*
 * Builds the example window around a JVaadinPanel from whichever builder SwingVaadinClient finds,
 * names the panel greeting-view and listens for its four event types, listing each event as its
 * type and parameters. The Greet button calls the server view through a Greeter proxy from
 * panel.as and shows the answer or the error in the bottom label. The check box forwards its state
 * to panel.setEnabled. main switches smart focus on before the first panel is built, then creates
 * the window on the event dispatch thread.
 */
package com.vaadin.swingkit.example;

import com.vaadin.swingkit.client.JVaadinPanel;
import com.vaadin.swingkit.client.SwingVaadinClient;
import com.vaadin.swingkit.client.SwingVaadinException;
import com.vaadin.swingkit.core.VaadinSwingEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The example's Swing program: a window on the server view, with a name to greet through it, an Enabled check
 * box and the list of the events the view sends. With no argument it starts the host's part and opens its page;
 * given a URL, it opens that instead.
 */
public class ExampleApp extends JFrame {

    final JVaadinPanel panel;
    final JTextField name = new JTextField("Ann", 12);
    final JLabel answer = new JLabel(" ");
    final DefaultListModel<String> events = new DefaultListModel<>();

    public ExampleApp(String url) throws SwingVaadinException {
        super("Swing Vaadin example");
        // The builder opens the URL in the panel; build failures reach the caller as
        // SwingVaadinException.
        panel = SwingVaadinClient.getBuilder().build(url);
        panel.setName("greeting-view");
        for (String type : new String[] {"attach-bridge", "detach-bridge", "greeted", "exception"}) {
            panel.addEventListener(type, this::show);
        }

        JButton greet = new JButton("Greet");
        greet.addActionListener(e -> greet());
        JCheckBox enabled = new JCheckBox("Enabled", true);
        enabled.addActionListener(e -> panel.setEnabled(enabled.isSelected()));
        JPanel controls = new JPanel();
        controls.add(new JLabel("Name:"));
        controls.add(name);
        controls.add(greet);
        controls.add(enabled);
        JScrollPane eventList = new JScrollPane(new JList<>(events));
        // Only the width counts in the east slot; the border layout stretches the height.
        eventList.setPreferredSize(new Dimension(260, 0));

        add(controls, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
        add(eventList, BorderLayout.EAST);
        add(answer, BorderLayout.SOUTH);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(900, 600);
    }

    void greet() {
        try {
            answer.setText(panel.as(Greeter.class).greet(name.getText()));
        } catch (Exception e) {
            // A server-side failure arrives with the server's exception as cause, so the cause's
            // message is appended after a colon; with no cause, only the outer message shows.
            answer.setText(e.getMessage() + (e.getCause() == null ? "" : ": " + e.getCause().getMessage()));
        }
    }

    private void show(VaadinSwingEvent event) {
        events.addElement(event.getType() + " " + event.getParams());
    }

    public static void main(String[] args) throws Exception {
        // Set before any panel exists, since the builder reads this option only while it first
        // sets up the browser.
        SwingVaadinClient.getConfiguration().setSmartFocus(true);
        String url = args.length > 0 ? args[0] : new Host(GreetingView.class).getUrl();
        SwingUtilities.invokeAndWait(() -> {
            try {
                new ExampleApp(url).setVisible(true);
            } catch (SwingVaadinException e) {
                // Rethrown unchecked so the failure surfaces from invokeAndWait instead of being
                // lost on the event thread.
                throw new IllegalStateException(e);
            }
        });
    }
}
