/*
 * Builds one lookup table for each IndexingService call's argument enum and one for its result
 * enum, each turning a constant's ordinal into a small fixed case number. All tables are allocated
 * and filled once, when the class is initialized. A reader indexes a table with constant.ordinal()
 * and gets the number written here, so the number does not depend on where the constant sits in
 * its enum. Argument tables number their constants from 1, with SCM_SERVER first; result tables
 * use 1 for SUCCESS and 2 for ERROR; zero means no case.
 */
package com.zenribex.surroundscm.thrift;

// Maps the ordinals of the IndexingService argument and result field enums to switch case numbers.
// A field enum constant missing at run time simply keeps its slot at zero.
class IndexingServiceSwitchMaps {
    /**
     * Each array is indexed by an ordinal of the matching _Fields enum and holds that constant's
     * case number, or zero if none was assigned; the assigning happens only in the static block.
     */
    static final int[] indexingServerInfoArgsFields;
    static final int[] indexingServerInfoResultFields;
    static final int[] indexingServerLogContentArgsFields;
    static final int[] indexingServerLogContentResultFields;
    static final int[] branchIndexesInfoArgsFields;
    static final int[] branchIndexesInfoResultFields;
    static final int[] branchIndexesDetailArgsFields;
    static final int[] branchIndexesDetailResultFields;
    static final int[] startIndexingSessionForBranchArgsFields;
    static final int[] startIndexingSessionForBranchResultFields;
    static final int[] endIndexingSessionForBranchArgsFields;
    static final int[] endIndexingSessionForBranchResultFields;
    static final int[] indexFileForIndexingSessionArgsFields;
    static final int[] indexFileForIndexingSessionResultFields;
    /**
     * searchBranch is the only call whose argument table reaches a third slot through OPTIONS,
     * next to SCM_SERVER and BRANCH.
     */
    static final int[] searchBranchArgsFields;
    static final int[] searchBranchResultFields;
    static final int[] destroyIndexForBranchArgsFields;
    static final int[] destroyIndexForBranchResultFields;
    static final int[] startUpdateSessionForBranchArgsFields;
    static final int[] startUpdateSessionForBranchResultFields;
    static final int[] endUpdateSessionForBranchArgsFields;
    static final int[] endUpdateSessionForBranchResultFields;
    /**
     * The update file and index file argument tables carry the same six constant names, numbered
     * identically from 1 to 6.
     */
    static final int[] updateFileForUpdateSessionArgsFields;
    static final int[] updateFileForUpdateSessionResultFields;
    static final int[] testConnectionArgsFields;
    static final int[] testConnectionResultFields;
    /**
     * Gets a single entry, SCM_SERVER as 1, from the first statement of the static block.
     */
    static final int[] shutdownArgsFields;
    /**
     * Allocated by its own initializer, which runs before the static block; nothing assigns into
     * it afterwards, so every slot stays zero and no shutdown result constant maps to a case.
     */
    static final int[] shutdownResultFields = new int[IndexingService.shutdown_result._Fields.values().length];

