/*
 * Carries what is needed to index one file: branch and archive file IDs, whether the file is
 * binary, and its local path. The values are set only in the constructor and read back through
 * getters, since no setters exist.
 */
package com.zenribex.surroundscm.indexingserver;

/**
 * Encapsulates information to create an index for a single file.
 */
public class IndexFileTask {

    private long branchFileID = 0L;
    private long archiveFileID = 0L;
    private boolean binaryFile = false;
    private String localFilePath = null;

    /**
     * No validation is done: zero IDs and a null path are stored exactly as passed.
     */
    public IndexFileTask(final long branchFileID, final long archiveFileID, final boolean binaryFile, final String localFilePath) {
        this.branchFileID = branchFileID;
        this.archiveFileID = archiveFileID;
        this.binaryFile = binaryFile;
        this.localFilePath = localFilePath;
    }

    public long getBranchFileID() {
        return branchFileID;
    }

    public long getArchiveFileID() {
        return archiveFileID;
    }

    public boolean isBinaryFile() {
        return binaryFile;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

}
