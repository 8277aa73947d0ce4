package com.zenribex.surroundscm.indexingserver;

public class BranchIndexUpdateTask {
	
	/**
	 * Used to build the terminate marker, which carries no branch or timing data.
	 */
	public BranchIndexUpdateTask() { }
	
	public BranchIndexUpdateTask(
			String mainlineUUID, 
			String branchID, 
			long searchTimeInMilliseconds) {
		
		this.mainlineUUID = mainlineUUID;
		this.branchID = branchID;
		this.searchTimeInMilliseconds = searchTimeInMilliseconds;
	}
	
	public String getMainlineUUID() {
		return mainlineUUID;
	}

	public String getBranchID() {
		return branchID;
	}

	public long getSearchTimeInMilliseconds() {
		return searchTimeInMilliseconds;
	}

	public boolean getTerminateThread() {
		return terminateThread;
	}

	public void setTerminateThread(boolean terminateThread) {
		this.terminateThread = terminateThread;
	}
	
	private String mainlineUUID = null; // UUID of mainline.
	private String branchID = null; // ID of branch.
	private long searchTimeInMilliseconds = 0; // Amount of time spent searching in milliseconds.
	/**
	 * A task with this set is a stop signal, not a statistics update.
	 */
	private boolean terminateThread = false; // Indicates if the thread listening to the queue 
											 // should terminate.
}
