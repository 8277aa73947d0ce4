/*
 * Adapts the settings panel to the Options window: the panel is created on first use, and every
 * callback delegates to it. update loads the settings into the widgets, applyChanges stores them
 * and refreshes, and isValid asks the panel whether its input is acceptable.
 */
package com.zenribex.surroundscm.netbeans.settings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Connects the options panel to the IDE's Options window.
 */
public final class SSCMNBOptionsPanelController extends OptionsPanelController {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private SSCMNBPanel panel;

    /**
     * Creates the panel once, handing it this controller, and reuses it afterwards, so
     * getComponent, update and applyChanges all act on the same widgets.
     */
    private SSCMNBPanel getPanel() {
        if (panel == null) {
            panel = new SSCMNBPanel(this);
        }
        return panel;
    }

    @Override
    public void update() {
        getPanel().load();
    }

    @Override
    public void applyChanges() {
        getPanel().storeAndRefresh();
    }

    @Override
    public void cancel() {
        // Nothing was persisted, so there is nothing to undo.
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    @Override
    public boolean isChanged() {
        // Reports no pending change whatever the widgets hold.
        return false;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }
}
