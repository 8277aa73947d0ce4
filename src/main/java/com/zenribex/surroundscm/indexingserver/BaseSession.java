/*
 * Holds one Lucene IndexWriter for a branch's index directory and passes file indexing and
 * updating to an Indexer built around this session. Each instance gets a random UUID as its
 * session ID. The writer follows an open, then commit or rollback, then close cycle. Each of those
 * methods returns false and logs instead of failing when the writer is not in the state it
 * expects. Closing or rolling back clears the writer, so the session can open it again afterwards.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingServerException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Base session object used by Session objects.
 */
public class BaseSession {
	public BaseSession(String mainlineUUID, String branchID) {
		branchIndex = new BranchIndex(mainlineUUID, branchID);
		sessionID = UUID.randomUUID().toString();
		// The Indexer is created last, so the branch index and session ID are already set when it
		// receives this session.
		indexer = new Indexer(this);
	}
	
	public BaseSession(BranchIndex branchIndex) {
		this.branchIndex = branchIndex;
		sessionID = UUID.randomUUID().toString();
		indexer = new Indexer(this);
	}
	
	/**
	 * @return True on success, otherwise false.
	 */
	public boolean openIndexWriter() throws IOException {
		boolean status = false;
		
		// A second open while a writer exists returns false and leaves the directory and the
		// current writer untouched.
		if (indexWriter == null) {
			File indexStorageLocation = new File(getBranchIndex().getIndexStorageLocation());
			
			// If this session is an IndexSession, clean up the directory.
			if ((this instanceof IndexSession) && (indexStorageLocation.exists()) ) {
				// Only an IndexSession wipes the existing directory, so it always builds from an
				// empty index; other sessions reopen whatever index is already there.
				FileUtils.deleteDirectory(indexStorageLocation);
			}

			Directory directory = FSDirectory.open(indexStorageLocation);
		
			Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_45);
			IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_45, analyzer);
			// CREATE_OR_APPEND creates a new index when the directory holds none and otherwise
			// opens the existing one, which covers both the wiped and the reused directory.
			config.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
			
			try {
				indexWriter = new IndexWriter(directory, config);
			}
			catch (IOException e) {
				// The directory is closed before rethrowing so its handle is not left open;
				// indexWriter stays null, so the open can be retried.
				directory.close();
				throw e;
			}
	
			status = true;
		}
		else {
			IndexingLogger.debug(
					"BaseSession::openIndexWriter(): indexWriter is not null.");
		}
		
		return status;
	}
	
	/**
	 * @return True on success, otherwise false.
	 */
	public boolean commitIndexWriter(Map<String, String> commitData) throws IOException {
		boolean status = false;
		
		if (indexWriter != null) {
			// The commit data is saved with this commit, and the writer stays open for further
			// changes.
			indexWriter.setCommitData(commitData);
			indexWriter.commit();
			
			status = true;
		}
		else {
			IndexingLogger.debug("BaseSession::commitIndexWriter(): indexWriter is null.");
		}
		
		return status;
	}

	/**
	 * @return True on success, otherwise false.
	 */
	public boolean closeIndexWriter() throws IOException {
		boolean status = false;
		
		if (indexWriter != null) {
			indexWriter.close();
			// Clearing the field is what allows a later openIndexWriter to create a new writer.
			indexWriter = null;
			
			status = true;
		}
		else {
			IndexingLogger.debug("BaseSession::closeIndexWriter(): indexWriter is null.");
		}
		
		return status;
	}

	/**
	 * @return True on success, otherwise false.
	 */
	public boolean rollbackIndexWriter() throws IOException {
		boolean status = false;
		
		if (indexWriter != null) {
			// Lucene's rollback discards uncommitted changes and also closes the writer, so the
			// field is cleared as in closeIndexWriter.
			indexWriter.rollback();
			indexWriter = null;
			
			status = true;
		}
		else {
			IndexingLogger.debug("BaseSession::rollbackIndexWriter(): indexWriter is null.");
		}
		
		return status;
	}

	public void indexFile(IndexFileTask indexFileTask) throws IndexingServerException {
		indexer.indexFile(indexFileTask);
	}
	
	public void updateFile(IndexFileTask indexFileTask) throws IndexingServerException {
		indexer.updateFile(indexFileTask);
	}
	
	public String getSessionID() {
		return sessionID;
	}

	public IndexWriter getIndexWriter() {
		return indexWriter;
	}

	public BranchIndex getBranchIndex() {
		return branchIndex;
	}

	public void setBranchIndex(BranchIndex branchIndex) {
		this.branchIndex = branchIndex;
	}
	
	private String sessionID = null;
	private BranchIndex branchIndex = null;
	private IndexWriter indexWriter = null;
	private Indexer indexer = null;
}
