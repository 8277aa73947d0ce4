/*
 * Checks text and icon annotations at each level, building status words from raw bit values that
 * equal the SSCMNBFileStatus constants (2 CONTROLLED, 4 MODIFIED, 0x40 CHECKED_OUT), and setting
 * the level on the shared settings instance before each call.
 */
package com.zenribex.surroundscm.netbeans;

import static org.junit.jupiter.api.Assertions.*;

import com.zenribex.surroundscm.netbeans.settings.SSCMNBSettings;
import com.zenribex.surroundscm.netbeans.settings.SSCMNBSettings.e_fileAnnotations;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SSCMNBAnnotatorTest {
    static final SSCMNBSettings SETTINGS = SSCMNBSettings.getInstance();

    /**
     * Changes the process-wide text level, which stays set for any later reader of the settings.
     */
    static String text(e_fileAnnotations level, int status) {
        SETTINGS.setTextAnnotations(level);
        return SSCMNBAnnotator.annotateFileWithText(new SSCMNBFileStatus("f", status));
    }

    @Test
    void textAtEachLevel() {
        assertEquals("", text(e_fileAnnotations.fileNoAnnotation, 2 | 0x40 | 4));
        assertEquals(" [Controlled]", text(e_fileAnnotations.fileStatus, 2 | 0x40 | 4));
        assertEquals(" [Not Controlled]", text(e_fileAnnotations.fileStatus, 1));
        // Exclusive beats plain check-out because it is tested first; the MODIFIED bit is ignored
        // at this level.
        assertEquals(" [Controlled, Checked Out Exclusively]", text(e_fileAnnotations.fileCheckoutStatus, 2 | 0x80 | 0x40 | 4));
        assertEquals(" [Controlled, Checked Out by Several Users]", text(e_fileAnnotations.fileCheckoutStatus, 2 | 0x20 | 0x40));
        // OLD with no check-out bit adds nothing at fileCheckoutStatus, leaving only the control
        // state.
        assertEquals(" [Controlled]", text(e_fileAnnotations.fileCheckoutStatus, 2 | 8));
        // At fileLocalStatus the check-out bit is ignored and OLD gives Old.
        assertEquals(" [Controlled, Old]", text(e_fileAnnotations.fileLocalStatus, 2 | 0x40 | 8));
        assertEquals(" [Controlled, Unknown]", text(e_fileAnnotations.fileLocalStatus, 2 | 0x4000));
        assertEquals(" [Controlled, Checked Out, Modified]", text(e_fileAnnotations.fileCheckoutLocalStatus, 2 | 0x40 | 4));
    }

    @Test
    void iconMarksTheStatesOfItsLevel() {
        BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        SSCMNBFileStatus fs = new SSCMNBFileStatus("f", 2 | 0x40 | 4);

        SETTINGS.setIconAnnotations(e_fileAnnotations.fileNoAnnotation);
        assertSame(icon, SSCMNBAnnotator.annotateFileWithIcon(icon, fs));

        SETTINGS.setIconAnnotations(e_fileAnnotations.fileStatus);
        BufferedImage status = (BufferedImage) SSCMNBAnnotator.annotateFileWithIcon(icon, fs);
        // A 16-pixel icon gets 5-pixel marks (16 / 3); at fileStatus only the bottom-left pixel
        // (0, 15) is painted, and the source icon stays transparent because the marks go on a
        // copy.
        assertNotEquals(0, status.getRGB(0, 15));
        assertEquals(0, status.getRGB(15, 0));
        assertEquals(0, status.getRGB(15, 15));
        assertEquals(0, icon.getRGB(0, 15));

        SETTINGS.setIconAnnotations(e_fileAnnotations.fileCheckoutLocalStatus);
        BufferedImage all = (BufferedImage) SSCMNBAnnotator.annotateFileWithIcon(icon, fs);
        assertEquals(status.getRGB(0, 15), all.getRGB(0, 15));
        assertEquals(Color.BLUE.getRGB(), all.getRGB(15, 0));
        assertEquals(Color.MAGENTA.getRGB(), all.getRGB(15, 15));
        // Status 1 lacks the CONTROLLED bit, so the bottom-left mark takes the gray of Not
        // Controlled instead of green.
        assertNotEquals(all.getRGB(0, 15), ((BufferedImage) SSCMNBAnnotator.annotateFileWithIcon(icon, new SSCMNBFileStatus("f", 1))).getRGB(0, 15));
    }
}
