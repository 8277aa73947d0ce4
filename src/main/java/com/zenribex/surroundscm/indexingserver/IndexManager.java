package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.Branch;
import com.zenribex.surroundscm.thrift.BranchIndexDetail;
import com.zenribex.surroundscm.thrift.BranchIndexInfo;
import com.zenribex.surroundscm.thrift.IndexStatusType;
import com.zenribex.surroundscm.thrift.IndexingServerException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexCommit;
import org.apache.lucene.index.IndexNotFoundException;
import org.apache.lucene.store.FSDirectory;

/**
 *Responsible for managing the storage location for indexes.
 *Manages the storage and access to IndexMetaData info.
 */
public class IndexManager
{
	/**
	 * The key and the format below are shared by the write side (the end of index and update
	 * sessions) and the read side (readLuceneMetaDataForBranch), so a change to either must keep
	 * the strings already stored in existing commits readable.
	 */
	private final String COMMIT_DATE_VALUE = "surroundLastUpdate";
	private final String COMMIT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	private final String storageDirectory;
	private final BranchIndexCache branchIndexCache;
	private IndexSession activeIndexSession;
	private UpdateSession activeUpdateSession;
	
	private final LinkedBlockingQueue<BranchIndexUpdateTask>branchIndexQueue;
	private BranchIndexUpdateThread branchIndexUpdateThread;
	
	public IndexManager(String indexStorageDirectory)
	{
		branchIndexCache = new BranchIndexCache();
		activeIndexSession = null;
		activeUpdateSession = null;
		
		branchIndexQueue = new LinkedBlockingQueue<BranchIndexUpdateTask>();
		branchIndexUpdateThread = null;
		
		storageDirectory = indexStorageDirectory;
		// Indexes are loaded before the update thread is started, so the cache is filled before
		// any thread holding this manager runs.
		loadBranchIndexes();
		initBranchIndexUpdateThread();
	}

	public synchronized void stopAndCleanup()
	{
		// Teardown order: roll back and discard the index session, roll back the update session,
		// stop and join the update thread, then clean up the cache.
		if(activeIndexSession != null)
		{
			IndexingLogger.debug("IndexManager::stopAndCleanup(): Begin terminating active index session.");
			try
			{
				activeIndexSession.rollbackIndexWriter();
			} 
			catch (Exception e) 
			{
				IndexingLogger.error("IndexManager::stopAndCleanup(): error rolling back active index session. " + e.toString());
			}
			
			//destroy active index session
			//get the branch index associated to the session and remove it from the cache and file system.
			BranchIndex branchIndex = activeIndexSession.getBranchIndex();
			if(branchIndex != null)
			{
				try
				{
					// The branch index of an index session was created by that session, so it is
					// destroyed along with the writer. An update session works on an existing
					// index, which is kept.
					destroyIndexForBranch(branchIndex.getMainlineUUID(), branchIndex.getBranchID());
				} 
				catch (Exception e)
				{
					IndexingLogger.error("IndexManager::stopAndCleanup(): error destroying active index session's branch index. " + e.toString());
				}
			}
			
			activeIndexSession = null;
			
			IndexingLogger.debug("IndexManager::stopAndCleanup(): Completed terminating active index session.");
		}
		
		if(activeUpdateSession != null)
		{
			IndexingLogger.debug("IndexManager::stopAndCleanup(): Begin terminating active update session.");
			try
			{
				activeUpdateSession.rollbackIndexWriter();
			} 
			catch (Exception e) 
			{
				IndexingLogger.error("IndexManager::stopAndCleanup(): error rolling back active update session. " + e.toString());
			}
			
			activeUpdateSession = null;
			
			IndexingLogger.debug("IndexManager::stopAndCleanup(): Completed terminating active update session.");
		}
		
		try 
		{
			branchIndexUpdateThread.shutdown();
			// The lock on this manager is held while waiting for the thread to finish.
			branchIndexUpdateThread.join();
		} 
		catch (InterruptedException ex) 
		{
			// On interruption the cache cleanup below still runs.
			IndexingLogger.error("Error while shutting down BranchIndexUpdateThread: " + ex.toString());
		}	
		
        if(branchIndexCache != null)
        {
            branchIndexCache.cleanup();
        }
        else
        {
            IndexingLogger.debug("IndexManager::stopAndCleanup(): branchIndexCache is null. Nothing to cleanup");
        } 
	}	
	
