package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;

/**
 * Cache that stores BranchIndex information.
 */
public class BranchIndexCache {
	
	/**
	 * @param branchIndex BranchIndex object to add to cache.
	 */
	public void addBranchIndex(BranchIndex branchIndex) throws IndexingServerException {
		
		// Null input is rejected with an exception rather than ignored.
		if (branchIndex == null) {
			throw new IndexingServerException(
					"BranchIndexCache::addBranchIndex(): branchIndex object is null."); 
		}
		
		String mainlineUUID = branchIndex.getMainlineUUID();
		String branchID = branchIndex.getBranchID();
		// Locked so two callers cannot both create a mainline map and lose one another's entries.
		synchronized (this) {
			// Retrieve the cache of all branches for the given mainline.
			ConcurrentHashMap<String, BranchIndex> mainlineCache =
				branchIndexMap.get(mainlineUUID);

			if (mainlineCache == null) {
				IndexingLogger.debug("BranchIndexCache::addBranchIndex(): "
                    + "mainlineCache map is null for mainlineUUID="
                    + mainlineUUID + ". Creating.");
				
				mainlineCache = new ConcurrentHashMap<String, BranchIndex>();
				branchIndexMap.put(mainlineUUID, mainlineCache);
			}
	
			// Clone the branch index before adding it to cache to avoid synchronization problems.
			mainlineCache.put(branchID, branchIndex.cloneObject());
		}
	}
	
	public void removeBranchIndex(BranchIndex branchIndex) throws IndexingServerException {
		if (branchIndex == null) {
			throw new IndexingServerException(
					"BranchIndexCache::removeBranchIndex(): branchIndex object is null."); 
		}
		
		String mainlineUUID = branchIndex.getMainlineUUID();
		String branchID = branchIndex.getBranchID();
		synchronized (this) {
			// Retrieve the cache of all branches for the given mainline.
			ConcurrentHashMap<String, BranchIndex> mainlineCache =
				branchIndexMap.get(mainlineUUID);
			
			// Remove this branch from the mainlineCache.
			if (mainlineCache != null) {
				// The emptied mainline map stays in branchIndexMap.
				mainlineCache.remove(branchID);
			}
			else {
				IndexingLogger.debug("BranchIndexCache::removeBranchIndex(): mainlineCache in null" 
						+ " for mainlineUUID=" + mainlineUUID + ". Branch Index "
						+ branchIndex.getIndexStorageLocation() + " was not removed.");
			}
		}
	}
	
	/**
	 * Finds the given BranchIndex object in the cache and updates it with the values passed in.
	 * 
	 * @param branchIndex Reference to BranchIndex object to update.
	 * @throws IOException
	 */
	public void updateBranchIndex(BranchIndex branchIndex) throws IOException, IndexingServerException {
		if (branchIndex == null) {
			throw new IndexingServerException(
					"BranchIndexCache::updateBranchIndex(): branchIndex object is null."); 
		}
		
		synchronized (this) {
			// Getting and updating happen under one lock so no other update interleaves between
			// the read and the disk write.
			BranchIndex cachedBranchIndex = 
				getCachedBranchIndex(branchIndex.getMainlineUUID(),
									 branchIndex.getBranchID()); 
			
			// Only update this BranchIndex object in cache if it is found in cache.
			if (cachedBranchIndex != null) {
				// Only status and statistics are copied; the cached object keeps its own mainline
				// UUID and branch ID.
				cachedBranchIndex.setIndexHealthStatus(branchIndex.getIndexHealthStatus());
				cachedBranchIndex.setIndexStatus(branchIndex.getIndexStatus());
				cachedBranchIndex.setInitialIndexingTimeInSeconds(
						branchIndex.getInitialIndexingTimeInSeconds());
				cachedBranchIndex.setLastUpdateDate(branchIndex.getLastUpdateDate());
				cachedBranchIndex.setNumberOfSearchesPerformed(
						branchIndex.getNumberOfSearchesPerformed());
				cachedBranchIndex.setTotalSearchTimeInMilliseconds(
						branchIndex.getTotalSearchTimeInMilliseconds());
				
				// Write the updated branch index to disk.
				writeBranchIndexToDisk(cachedBranchIndex);
			}
			else {
				IndexingLogger.debug("BranchIndexCache::updateBranchIndex(): Unable to locate cached "
						+ "branch index for mainlineUUID=" + branchIndex.getMainlineUUID()
						+ " branchID=" + branchIndex.getBranchID() + ". Nothing to update.");
			}
		}
	}
	
