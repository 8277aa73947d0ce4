package com.zenribex.surroundscm.netbeans;

import com.zenribex.surroundscm.netbeans.settings.SSCMNBSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Annotates files with their version-control state, as text after the name and as marks on the icon,
 * at the levels chosen in SSCMNBSettings.
 */
public final class SSCMNBAnnotator {

    /**
     * Keys must match the strings states() returns exactly, because the icon colors are looked up
     * by those strings.
     */
    private static final Map<String, Color> MARK_COLORS = Map.of(
            "Controlled", new Color(0, 160, 0),
            "Not Controlled", Color.GRAY,
            "Checked Out", Color.BLUE,
            "Checked Out Exclusively", Color.RED,
            "Checked Out by Several Users", Color.ORANGE,
            "Modified", Color.MAGENTA,
            "Old", Color.CYAN,
            "Unknown", Color.BLACK);

    private SSCMNBAnnotator() { }

    /**
     * Returns "" or the states in brackets after a space, e.g. " [Controlled, Checked Out]".
     */
    public static String annotateFileWithText(SSCMNBFileStatus fs) {
        List<String> states = new ArrayList<String>();
        // Null entries are states the level leaves out, so only the states shown reach the text.
        for (String state : states(SSCMNBSettings.getInstance().getTextAnnotations(), fs.getStatus())) {
            if (state != null) {
                states.add(state);
            }
        }
        return states.isEmpty() ? "" : " [" + String.join(", ", states) + "]";
    }

    /**
     * Marks the control state at the bottom left of a copy of the icon, the check-out state at
     * the top right and the local state at the bottom right. At fileNoAnnotation the icon itself
     * is returned.
     */
    public static Image annotateFileWithIcon(Image icon, SSCMNBFileStatus fs) {
        SSCMNBSettings.e_fileAnnotations level = SSCMNBSettings.getInstance().getIconAnnotations();
        if (level == SSCMNBSettings.e_fileAnnotations.fileNoAnnotation) {
            return icon;
        }
        // An image whose size is not yet known reports -1 here, and the BufferedImage constructor
        // rejects that.
        int width = icon.getWidth(null);
        int height = icon.getHeight(null);
        // A third of the shorter side, at least 2 pixels: a 16x16 icon gets 5x5 marks, a 4x4 icon
        // gets 2x2.
        int size = Math.max(2, Math.min(width, height) / 3);
        // ARGB keeps the icon's transparency in the copy.
        BufferedImage annotated = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = annotated.createGraphics();
        g.drawImage(icon, 0, 0, null);
        // Row i is the corner for states[i], so this order must match the slots states() fills.
        int[][] corners = { { 0, height - size }, { width - size, 0 }, { width - size, height - size } };
        String[] states = states(level, fs.getStatus());
        for (int i = 0; i < states.length; i++) {
            // A null state draws nothing, so that corner keeps the icon's own pixels.
            if (states[i] != null) {
                g.setColor(MARK_COLORS.get(states[i]));
                g.fillRect(corners[i][0], corners[i][1], size, size);
            }
        }
        // Releases the graphics context; the image stays usable.
        g.dispose();
        return annotated;
    }

    /**
     * The control, check-out and local states that the level shows; null where it shows none.
     */
    private static String[] states(SSCMNBSettings.e_fileAnnotations level, int status) {
        // Always three slots: 0 control, 1 check-out, 2 local, so callers can index by corner.
        String[] states = new String[3];
        if (level == SSCMNBSettings.e_fileAnnotations.fileNoAnnotation) {
            return states;
        }
        // Every level but fileNoAnnotation shows the control state, so slot 0 is never null past
        // here.
        states[0] = (status & SSCMNBFileStatus.CONTROLLED) != 0 ? "Controlled" : "Not Controlled";
        if (level == SSCMNBSettings.e_fileAnnotations.fileCheckoutStatus
                || level == SSCMNBSettings.e_fileAnnotations.fileCheckoutLocalStatus) {
            // Tested from the strongest check-out kind down, so only one is shown; e.g. 0x80|0x40
            // shows Checked Out Exclusively.
            if ((status & SSCMNBFileStatus.CHECKED_OUT_EXCLUSIVE) != 0) {
                states[1] = "Checked Out Exclusively";
            } else if ((status & SSCMNBFileStatus.CHECKED_OUT_MULTI) != 0) {
                states[1] = "Checked Out by Several Users";
            } else if ((status & SSCMNBFileStatus.CHECKED_OUT) != 0) {
                states[1] = "Checked Out";
            }
        }
        if (level == SSCMNBSettings.e_fileAnnotations.fileLocalStatus
                || level == SSCMNBSettings.e_fileAnnotations.fileCheckoutLocalStatus) {
            // In the same way Modified wins over Old, and Old over Unknown.
            if ((status & SSCMNBFileStatus.MODIFIED) != 0) {
                states[2] = "Modified";
            } else if ((status & SSCMNBFileStatus.OLD) != 0) {
                states[2] = "Old";
            } else if ((status & SSCMNBFileStatus.UNKNOWN) != 0) {
                states[2] = "Unknown";
            }
        }
        return states;
    }
}
