/*
 * Pairs a file name with an immutable status word whose bits are tested one by one by the
 * annotator; several bits can be set at once, and which state wins within a group depends on the
 * order in which the annotator tests them.
 */
package com.zenribex.surroundscm.netbeans;

/**
 * A file name with its version-control status word, a combination of the bits below.
 */
public class SSCMNBFileStatus {
    public static final int CONTROLLED = 0x2;
    public static final int MODIFIED = 0x4;
    public static final int OLD = 0x8;
    public static final int CHECKED_OUT_MULTI = 0x20;
    public static final int CHECKED_OUT = 0x40;
    public static final int CHECKED_OUT_EXCLUSIVE = 0x80;
    public static final int UNKNOWN = 0x4000;

    private final String filename;
    private final int status;

    public SSCMNBFileStatus(String filename, int status) {
        this.filename = filename;
        this.status = status;
    }

    public String getFilename() {
        return filename;
    }

    public int getStatus() {
        return status;
    }
}