	/**
	 * Returns the cached instance itself, not a copy, so it stays private and callers must hold
	 * the lock while changing it.
	 */
	private BranchIndex getCachedBranchIndex(String mainlineUUID, String branchID) {
		BranchIndex branchIndex = null;
		
		synchronized (this) {
			// Retrieve the cache of all branches for the given mainlineUUID.
			ConcurrentHashMap<String, BranchIndex> mainlineCache = branchIndexMap.get(mainlineUUID);
	
			if (mainlineCache != null) {
				branchIndex = mainlineCache.get(branchID);
			}
			else {
				IndexingLogger.debug("BranchIndexCache::getCachedBranchIndex(): mainlineCache for "
				     + "mainlineUUID=" +  mainlineUUID + " is null.");
			}
		}
		
		return branchIndex;
	}
	
	/**
	 * @param mainlineUUID mainline UUID to search for in cache.
	 * @param branchID branch ID to search for in cache.
	 * @return Returns cloned BranchIndex object if found, otherwise null.
	 */
	public BranchIndex findBranchIndex(String mainlineUUID, String branchID) {
		
		BranchIndex branchIndex = null;
		
		synchronized (this) {
			BranchIndex cachedBranchIndex = 
				getCachedBranchIndex(mainlineUUID, branchID);
			if (cachedBranchIndex != null) {
				// Clone object so that we don't pass back a reference
				// to the cached object, which other threads may modify.
				branchIndex = cachedBranchIndex.cloneObject();
			}
			else {
				IndexingLogger.debug("BranchIndexCache::findBranchIndex(): Unable to find branch "
						+ "index mainlineUUID=" + mainlineUUID + " branchID=" + branchID
						+ " in cache.");
			}
		}
	
		return branchIndex;
	}
	
	/**
	 * @return List containing all branch index objects stored in cache.
	 */
	public List<BranchIndex> getAllBranchIndexes() {
		// The list holds copies, so callers may change them without affecting the cache.
		List<BranchIndex> branchList = new ArrayList<BranchIndex>();
		
		synchronized (this) {
			// Iterate over list of mainlines.
			Enumeration<ConcurrentHashMap<String, BranchIndex>> eMainline =
				branchIndexMap.elements();
		
			while (eMainline.hasMoreElements()) {
				ConcurrentHashMap<String, BranchIndex> mapMainline = eMainline.nextElement();
				
				// Iterate over all branch indexes for mainline.
				Enumeration<BranchIndex> eBranchIndex = mapMainline.elements();	
				while (eBranchIndex.hasMoreElements()) {
					BranchIndex original = eBranchIndex.nextElement();
					if (original != null) {
						BranchIndex branchIndexCopy = original.cloneObject();
						if (branchIndexCopy != null) {
							// Add the cloned copy of the branch index to the list.
							branchList.add(branchIndexCopy);
						}
						else {
							IndexingLogger.debug(
									"BranchIndexCache::getAllBranchIndexes(): "
									+ "branchIndexCopy is null. Won't add to list.");
						}
					}
					else {
						IndexingLogger.debug("BranchIndexCache::getAllBranchIndexes(): "
								+ "original branch index is null. Skipping.");
					}
				}
			}
		}
		
		return branchList;
	}
	