	private void initBranchIndexUpdateThread()
	{
		branchIndexUpdateThread = new BranchIndexUpdateThread(branchIndexQueue, this);
		branchIndexUpdateThread.start();
		IndexingLogger.debug("IndexManager::initBranchIndexUpdateThread(): Started branch index update thread.");
	}
	
	public BranchIndex findBranchIndex(String mainlineUUID, String branchID)
	{
		return branchIndexCache.findBranchIndex(mainlineUUID, branchID);
	}
	
	private void loadBranchIndexes()
	{
		//list all the directories for mainlines in the storage directory.
		File [] mainlineDirectoryList = new File(storageDirectory).listFiles((FileFilter)DirectoryFileFilter.DIRECTORY);
		// listFiles returns null when the storage directory does not exist or is not a directory;
		// startup then proceeds with an empty cache.
		if(mainlineDirectoryList == null)
		{
			return;
		}
		for(File mainlineDirectory : mainlineDirectoryList)
		{			
			loadIndexesForMainline(mainlineDirectory);
		}
	}
	
	private void loadIndexesForMainline(File mainlineDirectory)
	{
		//list all the directories for branch index in each mainline directory.
		File [] branchIndexDirectoryList = mainlineDirectory.listFiles((FileFilter)DirectoryFileFilter.DIRECTORY);
		for(File branchIndexDirectory : branchIndexDirectoryList)
		{
			//for each branch index directory found, read the branchIndex file first, then the Lucene commit data.
			//if the Lucene index is corrupt or missing, the branch index is marked as corrupt
			//so the branch index directory is not used for searches.
			
			BranchIndex branchIndex = null;
			try
			{	
				branchIndex = new BranchIndex();
				
				//set the mainline uuid and branch id attributes for the new index.
				branchIndex.setMainlineUUID(mainlineDirectory.getName());
				branchIndex.setBranchID(branchIndexDirectory.getName());

				//read index meta data from disk if it exists
				readBranchIndexFromDisk(branchIndexDirectory, branchIndex); //first read the branchIndex object from disk, if any is available.
				// Order matters: the Lucene commit date is read second and overwrites any last
				// update date copied from the metadata file, so the commit date wins whenever both
				// exist.
				readLuceneMetaDataForBranch(branchIndexDirectory, branchIndex);	//then pick up the Lucene index's last updated date string. 
				
				//add the branch index to the list of cache, now that it has been filled in with all available attributes.
				branchIndexCache.addBranchIndex(branchIndex);
				IndexingLogger.info("[IndexManager] Loaded branch index in: " + branchIndexDirectory.getAbsolutePath());
			}
			catch(CorruptIndexException cie)
			{
				IndexingLogger.error("[IndexManager] Error loading branch index located at: " + branchIndexDirectory + " " + cie.toString());
				// The handler adds the partly filled branch index to the cache if it is absent, so
				// a corrupt or missing Lucene index stays listed with CORRUPT health instead of
				// vanishing.
				handleCorruptIndexException(branchIndex);
			}
			catch(IndexNotFoundException infe)
			{
				IndexingLogger.error("[IndexManager] Error loading branch index located at: " + branchIndexDirectory + " " + infe.toString());
				handleCorruptIndexException(branchIndex);
			}
			catch(Exception e)
			{
				// Any other failure, such as an unreadable metadata file, only logs; that branch
				// index is left out of the cache.
				IndexingLogger.error("[IndexManager] Error loading branch index located at: " + branchIndexDirectory + " " + e.toString());
			}
		}
	}
	
