/*
 * Seeds the preferences node before obtaining the settings, then checks that update shows the
 * stored values in the widgets, that ticking boxes changes the annotation levels and the sample
 * trees at once, and that applyChanges writes every field back. The helpers find widgets by tab
 * title and button text through a recursive walk of the panel's component tree, and read tree rows
 * through the tree's own cell renderer.
 */
package com.zenribex.surroundscm.netbeans.settings;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.openide.util.Lookup;

/**
 * Drives the options panel headless through its controller, as the IDE's Options window does.
 * The settings are process-wide, so the tests run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SSCMNBPanelTest {
    static final Preferences PREFS = Preferences.userNodeForPackage(SSCMNBSettings.class);
    /**
     * Built when the class loads; the panel itself is created on the first controller call.
     */
    static SSCMNBOptionsPanelController controller = new SSCMNBOptionsPanelController();
    static SSCMNBSettings settings;

    @BeforeAll
    static void savedSettings() throws Exception {
        // Clears the node so keys from earlier runs cannot leak in; removePrompt and renamePrompt
        // are left absent and so fall back to true.
        PREFS.clear();
        PREFS.putBoolean("addPrompt", false);
        PREFS.putBoolean("silentCheckout", true);
        PREFS.putBoolean("projectIconAnnotate", true);
        PREFS.put("autoSaveSetting", "savePrompt");
        PREFS.put("textAnnotations", "fileLocalStatus");
        PREFS.put("iconAnnotations", "fileCheckoutStatus");
        PREFS.flush();
        settings = SSCMNBSettings.getInstance();
    }

    static Component tab(String title) {
        // The first tabbed pane in the component handed to the Options window; tabs are then
        // picked by title.
        JTabbedPane tabs = find((Container) controller.getComponent(Lookup.EMPTY), JTabbedPane.class, null);
        return tabs.getComponentAt(tabs.indexOfTab(title));
    }

    static AbstractButton box(String tab, String text) {
        return find((Container) tab(tab), AbstractButton.class, text);
    }

    /** A text that ends with "..." matches the labels that start with the words before it. */
    static <T extends Component> T find(Container parent, Class<T> type, String text) {
        // text may be non-null only when type is a button class, because it is read through an
        // AbstractButton cast; without a trailing ... the text must match exactly, so Prompt finds
        // only a button labeled exactly Prompt.
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())
                    || text.endsWith("...") && ((AbstractButton) c).getText().startsWith(text.substring(0, text.length() - 3)))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text that the tab's sample tree shows for the root's child with the given name. */
    static String row(String tab, String name) {
        // The renderer must return a JLabel for the cast to hold; rows are matched by prefix
        // because the annotation follows the name.
        JTree tree = find((Container) tab(tab), JTree.class, null);
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        for (int i = 0; i < model.getChildCount(root); i++) {
            Object node = model.getChild(root, i);
            JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, model.isLeaf(node), i, false);
            if (label.getText().startsWith(name)) {
                return label.getText();
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void updateShowsSavedSettings() {
        // The seeded values show up: add unticked while remove keeps its default; text level
        // fileLocalStatus ticks Annotate resources and local status but not check-out; icon level
        // fileCheckoutStatus ticks check-out only.
        controller.update();
        assertFalse(box("Configuration", "Prompt to add files...").isSelected());
        assertTrue(box("Configuration", "Prompt to remove files...").isSelected());
        assertTrue(box("Configuration", "Enable silent checkout (no prompt)").isSelected());
        assertTrue(box("Configuration", "Prompt").isSelected());
        assertTrue(box("Text Annotations", "Annotate resources").isSelected());
        assertFalse(box("Text Annotations", "Include resource check out state").isSelected());
        assertTrue(box("Text Annotations", "Include resource local status").isSelected());
        assertTrue(box("Icon Annotations", "Include resource check out state").isSelected());
        assertFalse(box("Icon Annotations", "Include resource local status").isSelected());
        assertTrue(box("Icon Annotations", "Annotate projects").isSelected());
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileLocalStatus, settings.getTextAnnotations());
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileCheckoutStatus, settings.getIconAnnotations());
        assertTrue(controller.isValid());
    }

    @Test
    @Order(2)
    void annotationBoxesSetTheLevelsAndThePreview() {
        // At fileLocalStatus the preview shows the control and local states; ticking check-out
        // raises the level to fileCheckoutLocalStatus, and the checkedoutmulti row shows the
        // several-users state.
        assertEquals("modified.java [Controlled, Modified]", row("Text Annotations", "modified.java"));
        box("Text Annotations", "Include resource check out state").setSelected(true);
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileCheckoutLocalStatus, settings.getTextAnnotations());
        assertEquals("checkedoutmulti [Controlled, Checked Out by Several Users]", row("Text Annotations", "checkedoutmulti"));

        // Unticking Annotate resources gives fileNoAnnotation and disables the sub-options;
        // re-ticking it after local status is cleared gives fileCheckoutStatus, so the check-out
        // tick survived the disable.
        box("Text Annotations", "Annotate resources").setSelected(false);
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileNoAnnotation, settings.getTextAnnotations());
        assertFalse(box("Text Annotations", "Include resource local status").isEnabled());
        assertEquals("modified.java", row("Text Annotations", "modified.java"));
        box("Text Annotations", "Include resource local status").setSelected(false);
        box("Text Annotations", "Annotate resources").setSelected(true);
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileCheckoutStatus, settings.getTextAnnotations());

        // The icon level follows the same mapping: no sub-option is fileStatus, and local alone is
        // fileLocalStatus.
        box("Icon Annotations", "Include resource check out state").setSelected(false);
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileStatus, settings.getIconAnnotations());
        box("Icon Annotations", "Include resource local status").setSelected(true);
        assertEquals(SSCMNBSettings.e_fileAnnotations.fileLocalStatus, settings.getIconAnnotations());
        box("Icon Annotations", "Annotate projects").setSelected(false);
        assertFalse(settings.isProjectIconAnnotate());
    }

    @Test
    @Order(3)
    void applyChangesPersistsEverySetting() throws Exception {
        // These changes live in memory until applyChanges; sync then reloads the node, so the
        // reads below see what was written.
        box("Configuration", "Never").setSelected(true);
        box("Configuration", "Prompt to add files...").setSelected(true);
        box("Configuration", "Prompt to rename files...").setSelected(false);
        controller.applyChanges();

        PREFS.sync();
        // Every key is checked, including values set in earlier tests and untouched seeded ones
        // such as silentCheckout.
        assertEquals("saveNever", PREFS.get("autoSaveSetting", null));
        assertTrue(PREFS.getBoolean("addPrompt", false));
        assertTrue(PREFS.getBoolean("removePrompt", false));
        assertFalse(PREFS.getBoolean("renamePrompt", true));
        assertTrue(PREFS.getBoolean("silentCheckout", false));
        assertFalse(PREFS.getBoolean("projectIconAnnotate", true));
        assertEquals("fileCheckoutStatus", PREFS.get("textAnnotations", null));
        assertEquals("fileLocalStatus", PREFS.get("iconAnnotations", null));
    }
}