	/**
	 * Writes the given branch index to disk.
	 * @param branchIndex BranchIndex object to write to disk.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void writeBranchIndexToDisk(BranchIndex branchIndex)
		throws FileNotFoundException, IOException, IndexingServerException {

		if (branchIndex == null) {
			throw new IndexingServerException(
					"BranchIndexCache::writeBranchIndexToDisk(): branchIndex object is null."); 
		}
		
		// Serializes writers so two threads do not write the same metadata file at once.
		synchronized (this) {
			ObjectOutputStream out = null;
			FileOutputStream fileOut = null;
			
			try {
				// The metadata file is stored inside the branch index directory, next to the
				// Lucene files.
				String metaDataFileString =
					FilenameUtils.concat(branchIndex.getIndexStorageLocation(), METADATA_FILE);
				File metaDataFile = new File(metaDataFileString);
				// Overwrites any existing metadata file.
				fileOut = new FileOutputStream(metaDataFile);
			    out = new ObjectOutputStream(fileOut);
			    out.writeObject(branchIndex);		
			    out.flush();
			}
			catch (FileNotFoundException fnfe) {
				// Exceptions are rethrown unchanged; the finally block still closes the stream.
				throw fnfe;
			}
			catch (IOException ioe) {
				throw ioe;
			}
			finally {
				if (out != null) {
					try { out.close(); } catch (IOException e) { }
				}
				else if (fileOut != null) {
					try { fileOut.close(); } catch (IOException e) { }
				}
			}
		}
	}
	
	/**
	 * Reads the branch index meta-data file from disk.
	 * 
	 * @param branchIndexDirectory Directory containing the meta-data file.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public BranchIndex readBranchIndexFromDisk(File branchIndexDirectory)
		throws FileNotFoundException, IOException, ClassNotFoundException {
	
		// A null directory is reported as FileNotFoundException so callers handle it like a
		// missing file.
		if (branchIndexDirectory == null) {
			throw new FileNotFoundException(
					"BranchIndexCache::readBranchIndexFromDisk(): branchIndexDirectory is null."); 
		}
		
		BranchIndex branchIndexFromDisk = null;
		synchronized (this) {
			ObjectInputStream in = null;
			FileInputStream fileIn = null;
			
			try {
				String metaDataFileString =
					FilenameUtils.concat(branchIndexDirectory.getAbsolutePath(), METADATA_FILE);
				
				File metaDataFile = new File(metaDataFileString);
				// Returns null, not an exception, when the metadata file is absent or is a
				// directory.
				if (metaDataFile.exists() && metaDataFile.isFile()) {
					fileIn =
						new FileInputStream(metaDataFile);
					in = new ObjectInputStream(fileIn);
					// The result's mainline UUID and branch ID are null because those fields are
					// transient.
					branchIndexFromDisk = (BranchIndex) in.readObject();
				}
				else {
					IndexingLogger.debug("BranchIndexCache::readBranchIndexFromDisk(): "
							+ "metaDataFile " + metaDataFileString + " does not exist or is "
							+ "not a file.");
				}
			}
			catch (FileNotFoundException fnfe) {
				throw fnfe;
			}
			catch (IOException ioe) {
				throw ioe;
			}
			finally {
				if (in != null) {
					try { in.close(); } catch (IOException e) { }
				}
				else if (fileIn != null) {
					try { fileIn.close(); } catch (IOException e) { }
				}
			}
		}
		
		return branchIndexFromDisk;
	}
	
	/**
	 * Cleanup all resources managed by cache.
	 */
	public void cleanup() {
		synchronized (this) {
			// Iterate over list of mainlines.
			Enumeration<ConcurrentHashMap<String, BranchIndex>> eMainline =
				branchIndexMap.elements();
		
			while (eMainline.hasMoreElements()) {
				ConcurrentHashMap<String, BranchIndex> mapMainline = eMainline.nextElement();
				
				if (mapMainline != null) {				
					mapMainline.clear();
				}
				else {
					IndexingLogger.debug("BranchIndexCache::cleanup(): mapMainline is null. Skipping.");
				}
			}
			
			// The inner maps are cleared first, so any caller still holding one sees it empty.
			branchIndexMap.clear();
		}
	}
	
	// ConcurrentHashMap<mainlineUUID, ConcurrentHashMap<branchID, BranchIndex>>
	private final ConcurrentHashMap<String, ConcurrentHashMap<String, BranchIndex>>
		branchIndexMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, BranchIndex>>();
	
	/**
	 * Name of the per-branch metadata file, shared by write and read.
	 */
	private final String METADATA_FILE = ".surroundMetaData";
}
