/*
 * Reports the JVM heap in use and the size of the storage directory, both in whole megabytes.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingServerException;

public class IndexingServerInfo {
	private String storageDirectory = null;
	
	public IndexingServerInfo(String storageDirectory) {
		this.storageDirectory = storageDirectory; 
	}
	
	public long getMemoryUsageMB() {
		// Heap currently allocated minus its free part, so 300 MB allocated with 120 MB free gives
		// 180.
		long bytesUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		long memoryUsageMB = bytesUsed / IndexingServerUtils.MEGABYTE;
		return memoryUsageMB;
	}
	
	public long getStorageUsageMB() throws IndexingServerException {
		try{
			return IndexingServerUtils.getDiskSpaceUsedMB(this.storageDirectory);
		} catch (Exception e) {
			throw new IndexingServerException(e.toString());
		}
	}
}
