/*
 * Holds the Lucene field names that Indexer writes and queries, a megabyte constant with a
 * disk-usage helper, a random file name generator and mappings from BranchIndex enums to the
 * Thrift enums.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexHealthType;
import com.zenribex.surroundscm.thrift.IndexStatusType;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

public class IndexingServerUtils {
	/**
	 * Integer division by this truncates: 1,572,864 bytes is 1.5 MB and reports as 1.
	 */
	public final static long MEGABYTE = 1024L * 1024L;
	public final static String CONTENT_SEARCH_ID = "content";
	public final static String BRANCHFILE_ID_TERM = "BranchFileID";
	public final static String ARCHIVEFILE_ID_TERM = "ArchiveFileID";
	
	public static long getDiskSpaceUsedMB(String directory) {
		// Sums the sizes of all files under the directory, recursively.
		long bytesUsed = FileUtils.sizeOfDirectory(new File(directory));
		long sizeOfStorageMB = bytesUsed / IndexingServerUtils.MEGABYTE;
		return sizeOfStorageMB;
	}
	
	public static String generateRandomFilenameWithExtension(String extension){
		// Twenty random letters and digits, then a dot and the extension, so extension "txt" gives
		// a 24-character name.
		String fileNameWithoutExtension = RandomStringUtils.randomAlphanumeric(20);
		return fileNameWithoutExtension + "." + extension;
	}
	
	/**
	 * Values with no match, including null, map to NOT_SET. Any new BranchIndex value also needs a
	 * branch here and in the health mapping below.
	 */
	public static IndexStatusType getIndexStatusTypeFromBranchIndexStatusType(BranchIndex.IndexStatusType branchIndexStatusType){
		IndexStatusType type = IndexStatusType.NOT_SET;
		if(branchIndexStatusType == BranchIndex.IndexStatusType.NOINDEX){
			type = IndexStatusType.NOINDEX;
		}else if(branchIndexStatusType == BranchIndex.IndexStatusType.INPROGRESS){
			type = IndexStatusType.INPROGRESS;
		}else if(branchIndexStatusType == BranchIndex.IndexStatusType.COMPLETED){
			type = IndexStatusType.COMPLETED;
		}
		return type;
	}

	public static IndexHealthType getIndexHealthTypeFromBranchIndexHealthType(BranchIndex.IndexHealthType branchIndexHealthType){
		IndexHealthType type = IndexHealthType.NOT_SET;
		if(branchIndexHealthType == BranchIndex.IndexHealthType.HEALTHY){
			type = IndexHealthType.HEALTHY;
		}else if(branchIndexHealthType == BranchIndex.IndexHealthType.CORRUPT){
			type = IndexHealthType.CORRUPT;
		}
		return type;
	}
}