	private void readBranchIndexFromDisk(File branchIndexDirectory, BranchIndex branchIndex) throws FileNotFoundException, IOException, ClassNotFoundException
	{
		BranchIndex branchIndexFromDisk = branchIndexCache.readBranchIndexFromDisk(branchIndexDirectory);
		//check to see if the branchIndex is not null. 
		//If it isn't NULL, pick up its attributes.
		if(branchIndexFromDisk != null)
		{
			// Identity fields are not copied; the object keeps the ones taken from the directory
			// path.
			branchIndex.setIndexHealthStatus(branchIndexFromDisk.getIndexHealthStatus());
			branchIndex.setIndexStatus(branchIndexFromDisk.getIndexStatus());
			branchIndex.setInitialIndexingTimeInSeconds(branchIndexFromDisk.getInitialIndexingTimeInSeconds());
			branchIndex.setLastUpdateDate(branchIndexFromDisk.getLastUpdateDate());
			branchIndex.setNumberOfSearchesPerformed(branchIndexFromDisk.getNumberOfSearchesPerformed());
			branchIndex.setTotalSearchTimeInMilliseconds(branchIndexFromDisk.getTotalSearchTimeInMilliseconds());
		}
		else
		{
			IndexingLogger.debug("IndexManager::readBranchIndexFromDisk(): branch index cannot be read from location: " + branchIndexDirectory.getAbsolutePath());
		}		
	}

	private void readLuceneMetaDataForBranch(File branchIndexDirectory, BranchIndex branchIndex) throws CorruptIndexException, IndexingServerException, IOException
	{
		if(branchIndex == null)
		{
			IndexingLogger.debug("IndexManager::readLuceneMetaDataForBranch(): Branch index is null for branch index location: " + branchIndexDirectory.getAbsolutePath() + ". Skipping.");
			return;
		}
		
		FSDirectory luceneDirectory = null; 
		DirectoryReader directoryReader = null;
		try
		{
			luceneDirectory = FSDirectory.open(branchIndexDirectory);
			directoryReader = DirectoryReader.open(luceneDirectory);
			IndexCommit tipCommit = directoryReader.getIndexCommit();
			Map<String,String> userData = tipCommit.getUserData();
			// A commit without this key yields null here, and the parse then throws. That
			// exception is not a ParseException, so it reaches the caller unwrapped.
			String commitDateString = userData.get(COMMIT_DATE_VALUE);	
			DateFormat df = new SimpleDateFormat(COMMIT_DATE_FORMAT);
			Date commitDate = df.parse(commitDateString);
			branchIndex.setLastUpdateDate(commitDate);
			
			// Closing and nulling inside the try means the finally block only closes what an
			// exception left open, and never closes a resource twice.
			directoryReader.close();
			luceneDirectory.close();
			directoryReader = null;
			luceneDirectory = null;
		}
		catch(ParseException pe)
		{
			// Wrapped as IndexingServerException, a bad commit date falls into the generic catch
			// of loadIndexesForMainline, so the branch is neither cached nor marked corrupt.
			throw new IndexingServerException(pe.toString());
		}
		finally
		{
			//just in case we get some exception, try to close it again. 
			if(directoryReader != null)
			{
				IndexingLogger.debug("IndexManager::readLuceneMetaDataForBranch(): directoryReader is still not closed. Attempting close() again.");
				directoryReader.close();
			}
			if(luceneDirectory != null)
			{
				IndexingLogger.debug("IndexManager::readLuceneMetaDataForBranch(): luceneDirectory is still not closed. Attempting close() again.");
				luceneDirectory.close();
			}
		}
	}
	
	/**
	 * Updates the branch index object in the cache and writes it to disk as well.
	 * @param branchIndex - branchIndex to update.
	 * @throws IOException
	 * @throws IndexingServerException
	 */
	public void updateBranchIndex(BranchIndex branchIndex) throws IOException, IndexingServerException
	{
		// Changes both the cached object and the metadata file in the index directory.
		branchIndexCache.updateBranchIndex(branchIndex);
	}

	public synchronized IndexSession getActiveIndexSession()
	{
		return activeIndexSession;
	}

	public synchronized void setActiveIndexSession(IndexSession activeIndexSession)
	{
		this.activeIndexSession = activeIndexSession;
	}

	public synchronized UpdateSession getActiveUpdateSession()
	{
		return activeUpdateSession;
	}

	public synchronized void setActiveUpdateSession(UpdateSession activeUpdateSession) 
	{
		this.activeUpdateSession = activeUpdateSession;
	}

