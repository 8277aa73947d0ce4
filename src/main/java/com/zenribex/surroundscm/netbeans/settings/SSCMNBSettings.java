/*
 * Holds the plug-in options in one lazily created instance whose fields are read from this
 * package's user Preferences node when it is built, using the default in each initializer when a
 * key is absent. Setters change only the in-memory value, and nothing reaches the store until
 * WriteSettings copies every field back under the same keys and flushes. Enums are stored by
 * constant name and parsed with valueOf, so a stored name that matches no constant throws
 * IllegalArgumentException while the instance is built.
 */
package com.zenribex.surroundscm.netbeans.settings;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Process-wide settings of the version-control plug-in. The first getInstance() reads what
 * WriteSettings() persisted in the user preferences; the defaults are the options panel's initial
 * widget states.
 */
public class SSCMNBSettings {

    /**
     * Stored by constant name under autoSaveSetting; saveAlways when the key is absent.
     */
    public enum e_autoSaveSettings { saveAlways, saveNever, savePrompt }

    /**
     * Levels from none to all three states: SSCMNBAnnotator shows the control state at every level
     * except fileNoAnnotation, the check-out state only at fileCheckoutStatus and
     * fileCheckoutLocalStatus, and the local state only at fileLocalStatus and
     * fileCheckoutLocalStatus.
     */
    public enum e_fileAnnotations {
        fileNoAnnotation, fileStatus, fileCheckoutStatus, fileLocalStatus, fileCheckoutLocalStatus
    }

    /**
     * Preference keys; SSCMNBPanelTest writes and reads these same strings directly, so renaming
     * one leaves values stored under the old key unread.
     */
    private static final String ADD_PROMPT = "addPrompt";
    private static final String REMOVE_PROMPT = "removePrompt";
    private static final String RENAME_PROMPT = "renamePrompt";
    private static final String SILENT_CHECKOUT = "silentCheckout";
    private static final String PROJECT_ICON_ANNOTATE = "projectIconAnnotate";
    private static final String AUTO_SAVE = "autoSaveSetting";
    private static final String TEXT_ANNOTATIONS = "textAnnotations";
    private static final String ICON_ANNOTATIONS = "iconAnnotations";

    private static SSCMNBSettings instance = null;

    /**
     * Field initializers run in declaration order, so prefs must stay declared above the fields
     * that read from it.
     */
    private final Preferences prefs = Preferences.userNodeForPackage(SSCMNBSettings.class);
    private boolean addPrompt = prefs.getBoolean(ADD_PROMPT, true);
    private boolean removePrompt = prefs.getBoolean(REMOVE_PROMPT, true);
    private boolean renamePrompt = prefs.getBoolean(RENAME_PROMPT, true);
    private boolean silentCheckout = prefs.getBoolean(SILENT_CHECKOUT, false);
    private boolean projectIconAnnotate = prefs.getBoolean(PROJECT_ICON_ANNOTATE, false);
    private e_autoSaveSettings autoSaveSetting =
            e_autoSaveSettings.valueOf(prefs.get(AUTO_SAVE, e_autoSaveSettings.saveAlways.name()));
    private e_fileAnnotations textAnnotations =
            e_fileAnnotations.valueOf(prefs.get(TEXT_ANNOTATIONS, e_fileAnnotations.fileNoAnnotation.name()));
    private e_fileAnnotations iconAnnotations =
            e_fileAnnotations.valueOf(prefs.get(ICON_ANNOTATIONS, e_fileAnnotations.fileNoAnnotation.name()));

    private SSCMNBSettings() { }

    /**
     * Synchronized so that concurrent first calls build and load only one instance; the stored
     * values are read once per process, so later changes made directly to the preferences node are
     * not seen.
     */
    public static synchronized SSCMNBSettings getInstance() {
        if (instance == null) {
            instance = new SSCMNBSettings();
        }
        return instance;
    }

    /**
     * Persists every setting.
     */
    public void WriteSettings() {
        prefs.putBoolean(ADD_PROMPT, addPrompt);
        prefs.putBoolean(REMOVE_PROMPT, removePrompt);
        prefs.putBoolean(RENAME_PROMPT, renamePrompt);
        prefs.putBoolean(SILENT_CHECKOUT, silentCheckout);
        prefs.putBoolean(PROJECT_ICON_ANNOTATE, projectIconAnnotate);
        prefs.put(AUTO_SAVE, autoSaveSetting.name());
        prefs.put(TEXT_ANNOTATIONS, textAnnotations.name());
        prefs.put(ICON_ANNOTATIONS, iconAnnotations.name());
        // flush pushes the writes to the backing store; its checked failure is rethrown unchecked,
        // so callers need no throws clause.
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isAddPrompt() {
        return addPrompt;
    }

    public void setAddPrompt(boolean addPrompt) {
        this.addPrompt = addPrompt;
    }

    public boolean isRemovePrompt() {
        return removePrompt;
    }

    public void setRemovePrompt(boolean removePrompt) {
        this.removePrompt = removePrompt;
    }

    public boolean isRenamePrompt() {
        return renamePrompt;
    }

    public void setRenamePrompt(boolean renamePrompt) {
        this.renamePrompt = renamePrompt;
    }

    public boolean isSilentCheckout() {
        return silentCheckout;
    }

    public void setSilentCheckout(boolean silentCheckout) {
        this.silentCheckout = silentCheckout;
    }

    public boolean isProjectIconAnnotate() {
        return projectIconAnnotate;
    }

    public void setProjectIconAnnotate(boolean projectIconAnnotate) {
        this.projectIconAnnotate = projectIconAnnotate;
    }

    public e_autoSaveSettings getAutoSaveSetting() {
        return autoSaveSetting;
    }

    public void setAutoSaveSetting(e_autoSaveSettings autoSaveSetting) {
        this.autoSaveSetting = autoSaveSetting;
    }

    public e_fileAnnotations getTextAnnotations() {
        return textAnnotations;
    }

    public void setTextAnnotations(e_fileAnnotations textAnnotations) {
        this.textAnnotations = textAnnotations;
    }

    public e_fileAnnotations getIconAnnotations() {
        return iconAnnotations;
    }

    public void setIconAnnotations(e_fileAnnotations iconAnnotations) {
        this.iconAnnotations = iconAnnotations;
    }
}