    static {
        // Sizing every table with values().length gives each ordinal of that enum a slot, so a
        // lookup with any constant of the same enum stays in bounds. Slots not assigned below keep
        // Java's default of zero.
        shutdownArgsFields = new int[IndexingService.shutdown_args._Fields.values().length];
        // Each assignment has its own try so that a constant missing from the enum at run time,
        // which the JVM reports as NoSuchFieldError when the constant is resolved, skips only that
        // slot. The catch takes nothing else, so any other error escapes and class initialization
        // fails.
        try {
            shutdownArgsFields[IndexingService.shutdown_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Result tables take SUCCESS as 1 and ERROR as 2, the same two numbers for every call
        // except shutdown.
        testConnectionResultFields = new int[IndexingService.testConnection_result._Fields.values().length];
        try {
            testConnectionResultFields[IndexingService.testConnection_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // ERROR is set independently of SUCCESS, so if SUCCESS were missing, ERROR would still be
        // 2 and nothing is renumbered; the SUCCESS slot would just not exist.
        try {
            testConnectionResultFields[IndexingService.testConnection_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        testConnectionArgsFields = new int[IndexingService.testConnection_args._Fields.values().length];
        try {
            testConnectionArgsFields[IndexingService.testConnection_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        updateFileForUpdateSessionResultFields = new int[IndexingService.updateFileForUpdateSession_result._Fields.values().length];
        try {
            updateFileForUpdateSessionResultFields[IndexingService.updateFileForUpdateSession_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionResultFields[IndexingService.updateFileForUpdateSession_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Six constants get 1 through 6 in the order written. For example, if LOCAL_FILE_PATH had
        // ordinal 4, slot 4 would hold 5. The numbers match the ordinals plus one only when the
        // enum declares its constants in this same order.
        updateFileForUpdateSessionArgsFields = new int[IndexingService.updateFileForUpdateSession_args._Fields.values().length];
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.SESSION_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.BRANCH_FILE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.ARCHIVE_FILE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.LOCAL_FILE_PATH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            updateFileForUpdateSessionArgsFields[IndexingService.updateFileForUpdateSession_args._Fields.FILE_TYPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // The order in which the tables are built here does not matter, as each one depends only
        // on its own enum.
        endUpdateSessionForBranchResultFields = new int[IndexingService.endUpdateSessionForBranch_result._Fields.values().length];
        try {
            endUpdateSessionForBranchResultFields[IndexingService.endUpdateSessionForBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            endUpdateSessionForBranchResultFields[IndexingService.endUpdateSessionForBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Four arguments: SCM_SERVER 1, SESSION_ID 2, LAST_UPDATE 3, FORCE_END_SESSION 4; the end
        // indexing session table further down uses the same four names and numbers.
        endUpdateSessionForBranchArgsFields = new int[IndexingService.endUpdateSessionForBranch_args._Fields.values().length];
        try {
            endUpdateSessionForBranchArgsFields[IndexingService.endUpdateSessionForBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            endUpdateSessionForBranchArgsFields[IndexingService.endUpdateSessionForBranch_args._Fields.SESSION_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            endUpdateSessionForBranchArgsFields[IndexingService.endUpdateSessionForBranch_args._Fields.LAST_UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            endUpdateSessionForBranchArgsFields[IndexingService.endUpdateSessionForBranch_args._Fields.FORCE_END_SESSION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        startUpdateSessionForBranchResultFields = new int[IndexingService.startUpdateSessionForBranch_result._Fields.values().length];
        try {
            startUpdateSessionForBranchResultFields[IndexingService.startUpdateSessionForBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startUpdateSessionForBranchResultFields[IndexingService.startUpdateSessionForBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only two arguments are mapped here, SCM_SERVER 1 and BRANCH 2, while the start indexing
        // session table adds FILES_TO_INDEX as 3.
        startUpdateSessionForBranchArgsFields = new int[IndexingService.startUpdateSessionForBranch_args._Fields.values().length];
        try {
            startUpdateSessionForBranchArgsFields[IndexingService.startUpdateSessionForBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startUpdateSessionForBranchArgsFields[IndexingService.startUpdateSessionForBranch_args._Fields.BRANCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The destroy index tables use the same numbering as the search branch tables, apart from
        // the search branch OPTIONS slot.
        destroyIndexForBranchResultFields = new int[IndexingService.destroyIndexForBranch_result._Fields.values().length];
        try {
            destroyIndexForBranchResultFields[IndexingService.destroyIndexForBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            destroyIndexForBranchResultFields[IndexingService.destroyIndexForBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        destroyIndexForBranchArgsFields = new int[IndexingService.destroyIndexForBranch_args._Fields.values().length];
        try {
            destroyIndexForBranchArgsFields[IndexingService.destroyIndexForBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            destroyIndexForBranchArgsFields[IndexingService.destroyIndexForBranch_args._Fields.BRANCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        searchBranchResultFields = new int[IndexingService.searchBranch_result._Fields.values().length];
        try {
            searchBranchResultFields[IndexingService.searchBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            searchBranchResultFields[IndexingService.searchBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // OPTIONS gets 3, after SCM_SERVER 1 and BRANCH 2; an enum with extra constants beyond
        // these three would leave their slots at zero.
        searchBranchArgsFields = new int[IndexingService.searchBranch_args._Fields.values().length];
        try {
            searchBranchArgsFields[IndexingService.searchBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            searchBranchArgsFields[IndexingService.searchBranch_args._Fields.BRANCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            searchBranchArgsFields[IndexingService.searchBranch_args._Fields.OPTIONS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        indexFileForIndexingSessionResultFields = new int[IndexingService.indexFileForIndexingSession_result._Fields.values().length];
        try {
            indexFileForIndexingSessionResultFields[IndexingService.indexFileForIndexingSession_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionResultFields[IndexingService.indexFileForIndexingSession_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Mirrors the update file table above: the same six constant names in the same order get 1
        // to 6, though each enum's ordinals are looked up separately.
        indexFileForIndexingSessionArgsFields = new int[IndexingService.indexFileForIndexingSession_args._Fields.values().length];
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.SESSION_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.BRANCH_FILE_ID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.ARCHIVE_FILE_ID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.LOCAL_FILE_PATH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            indexFileForIndexingSessionArgsFields[IndexingService.indexFileForIndexingSession_args._Fields.FILE_TYPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        endIndexingSessionForBranchResultFields = new int[IndexingService.endIndexingSessionForBranch_result._Fields.values().length];
        try {
            endIndexingSessionForBranchResultFields[IndexingService.endIndexingSessionForBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            endIndexingSessionForBranchResultFields[IndexingService.endIndexingSessionForBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Same four names and numbers as the end update session table; a change to one leaves the
        // other untouched.
        endIndexingSessionForBranchArgsFields = new int[IndexingService.endIndexingSessionForBranch_args._Fields.values().length];
        try {
            endIndexingSessionForBranchArgsFields[IndexingService.endIndexingSessionForBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            endIndexingSessionForBranchArgsFields[IndexingService.endIndexingSessionForBranch_args._Fields.SESSION_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            endIndexingSessionForBranchArgsFields[IndexingService.endIndexingSessionForBranch_args._Fields.LAST_UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            endIndexingSessionForBranchArgsFields[IndexingService.endIndexingSessionForBranch_args._Fields.FORCE_END_SESSION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        startIndexingSessionForBranchResultFields = new int[IndexingService.startIndexingSessionForBranch_result._Fields.values().length];
        try {
            startIndexingSessionForBranchResultFields[IndexingService.startIndexingSessionForBranch_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startIndexingSessionForBranchResultFields[IndexingService.startIndexingSessionForBranch_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // FILES_TO_INDEX is the third argument here and maps to 3; the start update session table
        // has no such slot.
        startIndexingSessionForBranchArgsFields = new int[IndexingService.startIndexingSessionForBranch_args._Fields.values().length];
        try {
            startIndexingSessionForBranchArgsFields[IndexingService.startIndexingSessionForBranch_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            startIndexingSessionForBranchArgsFields[IndexingService.startIndexingSessionForBranch_args._Fields.BRANCH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            startIndexingSessionForBranchArgsFields[IndexingService.startIndexingSessionForBranch_args._Fields.FILES_TO_INDEX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        branchIndexesDetailResultFields = new int[IndexingService.branchIndexesDetail_result._Fields.values().length];
        try {
            branchIndexesDetailResultFields[IndexingService.branchIndexesDetail_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            branchIndexesDetailResultFields[IndexingService.branchIndexesDetail_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Branch detail and branch info both take SCM_SERVER as 1 and BRANCHES as 2, the plural
        // list rather than the single BRANCH used by the session and search tables.
        branchIndexesDetailArgsFields = new int[IndexingService.branchIndexesDetail_args._Fields.values().length];
        try {
            branchIndexesDetailArgsFields[IndexingService.branchIndexesDetail_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            branchIndexesDetailArgsFields[IndexingService.branchIndexesDetail_args._Fields.BRANCHES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        branchIndexesInfoResultFields = new int[IndexingService.branchIndexesInfo_result._Fields.values().length];
        try {
            branchIndexesInfoResultFields[IndexingService.branchIndexesInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            branchIndexesInfoResultFields[IndexingService.branchIndexesInfo_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        branchIndexesInfoArgsFields = new int[IndexingService.branchIndexesInfo_args._Fields.values().length];
        try {
            branchIndexesInfoArgsFields[IndexingService.branchIndexesInfo_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            branchIndexesInfoArgsFields[IndexingService.branchIndexesInfo_args._Fields.BRANCHES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        indexingServerLogContentResultFields = new int[IndexingService.indexingServerLogContent_result._Fields.values().length];
        try {
            indexingServerLogContentResultFields[IndexingService.indexingServerLogContent_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexingServerLogContentResultFields[IndexingService.indexingServerLogContent_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Log content takes one argument, so only SCM_SERVER is set and any other ordinal of this
        // enum stays zero.
        indexingServerLogContentArgsFields = new int[IndexingService.indexingServerLogContent_args._Fields.values().length];
        try {
            indexingServerLogContentArgsFields[IndexingService.indexingServerLogContent_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        indexingServerInfoResultFields = new int[IndexingService.indexingServerInfo_result._Fields.values().length];
        try {
            indexingServerInfoResultFields[IndexingService.indexingServerInfo_result._Fields.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indexingServerInfoResultFields[IndexingService.indexingServerInfo_result._Fields.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The last blank final table assigned; Java requires each static final field without an
        // initializer to be assigned exactly once here, which is why each allocation stands before
        // its own try blocks and outside them.
        indexingServerInfoArgsFields = new int[IndexingService.indexingServerInfo_args._Fields.values().length];
        try {
            // If this constant is missing, the table keeps its size but holds only zeros, so every
            // lookup yields no case.
            indexingServerInfoArgsFields[IndexingService.indexingServerInfo_args._Fields.SCM_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