	public List<BranchIndexInfo> getBranchIndexesInfo(List<Branch> branches)
	{
		List<BranchIndexInfo> branchIndexesInfoList = new ArrayList<BranchIndexInfo>();
		//if the input branch list is empty, get the branch index for all known branches in this indexing server instance.
		//else get the branch index of the input branches.
		if(branches == null || branches.isEmpty())
		{
			getBranchIndexesInfoForAllBranches(branchIndexesInfoList);
		}
		else
		{
			getBranchIndexesInfoForSpecificBranches(branches, branchIndexesInfoList);
		}
		
		return branchIndexesInfoList;
	}

	private void getBranchIndexesInfoForAllBranches(List<BranchIndexInfo> branchIndexesInfoList) 
	{
		List<BranchIndex> listBranchIndexes = branchIndexCache.getAllBranchIndexes();
		for(BranchIndex branchIndex : listBranchIndexes)
		{
			BranchIndexInfo branchIndexInfo = new BranchIndexInfo();
			Branch branch = new Branch();
			branch.setMainlineUUID(branchIndex.getMainlineUUID());
			// Branch IDs are kept as decimal strings. A cached ID that does not parse as a long
			// throws NumberFormatException out of getBranchIndexesInfo.
			branch.setBranchId(Long.parseLong(branchIndex.getBranchID()));
			branchIndexInfo.setBranch(branch);
			branchIndexInfo.setStatus(IndexingServerUtils.getIndexStatusTypeFromBranchIndexStatusType(branchIndex.getIndexStatus()));
			
			//check if the index status of the branch index is INPROGRESS and this matches up with the active index session. 
			//pick up the progress value from their index session object if so.
			IndexSession indexSession = getActiveIndexSession();
			// The progress always comes from the single active index session, whatever branch
			// carries the INPROGRESS status.
			if(branchIndexInfo.getStatus() == IndexStatusType.INPROGRESS && indexSession != null)
			{
				branchIndexInfo.setProgressValue(indexSession.getProgressValue());
			}

			branchIndexesInfoList.add(branchIndexInfo);
		}
	}

	private void getBranchIndexesInfoForSpecificBranches(List<Branch> branches, List<BranchIndexInfo> branchIndexesInfoList) 
	{
		// Null entries are skipped and branches without a cached index are omitted, so the result
		// can be shorter than the input and its positions need not match.
		for(int i = 0; branches != null && i < branches.size(); i++)
		{
			Branch branch = branches.get(i);
			if(branch != null)
			{
				String mainlineUUID = branch.getMainlineUUID();
				String branchID = Long.toString(branch.getBranchId());
				
				BranchIndex branchIndex = branchIndexCache.findBranchIndex(mainlineUUID, branchID);
				if(branchIndex != null)
				{
					BranchIndexInfo branchIndexInfo = new BranchIndexInfo();
					branchIndexInfo.setBranch(branch);
					branchIndexInfo.setStatus(IndexingServerUtils.getIndexStatusTypeFromBranchIndexStatusType(branchIndex.getIndexStatus()));
					
					IndexSession indexSession = getActiveIndexSession();
					if(branchIndexInfo.getStatus() == IndexStatusType.INPROGRESS && indexSession != null)
					{
						branchIndexInfo.setProgressValue(indexSession.getProgressValue());
					}
					branchIndexesInfoList.add(branchIndexInfo);
				}
			}
			else
			{
				IndexingLogger.debug("IndexManager::getBranchIndexesInfoForSpecificBranches(): branch object is null in list at location: " + i);
			}		
		}
	}
	
