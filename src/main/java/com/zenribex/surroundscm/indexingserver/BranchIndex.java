package com.zenribex.surroundscm.indexingserver;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

/**
 *  Object representation of a branch index. This class also contains statistical information
 *  for the branch index such as initial indexing time taken, number of searches, total search time
 *  and average search times.
 */
public class BranchIndex implements Serializable {
	/**
	 * No-arg constructor used by cloneObject, which then copies each field through the setters.
	 */
	public BranchIndex() { }
	
	public BranchIndex(String mainlineUUID, String branchID) {
		this.mainlineUUID = mainlineUUID;
		this.branchID = branchID;
	}
	
	/**
	 * Copies under this object's lock so the copy is consistent with other synchronized access;
	 * indexSizeMB is not copied and is recomputed by getStorageUsageMB.
	 */
	public BranchIndex cloneObject() {
		BranchIndex copyObject = new BranchIndex();
		synchronized (this) {
			copyObject.setMainlineUUID(mainlineUUID);
			copyObject.setBranchID(branchID);
			copyObject.setIndexStatus(indexStatus);
			copyObject.setIndexHealthStatus(indexHealthStatus);
			copyObject.setInitialIndexingTimeInSeconds(initialIndexingTimeInSeconds);
			copyObject.setNumberOfSearchesPerformed(numberOfSearchesPerformed);
			copyObject.setTotalSearchTimeInMilliseconds(totalSearchTimeInMilliseconds);
			copyObject.setLastUpdateDate(lastUpdateDate);
		}
		
		return copyObject;
	}
	
	/**
	 * Path is storageDirectory/mainlineUUID/branchID, so each branch has its own directory.
	 */
	public String getIndexStorageLocation() {
		String indexStorageDirectory = Configuration.getStorageDirectory();
		String pathWithMainlineUUID = FilenameUtils.concat(indexStorageDirectory, getMainlineUUID());
		return FilenameUtils.concat(pathWithMainlineUUID, getBranchID());
	}

	public long getStorageUsageMB() {
		// Measures the disk on every call and caches the result in indexSizeMB.
		indexSizeMB = IndexingServerUtils.getDiskSpaceUsedMB(getIndexStorageLocation());
		return indexSizeMB;
	}
	
	public int getAvgSearchTimeInMilliseconds() {
		// Guards against division by zero when no searches have been made.
		if (getNumberOfSearchesPerformed() == 0) { 
			return 0; 
		}
		else {
			// Integer division truncates, e.g. 1000 ms over 3 searches gives 333.
			return (int) (getTotalSearchTimeInMilliseconds() / getNumberOfSearchesPerformed());
		}
	}
	
	public String getMainlineUUID() {
		return mainlineUUID;
	}

	public void setMainlineUUID(String mainlineUUID) {
		this.mainlineUUID = mainlineUUID;
	}

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public IndexStatusType getIndexStatus() {
		return indexStatus;
	}

	public void setIndexStatus(IndexStatusType indexStatus) {
		this.indexStatus = indexStatus;
	}

	public IndexHealthType getIndexHealthStatus() {
		return indexHealthStatus;
	}

	public void setIndexHealthStatus(IndexHealthType indexHealthStatus) {
		this.indexHealthStatus = indexHealthStatus;
	}

	public long getInitialIndexingTimeInSeconds() {
		return initialIndexingTimeInSeconds;
	}

	public void setInitialIndexingTimeInSeconds(long initialIndexingTimeInSeconds) {
		this.initialIndexingTimeInSeconds = initialIndexingTimeInSeconds;
	}

	public int getNumberOfSearchesPerformed() {
		return numberOfSearchesPerformed;
	}

	public void setNumberOfSearchesPerformed(int numberOfSearchesPerformed) {
		this.numberOfSearchesPerformed = numberOfSearchesPerformed;
	}

	public long getTotalSearchTimeInMilliseconds() {
		return totalSearchTimeInMilliseconds;
	}

	public void setTotalSearchTimeInMilliseconds(long totalSearchTimeInMilliseconds) {
		this.totalSearchTimeInMilliseconds = totalSearchTimeInMilliseconds;
	}
	
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	
	private transient volatile long indexSizeMB = 0;				// Total amount of disk space used for branch index in mega-bytes. 
	/**
	 * Mainline UUID and branch ID are transient, so a deserialized object has them null until they
	 * are set from elsewhere.
	 */
	private transient volatile String mainlineUUID = null;			// UUID of mainline.
	private transient volatile String branchID = null;				// ID of branch.
	private volatile IndexStatusType indexStatus = IndexStatusType.NOT_SET;
	private volatile IndexHealthType indexHealthStatus = IndexHealthType.NOT_SET;
	private volatile long initialIndexingTimeInSeconds = 0;			// Total amount of time taken to initially index the branch.
	private volatile int numberOfSearchesPerformed = 0;				// Number of search operations performed on the branch.
	private volatile long totalSearchTimeInMilliseconds = 0;		// Total amount of search time spent searching the branch.
	private volatile Date lastUpdateDate = null;					// Date/Time of last update.
	
	public static enum IndexStatusType {	
		NOT_SET,		/* Not set */
		NOINDEX,		/* The branch is not currently being indexed and it has no index yet. */
		COMPLETED,		/* The branch has been fully indexed and completed. */
		INPROGRESS,		/* The branch is currently being indexed. */
	}
	
	public static enum IndexHealthType {
		NOT_SET,		/* Not set */
		HEALTHY,		/* The branch index is not corrupt and healthy. */
		CORRUPT			/* The branch index is corrupt. */
	}
}
