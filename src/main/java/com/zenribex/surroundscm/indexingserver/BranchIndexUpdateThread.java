/*
 * A background consumer that turns queued search timings into branch index statistics. For each
 * task it gets a copy of the branch index from the IndexManager. It adds one search and the task's
 * search time, then writes the copy back through updateBranchIndex. The loop ends when it takes a
 * task whose terminate flag is set, as shutdown enqueues, or when any exception escapes.
 */
package com.zenribex.surroundscm.indexingserver;

import java.util.concurrent.LinkedBlockingQueue;

class BranchIndexUpdateThread extends Thread {
	
	public BranchIndexUpdateThread(
			LinkedBlockingQueue<BranchIndexUpdateTask> tasks, IndexManager indexManager) {

		this.tasks = tasks;
		this.indexManager = indexManager;
		this.setName("BranchIndexUpdateThread");
	}

	@Override
	public void run() {
		try {
			while (true) {
	            // take blocks until a task is available.
	            BranchIndexUpdateTask task = tasks.take();
	            if (task == null || task.getTerminateThread()) {
	            	break;
	            }
	            	
	            BranchIndex branchIndex = 
	            	indexManager.findBranchIndex(task.getMainlineUUID(), 
	            			task.getBranchID());
	            if (branchIndex == null) {
		            IndexingLogger.warn("Cannot update Branch Index [" +  task.getMainlineUUID()
		            	+ ":" + task.getBranchID() + "]. Branch Index not found.");
		            continue;
		        }
	            	
	            // For example, 4 searches totalling 200 ms plus a 50 ms task become 5 searches and
	            // 250 ms.
	            branchIndex.setNumberOfSearchesPerformed(
	            		branchIndex.getNumberOfSearchesPerformed() + 1);
	            branchIndex.setTotalSearchTimeInMilliseconds(
	            	branchIndex.getTotalSearchTimeInMilliseconds() + 
	            		task.getSearchTimeInMilliseconds());
	            	
	            // Store the updated search statistics.
	            indexManager.updateBranchIndex(branchIndex);
	        }		
		}
		catch (InterruptedException ie) {
			// Either catch ends the loop, so tasks still queued after this point are not processed
			// by this thread.
			IndexingLogger.error(ie.toString());
		}
		catch (Exception e) {
			IndexingLogger.error(e.toString());
		}
		
		IndexingLogger.info("Shutting down.");
	}
	
	/**
	 * Shutdown this thread gracefully. This method will place a special task into the 
	 * queue that will let the thread terminate.
	 */
	public synchronized void shutdown() {
		BranchIndexUpdateTask terminateThreadTask = new BranchIndexUpdateTask();
		terminateThreadTask.setTerminateThread(true);
		try {
			// The terminate task goes in behind any tasks already queued, so those are handled
			// before the loop exits.
			tasks.put(terminateThreadTask);
			IndexingLogger.debug("BranchIndexUpdateThread::shutdown(): placed terminateThreadTask "
					+ "into queue.");
		} 
		catch (InterruptedException ex) {
			IndexingLogger.error(ex.toString());
		}
	}
	
	private final LinkedBlockingQueue<BranchIndexUpdateTask> tasks;
	private final IndexManager indexManager;
}