	public List<BranchIndexDetail> getBranchIndexDetail(List<Branch> branches) throws IndexingServerException
	{
		// Unlike getBranchIndexesInfo, a null or empty list is rejected here rather than meaning
		// all branches.
		if(branches != null && branches.size() > 0)
		{
			List<BranchIndexDetail> branchIndexesDetailList = new ArrayList<BranchIndexDetail>();
			for(int i = 0; i < branches.size(); i++)
			{
				Branch branch = branches.get(i);
				if(branch != null)
				{
					String mainlineUUID = branch.getMainlineUUID();
					String branchID = Long.toString(branch.getBranchId());
					
					BranchIndex branchIndex = branchIndexCache.findBranchIndex(mainlineUUID, branchID);
					if(branchIndex != null)
					{
						BranchIndexDetail branchIndexDetail = new BranchIndexDetail();
						branchIndexDetail.setBranch(branch);
						//obtain the info from the branch index object
						try
						{
							BranchIndex.IndexStatusType indexStatus = branchIndex.getIndexStatus();
							branchIndexDetail.setHealth(IndexingServerUtils.getIndexHealthTypeFromBranchIndexHealthType(branchIndex.getIndexHealthStatus()));
							
							// Only completed indexes get location, timing, last update and size;
							// other states report just the branch and its health.
							if(indexStatus == BranchIndex.IndexStatusType.COMPLETED)
							{
								branchIndexDetail.setAvgSearchTime(branchIndex.getAvgSearchTimeInMilliseconds());
								branchIndexDetail.setIndexLocation(branchIndex.getIndexStorageLocation());
								branchIndexDetail.setInitialIndexingTime((int)branchIndex.getInitialIndexingTimeInSeconds());
								
								DateFormat df = new SimpleDateFormat(COMMIT_DATE_FORMAT);
								String lastUpdateString = df.format(branchIndex.getLastUpdateDate());
								branchIndexDetail.setLastUpdate(lastUpdateString);
								
								branchIndexDetail.setSize((int)branchIndex.getStorageUsageMB());
							}
						}
						catch(Exception e)
						{
							// A failure part way through still adds the detail below, with
							// whatever fields were set before the error.
							IndexingLogger.error("Error parsing branch index meta-data for branch index " + branchIndex.getIndexStorageLocation(), e);
						}

						branchIndexesDetailList.add(branchIndexDetail);
					}
				}
				else
				{
					IndexingLogger.debug("IndexManager::getBranchIndexDetail(): branch object is null in list at location: " + i);
				}		
			}
			
			return branchIndexesDetailList;
		}
		else
		{
			throw new IndexingServerException("IndexManager::getBranchIndexDetail(): Invalid parameter. Branch list is either null or empty.");
		}
	}
	
	/**
	 * 
	 * @param mainlineUUID
	 * @param branchID
	 * @return The session ID of the new indexing session.
	 * @throws IOException
	 * @throws IndexingServerException
	 */
	public synchronized String startIndexingSessionForBranch(String mainlineUUID, String branchID, int totalFilesToIndex) throws IOException, IndexingServerException
	{
		// Only one index session may exist at a time. Update sessions are tracked in a separate
		// field, so an index session and an update session can be active together.
		if(getActiveIndexSession() != null)
		{
			throw new IndexingServerException("Failed to create an indexing session. An active session already exists.");
		}
		else
		{
			//create a new branch index object here
			BranchIndex branchIndex = new BranchIndex(mainlineUUID, branchID);
			//sets status of the branch index to INPROGRESS.
			branchIndex.setIndexStatus(BranchIndex.IndexStatusType.INPROGRESS);
			//create the index session associated with this mainlineUUID
			IndexSession indexSession = new IndexSession(mainlineUUID, branchID);
			indexSession.setTotalFilesToIndex(totalFilesToIndex);
			indexSession.setFilesAlreadyIndexed(0);

			indexSession.setDateIndexingStarted(new Date());
			indexSession.setBranchIndex(branchIndex);
			
			//open the index writer for the new session 
			indexSession.openIndexWriter();
			
			//add the branch index as it has already been created and status has been set.
			branchIndexCache.addBranchIndex(branchIndex);
			//write the branch meta data to a file in the index directory; on failure release the writer, as no session holds it.
			try
			{
				updateBranchIndex(branchIndex);
			}
			catch(IOException e)
			{
				// No session holds the writer yet, so it must be released here before rethrowing.
				indexSession.rollbackIndexWriter();
				throw e;
			}
			
			// The session becomes active only after the writer is open and the metadata is
			// written.
			setActiveIndexSession(indexSession);
			
			//return the session id of the new index session.
			String sessionID = indexSession.getSessionID();
			
			IndexingLogger.info("Started indexing session for branch index " + branchIndex.getIndexStorageLocation());
			
			return sessionID;
		}
	}
		
