/*
 * Serves the Thrift IndexingService calls from an SCM server. Every call first checks the caller's
 * server UUID against the configured one, then forwards the work to the shared IndexManager, to a
 * new Searcher, or to the server's info and logger. Every method except shutdown builds its
 * response object and, on success, fills it with a newly constructed Status. On any exception it
 * instead stores a FAILURE Status with the exception text and logs it, so errors reach the client
 * as data rather than as thrown exceptions. Indexing and update work is session based: the session
 * ID returned by a start call is the one the file calls and the end calls take.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.Branch;
import com.zenribex.surroundscm.thrift.BranchIndexDetail;
import com.zenribex.surroundscm.thrift.BranchIndexInfo;
import com.zenribex.surroundscm.thrift.BranchIndexesDetailResponse;
import com.zenribex.surroundscm.thrift.BranchIndexesInfoResponse;
import com.zenribex.surroundscm.thrift.DestroyIndexForBranchResponse;
import com.zenribex.surroundscm.thrift.EndIndexingSessionForBranchResponse;
import com.zenribex.surroundscm.thrift.EndUpdateSessionForBranchResponse;
import com.zenribex.surroundscm.thrift.FileType;
import com.zenribex.surroundscm.thrift.IndexFileForIndexingSessionResponse;
import com.zenribex.surroundscm.thrift.IndexingServerException;
import com.zenribex.surroundscm.thrift.IndexingServerInfoResponse;
import com.zenribex.surroundscm.thrift.IndexingServerLogContentResponse;
import com.zenribex.surroundscm.thrift.IndexingService;
import com.zenribex.surroundscm.thrift.SearchBranchResponse;
import com.zenribex.surroundscm.thrift.SearchBranchResult;
import com.zenribex.surroundscm.thrift.SearchOptions;
import com.zenribex.surroundscm.thrift.StartIndexingSessionForBranchResponse;
import com.zenribex.surroundscm.thrift.StartUpdateSessionForBranchResponse;
import com.zenribex.surroundscm.thrift.Status;
import com.zenribex.surroundscm.thrift.StatusCode;
import com.zenribex.surroundscm.thrift.TestConnectionResponse;
import com.zenribex.surroundscm.thrift.UpdateFileForUpdateSessionResponse;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.thrift.TException;

public class IndexingServiceHandler implements IndexingService.Iface {
	
	/**
	 * Rejects the call unless both the supplied UUID and the configured one are non-null and match
	 * character for character. A null on either side fails rather than matching, so a server with
	 * no configured UUID refuses every caller.
	 */
	private void authenticateServer(String scmServerUUID) throws IndexingServerException{
		String serverUUID = Configuration.getSCMServerUUID();
		if (scmServerUUID == null || serverUUID == null || serverUUID.contentEquals(scmServerUUID) == false) {
			throw new IndexingServerException("Authorization failure. Server UUID mismatch.");
		}
	}
	
	/**
	 * Fetches the manager from the server singleton on every call. A null manager becomes an
	 * IndexingServerException, so callers report it through their usual FAILURE Status instead of
	 * hitting a NullPointerException.
	 */
	private IndexManager getIndexManager() throws IndexingServerException{
		IndexManager manager = IndexingServer.getInstance().getIndexManager();
		if (manager == null) {
			throw new IndexingServerException("Indexing Manager is not initialized.");
		}
		return manager;
	}
	
	/**
	 * The message is a fixed class prefix plus the exception's toString() text. Callers both
	 * return it to the client and log it, so both see the same text.
	 */
	private Status createErrorForException(Exception e) {
		Status status = new Status();
		status.setStatusCode(StatusCode.FAILURE);
		status.setErrorMessage("[IndexingServiceHandler]: " + e.toString());
		return status;
	}
	
	@Override
	public IndexingServerInfoResponse indexingServerInfo(String scmServer)
			throws IndexingServerException, TException {
		IndexingServerInfoResponse response = new IndexingServerInfoResponse();
		try {
			authenticateServer(scmServer);
			// Usage figures are worked out for the configured storage directory, the same root
			// Searcher resolves indexes under.
			IndexingServerInfo info = new IndexingServerInfo(Configuration.getStorageDirectory());
			response.setMemoryUsage((int)info.getMemoryUsageMB());
			response.setSizeOfStorage((int)info.getStorageUsageMB());
			response.setVersionString(Configuration.getVersionString());
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public IndexingServerLogContentResponse indexingServerLogContent(
			String scmServer) throws IndexingServerException, TException {
		IndexingServerLogContentResponse response = new IndexingServerLogContentResponse();
		try {
			authenticateServer(scmServer);
			IndexingLogger indexLogger = IndexingServer.getInstance().getIndexingLogger();
			// A missing logger becomes a FAILURE Status here, rather than a NullPointerException
			// when its log file is read below.
			if (indexLogger == null) {
				throw new IndexingServerException("Indexing logger not initialized.");
			}
			
			//Make a copy of the log file so that further entries don't get written to that file
			String logFile = IndexingServer.getInstance().getIndexingLogger().getLogFile();
			String tempDirectoryPath = FileUtils.getTempDirectoryPath();
			// The copy goes to a randomly named .log file in the system temp directory, kept apart
			// from the live log.
			String tempFileName = IndexingServerUtils.generateRandomFilenameWithExtension("log");
			String logFileCopyPath = FilenameUtils.concat(tempDirectoryPath, tempFileName); 
			FileUtils.copyFile(new File(logFile), new File(logFileCopyPath));
		
			// The response carries only the path of the copy. Nothing in this method deletes that
			// file.
			response.setLogFilePath(logFileCopyPath);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public BranchIndexesInfoResponse branchIndexesInfo(String scmServer,
			List<Branch> branches) throws IndexingServerException, TException {
		BranchIndexesInfoResponse response = new BranchIndexesInfoResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();
			// The branch list is passed straight through. Null, empty or duplicate entries are not
			// checked here, so how they are handled depends on IndexManager.
			List<BranchIndexInfo> branchIndexesInfo = manager.getBranchIndexesInfo(branches);	
			response.setBranchIndexesInfo(branchIndexesInfo);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public BranchIndexesDetailResponse branchIndexesDetail(String scmServer,
			List<Branch> branches) throws IndexingServerException, TException {
		BranchIndexesDetailResponse response = new BranchIndexesDetailResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();
			// Same flow as branchIndexesInfo, but asks the manager for per-branch detail.
			List<BranchIndexDetail> branchIndexesDetail = manager.getBranchIndexDetail(branches);
			response.setBranchIndexesDetail(branchIndexesDetail);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public StartIndexingSessionForBranchResponse startIndexingSessionForBranch(
			String scmServer, Branch branch, int filesToIndex)
			throws IndexingServerException, TException {
		StartIndexingSessionForBranchResponse response = new StartIndexingSessionForBranchResponse();
		try {
			authenticateServer(scmServer);
			// The branch is checked before its fields are read, so a null gives a readable error
			// instead of a NullPointerException.
			if (branch == null) {
				throw new IndexingServerException("IndexingServiceHandler::startIndexingSessionForBranch(): Invalid parameter. branch is null.");						
			}
			IndexManager manager = getIndexManager();
			// Branch IDs arrive as longs but are used as decimal strings, e.g. 42 becomes "42".
			// This is the same string Searcher uses as the index subdirectory under the mainline
			// UUID.
			String sBranchID = Long.toString(branch.getBranchId());
			// filesToIndex is passed on unchecked. The returned session ID is what
			// indexFileForIndexingSession and endIndexingSessionForBranch expect.
			String sessionID = manager.startIndexingSessionForBranch(branch.getMainlineUUID(), sBranchID, filesToIndex);
			response.setSessionId(sessionID);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public EndIndexingSessionForBranchResponse endIndexingSessionForBranch(
			String scmServer, String sessionID, String lastUpdate, boolean forceEndSession)
			throws IndexingServerException, TException {
		EndIndexingSessionForBranchResponse response = new EndIndexingSessionForBranchResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();
			// sessionID, lastUpdate and forceEndSession are passed on unchecked. An unknown
			// session is reported only if the manager throws.
			manager.endIndexingSessionForBranch(sessionID, lastUpdate, forceEndSession);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public IndexFileForIndexingSessionResponse indexFileForIndexingSession(
			String scmServer, String sessionId, long branchFileId, long archiveFileId,
			String localFilePath, FileType fileType) throws IndexingServerException,
			TException {
		IndexFileForIndexingSessionResponse response = new IndexFileForIndexingSessionResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();			
			// Any fileType other than BINARY, including null, gives isBinary false.
			boolean isBinary = (fileType == FileType.BINARY);
			IndexFileTask indexTask = new IndexFileTask(branchFileId, archiveFileId, isBinary, localFilePath);
			// The task is tied to the session ID from startIndexingSessionForBranch.
			manager.indexFile(sessionId, indexTask);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public SearchBranchResponse searchBranch(String scmServer, Branch branch,
			SearchOptions options) throws IndexingServerException, TException {
		SearchBranchResponse response = new SearchBranchResponse();
		try {
			authenticateServer(scmServer);
			// Both arguments are read below, so either one being null fails early with a named
			// error.
			if (branch == null || options == null) {
				throw new IndexingServerException("IndexingServiceHandler::searchBranch(): Invalid parameters. branch or options are null.");						
			}
			String sBranchID = Long.toString(branch.getBranchId());
			// Searches do not go through IndexManager or a session. They open the branch index
			// straight from the storage directory, under mainline UUID then branch ID.
			Searcher searcher = new Searcher(Configuration.getStorageDirectory(), branch.getMainlineUUID(), sBranchID, options);
			// A null result, meaning no hits or nothing left to search for, is stored in the
			// response as is, with a non-failure Status.
			SearchBranchResult result = searcher.performSearch();
			response.setResult(result);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public DestroyIndexForBranchResponse destroyIndexForBranch(String scmServer,
			Branch branch) throws IndexingServerException, TException {
		DestroyIndexForBranchResponse response = new DestroyIndexForBranchResponse();
		try {
			authenticateServer(scmServer);
			if (branch == null) {
				throw new IndexingServerException("IndexingServiceHandler::destroyIndexForBranch(): Invalid parameters. branch is null.");						
			}
			IndexManager manager = getIndexManager();
			String sBranchID = Long.toString(branch.getBranchId());
			// The mainline UUID and string branch ID name the same index that searchBranch would
			// open.
			manager.destroyIndexForBranch(branch.getMainlineUUID(), sBranchID);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public StartUpdateSessionForBranchResponse startUpdateSessionForBranch(
			String scmServer, Branch branch) throws IndexingServerException,
			TException {
		StartUpdateSessionForBranchResponse response = new StartUpdateSessionForBranchResponse();
		try {
			authenticateServer(scmServer);
			if (branch == null) {
				throw new IndexingServerException("IndexingServiceHandler::startUpdateSessionForBranch(): Invalid parameter. branch is null.");						
			}
			IndexManager manager = getIndexManager();
			String sBranchID = Long.toString(branch.getBranchId());
			// Unlike the indexing start, no file count is sent. The returned ID is meant for
			// updateFileForUpdateSession and endUpdateSessionForBranch.
			String sessionID = manager.startUpdateSessionForBranch(branch.getMainlineUUID(), sBranchID);
			response.setSessionId(sessionID);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public EndUpdateSessionForBranchResponse endUpdateSessionForBranch(
			String scmServer, String sessionID, String lastUpdate, boolean forceEndSession)
			throws IndexingServerException, TException {
		EndUpdateSessionForBranchResponse response = new EndUpdateSessionForBranchResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();
			// Mirrors endIndexingSessionForBranch for update sessions.
			manager.endUpdateSessionForBranch(sessionID, lastUpdate, forceEndSession);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public UpdateFileForUpdateSessionResponse updateFileForUpdateSession(
			String scmServer, String sessionId, long branchFileId, long archiveFileId,
			String localFilePath, FileType fileType) throws IndexingServerException,
			TException {
		UpdateFileForUpdateSessionResponse response = new UpdateFileForUpdateSessionResponse();
		try {
			authenticateServer(scmServer);
			IndexManager manager = getIndexManager();		
			// The task is built exactly as in indexFileForIndexingSession, but goes to the
			// manager's updateFile under an update session.
			boolean isBinary = (fileType == FileType.BINARY);
			IndexFileTask indexTask = new IndexFileTask(branchFileId, archiveFileId, isBinary, localFilePath);
			manager.updateFile(sessionId, indexTask);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public TestConnectionResponse testConnection(String scmServer)
			throws IndexingServerException, TException {		
		TestConnectionResponse response = new TestConnectionResponse();
		try {
			// Only the UUID check runs, so a non-failure Status shows the server is reachable and
			// that the caller's UUID matches.
			authenticateServer(scmServer);
			response.setStatus(new Status());
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			response.setStatus(status);
			IndexingLogger.error(status.getErrorMessage());
		}
		return response;
	}

	@Override
	public void shutdown(String scmServer) throws TException,
			IndexingServerException {
		// This call has no response object to carry a Status, so failures are logged and then
		// rethrown as TException to the client.
		try {
			authenticateServer(scmServer);
			Thread currentThread = Thread.currentThread();
			// Renames the Thrift worker thread running this call, so shutdown work logged from it
			// shows as ShutdownThread.
			currentThread.setName("ShutdownThread");
			// The hook thread in ShutdownHookHandler also calls IndexingServer.shutdown() at JVM
			// exit. The hook is detached here, before this explicit shutdown.
			IndexingServer.getInstance().detachShutdownHook();
			IndexingServer.getInstance().shutdown();
		}
		catch(Exception e){
			Status status = createErrorForException(e);
			IndexingLogger.error(status.getErrorMessage());
			throw new TException(status.getErrorMessage());
		}
	}
}
