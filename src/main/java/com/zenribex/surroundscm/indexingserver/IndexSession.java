/*
 * Tracks one indexing session's progress on top of BaseSession. A worker sets the total file
 * count, Indexer raises the indexed count after each added document, and getProgressValue turns
 * the two counts into a percentage; start and stop dates are held for callers to set and read.
 */
package com.zenribex.surroundscm.indexingserver;

import java.util.Date;

public class IndexSession extends BaseSession{
	/**
	 * Volatile, so a thread reading progress sees the latest counts written by the indexing
	 * thread.
	 */
	private volatile int totalFilesToIndex = 0;
	private volatile int filesAlreadyIndexed = 0;
	private Date dateIndexingStarted = null;
	private Date dateIndexingStopped = null;
	
	public IndexSession(String mainlineUUID, String branchID){
		super(mainlineUUID, branchID);
	}
	
	public int getTotalFilesToIndex(){
		return this.totalFilesToIndex;
	}
	
	public void setTotalFilesToIndex(int totalFilesToIndex){
		this.totalFilesToIndex = totalFilesToIndex;
	}

	public int getFilesAlreadyIndexed(){
		return this.filesAlreadyIndexed;
	}
	
	public void setFilesAlreadyIndexed(int filesAlreadyIndexed){
		this.filesAlreadyIndexed = filesAlreadyIndexed;
	}
	
	public Date getDateIndexingStarted(){
		return this.dateIndexingStarted;
	}
	
	public void setDateIndexingStarted(Date dateIndexingStarted){
		this.dateIndexingStarted = dateIndexingStarted;
	}
	
	public Date getDateIndexingStopped(){
		return this.dateIndexingStopped;
	}
	
	public void setDateIndexingStopped(Date dateIndexingStopped){
		this.dateIndexingStopped = dateIndexingStopped;
	}
	
	/**
	 * Divides as double and then truncates, so 37 of 200 files gives 18.5, reported as 18. With a
	 * total of 0 the quotient is NaN or infinity, which the cast turns into 0 or
	 * Integer.MAX_VALUE.
	 */
	public synchronized int getProgressValue(){
		return (int) (((double) this.getFilesAlreadyIndexed() / this.getTotalFilesToIndex()) * 100);
	}
}