	/**
	 * 
	 * @throws IndexingServerException
	 * @throws ParseException
	 * @throws IOException
	 */
	public void endIndexingSessionForBranch(String sessionID, String lastUpdate, boolean forceEndSession) throws IndexingServerException, ParseException, IOException
	{
		if(getActiveIndexSession() == null)
		{
			throw new IndexingServerException("Failed to end existing indexing session: " + sessionID + ". There exists no active session.");
		}
		else
		{
			// A forced end skips the session ID checks, so sessionID may be null or stale.
			if(!forceEndSession && sessionID == null)
			{
				throw new IndexingServerException("Invalid session ID specified.");
			}
			else if(!forceEndSession && !sessionID.contentEquals(getActiveIndexSession().getSessionID()))
			{
				throw new IndexingServerException("Failed to end existing indexing session. session ID mismatch.");
			}

			BranchIndex branchIndex = getActiveIndexSession().getBranchIndex();
			if(forceEndSession)
			{
				//the index is destroyed only after the active index writer has been rolled back.
				getActiveIndexSession().rollbackIndexWriter();
				
				if(branchIndex != null)
				{
					//Destroy the unused branch index: its directory and its cache entry.
					destroyIndexForBranch(branchIndex.getMainlineUUID(), branchIndex.getBranchID());
				}
				else
				{
					IndexingLogger.debug("IndexManager::endIndexingSessionForBranch(): Trying to force remove branch index failed. branch index not found.");
				}

				// The session is still active at this point; it is cleared below.
				IndexingLogger.info("Forced end of existing indexing session " + getActiveIndexSession().getSessionID());
			}
			else
			{
				DateFormat df = new SimpleDateFormat(COMMIT_DATE_FORMAT);
				// The epoch serves as the fallback when lastUpdate is missing or does not match
				// COMMIT_DATE_FORMAT.
				Date lastUpdateDate = new Date(0);//default to 1970.
				try
				{
					lastUpdateDate = df.parse(lastUpdate);
				}
				catch(Exception e)
				{	
					// lastUpdate is rewritten so the commit data always holds a string that
					// readLuceneMetaDataForBranch can parse on the next load. The epoch is
					// formatted in the JVM default time zone.
					lastUpdate = df.format(lastUpdateDate);//just default to the 1970 date as the lastupdate date.
					IndexingLogger.debug("IndexManager::endIndexingSessionForBranch(): " + e.getMessage());
				}
				
				//before closing the index writer make sure you set the last updated time on the index writer.
				Map<String, String> commitData = new HashMap<String, String>();
				commitData.put(COMMIT_DATE_VALUE, lastUpdate);
				
				//update the last update date from Surround SCM so its used the next time the update session runs for this branch.
				activeIndexSession.commitIndexWriter(commitData);
				activeIndexSession.closeIndexWriter();
				
				//set the date indexing was stopped. Pick it up just before writing to file since that's the time used to calculate indexing time.
				activeIndexSession.setDateIndexingStopped(new Date());
				
				if(branchIndex != null)
				{
					//make sure you change the status of the branch index from inprogress to completed so it can be searched again.
					branchIndex.setIndexHealthStatus(BranchIndex.IndexHealthType.HEALTHY);
					branchIndex.setIndexStatus(BranchIndex.IndexStatusType.COMPLETED);
					// Milliseconds are converted to whole seconds by integer division; for
					// example, 125,400 ms is stored as 125.
					branchIndex.setInitialIndexingTimeInSeconds((getActiveIndexSession().getDateIndexingStopped().getTime() - getActiveIndexSession().getDateIndexingStarted().getTime()) / 1000);
					//update the date indexing was last performed on this branch index. 
					branchIndex.setLastUpdateDate(lastUpdateDate);
					//and then write these attributes to file as well.
					updateBranchIndex(branchIndex);
					
					IndexingLogger.info("Completed indexing session for branch index " + branchIndex.getIndexStorageLocation() + ". "
							+ "Indexing time: " + branchIndex.getInitialIndexingTimeInSeconds() + " seconds. Total files indexed: "
							+ getActiveIndexSession().getFilesAlreadyIndexed() + ".");
				}
				else
				{
					IndexingLogger.error("Active indexing session does not hold a valid BranchIndex.");
				}
			}

			//after taking care of the work for the active session set it to null.
			setActiveIndexSession(null);
		}
	}
	
	public synchronized void indexFile(String sessionID, IndexFileTask indexTask) throws IndexingServerException
	{
		//perform a check for invalid parameters.
		if(sessionID == null)
		{
			throw new IndexingServerException("Invalid session ID specified.");
		}
		else if(getActiveIndexSession() == null)
		{
			throw new IndexingServerException("Failed to end existing indexing session: " + sessionID + ". There exists no active session.");
		}
		else if(!sessionID.contentEquals(getActiveIndexSession().getSessionID()))
		{
			throw new IndexingServerException("Failed to end existing indexing session. session ID mismatch.");
		}
		
		//make a call to index the specified file.
		getActiveIndexSession().indexFile(indexTask);
	}
	
	
	/**
	 * Starts an update session. Only one update session may occur at a time against an existing index.
	 * @param mainlineUUID
	 * @param branchID
	 * @return The session ID of the new update session.
	 * @throws IOException
	 * @throws IndexingServerException
	 */
	public synchronized String startUpdateSessionForBranch(String mainlineUUID, String branchID) throws IndexingServerException, IOException
	{
		if(getActiveUpdateSession() != null)
		{
			throw new IndexingServerException("Failed to create an indexing session. An active session already exists.");
		}
		else
		{
			//get the branch index associated with this mainline and branchid from the cache of indexes
			BranchIndex branchIndex = branchIndexCache.findBranchIndex(mainlineUUID, branchID);
			if(branchIndex != null)
			{
				//create the update session associated with this branch index
				UpdateSession updateSession = new UpdateSession(branchIndex);
				
				//open the index writer for the new session 
				updateSession.openIndexWriter();
				
				//make the new session the active update session.
				setActiveUpdateSession(updateSession);
				
				//return the session id of the new update session.
				String sessionID = updateSession.getSessionID();
				
				IndexingLogger.info("Started update session for branch index " + branchIndex.getIndexStorageLocation());
				
				return sessionID;
			}
			else
			{
				throw new IndexingServerException("Unable to locate an existing branch index.");
			}
		}
	}
		
	/**
	 * 
	 * @throws IndexingServerException
	 * @throws ParseException
	 * @throws IOException
	 */
	public void endUpdateSessionForBranch(String sessionID, String lastUpdate, boolean forceEndSession) throws IndexingServerException, ParseException, IOException
	{
		if(getActiveUpdateSession() == null)
		{
			throw new IndexingServerException("Failed to end existing update session: " + sessionID + ". There exists no active session.");
		}
		else
		{
			if(!forceEndSession && sessionID == null)
			{
				throw new IndexingServerException("Invalid session ID specified.");
			}
			else if(!forceEndSession && !sessionID.contentEquals(getActiveUpdateSession().getSessionID()))
			{
				throw new IndexingServerException("Failed to end existing update session. session ID mismatch.");
			}
			
			if(forceEndSession)
			{
				// A forced end of an update session only discards uncommitted changes; the
				// existing index and its cache entry are kept.
				activeUpdateSession.rollbackIndexWriter();
				IndexingLogger.info("Forced end of existing indexing session " + getActiveUpdateSession().getSessionID());
			}
			else
			{
				//set the commit data here
				DateFormat df = new SimpleDateFormat(COMMIT_DATE_FORMAT);
				// Unlike the index session, an unparseable lastUpdate throws here before anything
				// is committed, and the update session stays active.
				Date lastUpdateDate = df.parse(lastUpdate);
				//before closing the index writer make sure you set the last updated time on the index writer.
				Map<String, String> commitData = new HashMap<String, String>();
				commitData.put(COMMIT_DATE_VALUE, lastUpdate);
				getActiveUpdateSession().commitIndexWriter(commitData);
				//close the index writer for this update session
				getActiveUpdateSession().closeIndexWriter();
				
				BranchIndex branchIndex = getActiveUpdateSession().getBranchIndex();
				if(branchIndex != null)
				{
					//update the date indexing was last performed on this branch index. This is bound to change.
					branchIndex.setLastUpdateDate(lastUpdateDate);
					//and then write these attributes to file as well.
					updateBranchIndex(branchIndex);
					IndexingLogger.info("Completed update session for branch index " + branchIndex.getIndexStorageLocation());
				}
				else
				{
					IndexingLogger.error("Active update session does not hold a valid BranchIndex.");
				}
			}
			
			//after taking care of the work for the active session set it to null.
			setActiveUpdateSession(null);
		}
	}
	
	public synchronized void updateFile(String sessionID, IndexFileTask indexTask) throws IndexingServerException
	{
		//perform a check for invalid parameters.
		if(sessionID == null)
		{
			throw new IndexingServerException("Invalid session ID specified.");
		}
		else if(getActiveUpdateSession() == null)
		{
			throw new IndexingServerException("Failed to end existing indexing session: " + sessionID + ". There exists no active session.");
		}
		else if(!sessionID.contentEquals(getActiveUpdateSession().getSessionID()))
		{
			throw new IndexingServerException("Failed to end existing indexing session. session ID mismatch.");
		}
		
		//make a call to update the specified file.
		getActiveUpdateSession().updateFile(indexTask);
	}
	
	/**
	 * 
	 * @param mainlineUUID
	 * @param sBranchID
	 * @throws IndexingServerException
	 * @throws IOException
	 */
	public synchronized void destroyIndexForBranch(String mainlineUUID, String sBranchID) throws IndexingServerException, IOException
	{
		//create dummy branch index so it can give me the location of the index.
		BranchIndex branchIndex = new BranchIndex(mainlineUUID, sBranchID);
		// The new object is used both to derive the storage path from the mainline UUID and branch
		// ID, and as the key for the cache removal below.
		File branchIndexStorageLocation = new File(branchIndex.getIndexStorageLocation());
		
		//first delete the index from the directory
		if(branchIndexStorageLocation.exists())
		{
			// deleteDirectory throws IOException on failure, which skips the cache removal.
			FileUtils.deleteDirectory(branchIndexStorageLocation);
		}  
		
		//then delete the branch index file from the cache of branch index objects
		branchIndexCache.removeBranchIndex(branchIndex);
		
		// The check is repeated after the removal, so an existing directory raises an error even
		// though the cache entry is already gone.
		if(branchIndexStorageLocation.exists())
		{
			throw new IndexingServerException("Failed to destroy index location: " + branchIndexStorageLocation.getAbsolutePath());
		}
		else
		{
			IndexingLogger.info("Destroyed branch index " + branchIndexStorageLocation.getAbsolutePath());
		}
	}

	public void queueBranchIndexUpdateTask(BranchIndexUpdateTask updateTask)
	{		
		try
		{
			// The queue is created without a capacity bound, so put does not wait for space; a
			// failure is logged and the task is dropped.
			branchIndexQueue.put(updateTask);
		}
		catch(Exception e)
		{
			IndexingLogger.error("Failed to queue up BranchIndexUpdateTask for branch ["+updateTask.getMainlineUUID()+":"+updateTask.getBranchID()+"]");
			IndexingLogger.error(e.toString());
		}
	}
	
	/**
	 * Marks the specified index as corrupted. 
	 */
	private void handleCorruptIndexException(BranchIndex branchIndex)
	{
		try
		{
			// Used while loading from disk: the branch index may not be cached yet, so it is added
			// before being marked.
			BranchIndex foundBranchIndex = findBranchIndex(branchIndex.getMainlineUUID(), branchIndex.getBranchID());
			if(foundBranchIndex == null)    //We add the branch index to the cache if we can't find it.
			{
				foundBranchIndex = branchIndex;
				branchIndexCache.addBranchIndex(foundBranchIndex);
			}
	    	
	    	foundBranchIndex.setIndexHealthStatus(BranchIndex.IndexHealthType.CORRUPT);
		    // Persisting the health means the index keeps its CORRUPT mark across restarts through
		    // the metadata file.
		    updateBranchIndex(foundBranchIndex);
		}
		catch(Exception e)
		{
			IndexingLogger.error("Error attempting to mark branch index health as corrupt. " + e.toString());
		}
	}

    /**
     * Public variant: only an index already in the cache is marked; an unknown branch is silently
     * ignored.
     */
    public void handleCorruptIndexException(String mainlineUUID, String branchID)
    {
        try
        {
            BranchIndex branchIndex = findBranchIndex(mainlineUUID, branchID);
            if(branchIndex != null)
            {
                branchIndex.setIndexHealthStatus(BranchIndex.IndexHealthType.CORRUPT);
	    	    updateBranchIndex(branchIndex);
            }
        }
        catch(Exception e)
        {
        	IndexingLogger.error("Error attempting to mark branch index health as corrupt. " + e.toString());
        }
    }	
}
