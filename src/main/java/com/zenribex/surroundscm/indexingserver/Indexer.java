/*
 * Turns local files into Lucene documents and writes them through the IndexWriter held by the
 * active session. indexFile expects an IndexSession and adds a document, counting it toward the
 * session's progress. updateFile expects an UpdateSession and first deletes every document with
 * the same branch file ID before adding the new one. Both build the document with getDocument,
 * which fills a content field through extractFileContentAndAddToDocument and then adds the branch
 * and archive file IDs. Binary files are read to text with Tika, while text files get a charset
 * guess and are handed to Lucene as a reader.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingServerException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongField;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.NumericUtils;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.parser.txt.CharsetDetector;
import org.apache.tika.parser.txt.CharsetMatch;
import org.apache.tika.sax.WriteOutContentHandler;

public class Indexer{
	
	/**
	 * Minimum detector confidence, on the detector's 0 to 100 scale, needed to use the detected
	 * charset instead of UTF-8.
	 */
	private final int CHARSET_CONFIDENCE_THRESHOLD = 50;
	private BaseSession activeSession = null;
	private FieldType typeNotStored = null;
	
	public Indexer(BaseSession activeSession){
		this.activeSession = activeSession;
		// Content field type is indexed with frequencies and positions, so single terms and
		// phrases can be searched. The text itself is not stored and no term vectors are kept, so
		// the IDs are the only values a hit can return.
		typeNotStored = new FieldType();
		typeNotStored.setStored(false);
		typeNotStored.setIndexed(true);
		typeNotStored.setStoreTermVectors(false);
		typeNotStored.setIndexOptions(FieldInfo.IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
	}
	
	public void indexFile(IndexFileTask indexFileTask) throws IndexingServerException{
		if(indexFileTask == null){
			throw new IndexingServerException("Cannot process null index file task.");
		}
		// Casting null succeeds, so the null check below still applies. A session of another
		// BaseSession type throws ClassCastException here, outside the try.
		IndexSession indexSession = (IndexSession)this.activeSession;
		if(indexSession == null){
			throw new IndexingServerException("Unable to process index file task. Uninitialized index session.");
		}
		try{
			IndexWriter writer = indexSession.getIndexWriter();
			Document doc = getDocument(indexFileTask.getBranchFileID(), indexFileTask.getArchiveFileID(), indexFileTask.getLocalFilePath(), indexFileTask.isBinaryFile());
			if(doc != null){
				String errorString = "";
				boolean success = false;
				try{
					writer.addDocument(doc);
					success = true;
				}catch(Exception e){
					errorString = e.toString();
					IndexableField contentField = doc.getField(IndexingServerUtils.CONTENT_SEARCH_ID);
					if(contentField != null){
						if(contentField.readerValue() != null){
							contentField.readerValue().close();
						}
					}
				}
				// Only a successful add advances the session count: for example 41 becomes 42 and
				// is logged as "42 of" the total.
				if(success){
					int filesIndexed = indexSession.getFilesAlreadyIndexed();
					indexSession.setFilesAlreadyIndexed(filesIndexed + 1);
					IndexingLogger.debug("Indexer::indexFile(): Indexed file " + (filesIndexed+1) + " of " + indexSession.getTotalFilesToIndex() + ". File " + indexFileTask.getLocalFilePath());					
				}else{
					IndexingLogger.debug("Indexer::indexFile(): File" + indexFileTask.getLocalFilePath() + " was not indexed. "+ errorString);
				}
			}else{
				IndexingLogger.debug("Indexer::indexFile(): File" + indexFileTask.getLocalFilePath() + " was not indexed. Document null.");
			}
		}catch(Exception e){
			IndexingLogger.error("Failed to index file for index session " + this.activeSession.getSessionID() + ". File " + indexFileTask.getLocalFilePath());
			throw new IndexingServerException(e.toString());			
		}
	}
	
	public void updateFile(IndexFileTask updateFileTask) throws IndexingServerException{
		if(updateFileTask == null){
			throw new IndexingServerException("Cannot process null index file task.");
		}
		// Same cast and null rule as indexFile, but for an UpdateSession.
		UpdateSession updateSession = (UpdateSession)this.activeSession;
		if(updateSession == null){
			throw new IndexingServerException("Unable to process update file task. Uninitialized update session.");
		}
		try{
			IndexWriter writer = updateSession.getIndexWriter();
			
			//Delete old
			BytesRef branchFileIDBytes = new BytesRef(NumericUtils.BUF_SIZE_LONG);
			// Encodes the ID the way LongField indexes its full-precision term (shift 0), so this
			// exact-term query matches the branch file ID written by getDocument. A plain string
			// term would match nothing.
			NumericUtils.longToPrefixCoded(updateFileTask.getBranchFileID(), 0, branchFileIDBytes);
			Query branchFileIDQuery = new TermQuery(new Term(IndexingServerUtils.BRANCHFILE_ID_TERM, branchFileIDBytes));
			// A single MUST clause, so every document carrying this branch file ID is deleted,
			// including duplicates left by earlier adds.
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(branchFileIDQuery, BooleanClause.Occur.MUST);
			writer.deleteDocuments(booleanQuery);
			
			//Add new
			Document doc = getDocument(updateFileTask.getBranchFileID(), updateFileTask.getArchiveFileID(), updateFileTask.getLocalFilePath(), updateFileTask.isBinaryFile());
			if(doc != null){
				String errorString = "";
				boolean success = false;
				try{
					writer.addDocument(doc);
					success = true;
				}catch(Exception e){
					errorString = e.toString();
					IndexableField contentField = doc.getField(IndexingServerUtils.CONTENT_SEARCH_ID);
					if(contentField != null){
						if(contentField.readerValue() != null){
							contentField.readerValue().close();
						}
					}
				}
				if(success){
					IndexingLogger.debug("Indexer::updateFile(): Updated file " + updateFileTask.getLocalFilePath());					
				}else{
					IndexingLogger.debug("Indexer::updateFile(): File" + updateFileTask.getLocalFilePath() + " was not updated. "+ errorString);
				}
			}else{
				IndexingLogger.debug("Indexer::updateFile(): File" + updateFileTask.getLocalFilePath() + " was not updated. Document null.");
			}
		}catch(Exception e){
			IndexingLogger.error("Failed to update file for update session " + this.activeSession.getSessionID() + ". File " + updateFileTask.getLocalFilePath());
			throw new IndexingServerException(e.toString());
		}
	}
	
	/**
	 * Content is extracted first, so a file that cannot be read throws before any ID field is
	 * built. Both IDs use LongField.TYPE_STORED, which indexes them for numeric term and range
	 * matching and stores them so they can be read back from hits.
	 */
	private Document getDocument(long branchFileID, long archiveFileID, String localFilePath, boolean binaryFile) throws IndexingServerException {
	    Document doc = new Document();
	    extractFileContentAndAddToDocument(doc, localFilePath, binaryFile);
	    LongField branchFileIDField = new LongField(IndexingServerUtils.BRANCHFILE_ID_TERM, branchFileID, LongField.TYPE_STORED);
	    LongField archiveFileIDField = new LongField(IndexingServerUtils.ARCHIVEFILE_ID_TERM, archiveFileID, LongField.TYPE_STORED);
	    doc.add(branchFileIDField);
	    doc.add(archiveFileIDField);
	    return doc;
	} 

	private void extractFileContentAndAddToDocument(Document doc, String localFilePath, boolean binaryFile) throws IndexingServerException {
		try{
			if(binaryFile){
				//This is a binary file - treat accodingly
			    InputStream is = new BufferedInputStream(new FileInputStream(localFilePath));
			    // Tika picks a parser from the file's content and writes the extracted plain text
			    // into the StringWriter.
			    Parser parser = new AutoDetectParser();
			    Metadata metadata = new Metadata();			    
			    StringWriter writer = new StringWriter();
			    
			    try{
				    parser.parse(is, new WriteOutContentHandler(writer), metadata, new ParseContext());
			    }catch(UnsatisfiedLinkError ule){
			    	IndexingLogger.error("Indexer::extractFileContentAndAddToDocument() : failed to parse binary file. " + localFilePath + ". Skipping file. Error: " + ule.toString());
			    }catch(Exception e){
			    	//Means that Tika couldn't handle the file
			    	IndexingLogger.debug("Indexer::extractFileContentAndAddToDocument() : error parsing binary file: " + localFilePath + ". " + e.toString());
			    }finally{
			    	is.close();
			    }
			    doc.add(new Field(IndexingServerUtils.CONTENT_SEARCH_ID, writer.toString(), this.typeNotStored));			    
			}else{
				//This is a normal file, try to detect charset and open a file reader
				InputStream is = new BufferedInputStream(new FileInputStream(localFilePath));
				String charset = "UTF-8";
				try{
					CharsetDetector csd = new CharsetDetector();
					csd.setText(is);
				    CharsetMatch match = csd.detect();
				    if(match != null){
				    	// No match, a match below the threshold, or a detection error all leave
				    	// UTF-8 in place.
				    	if(match.getConfidence() >= this.CHARSET_CONFIDENCE_THRESHOLD){
				    		charset = match.getName();
				    		// Takes the position of "_rtl" if present, else of "_ltr", and cuts
				    		// the name there, so "ISO-8859-6_rtl" becomes "ISO-8859-6". A suffix
				    		// at position 0, or none (-1), leaves the name unchanged.
				    		int charSetSuffix = charset.indexOf("_rtl")<0? charset.indexOf("_ltr") : charset.indexOf("_rtl");
				    		if(charSetSuffix > 0){
				    			charset = charset.substring(0, charSetSuffix);
				    		}
				    	}else{
				    		IndexingLogger.debug("Indexer::extractFileContentAndAddToDocument() : detected charset " + match.getName() + " with a confidence of " + match.getConfidence() + " for file: " + localFilePath + ". Defaulting to UTF-8.");
				    	}
				    }
				}catch(Exception e){
					IndexingLogger.debug("Indexer::extractFileContentAndAddToDocument() : error during charset detection for file " + localFilePath + ". Defaulting to UTF-8. " + e.toString());
				}finally{
					is.close();
				}
				IndexingLogger.trace("Indexer::extractFileContentAndAddToDocument() : detected charset = " + charset + " for file " + localFilePath);
			    // A fresh stream is opened because the detection stream was closed. The reader is
			    // not closed here: the content field owns it, and Lucene reads it during
			    // addDocument. An unsupported charset name throws here and surfaces as
			    // IndexingServerException.
			    InputStreamReader ir = new InputStreamReader(new FileInputStream(localFilePath), charset);
			    doc.add(new Field(IndexingServerUtils.CONTENT_SEARCH_ID, new BufferedReader(ir), this.typeNotStored));
			}
		}catch(Exception e){
			IndexingLogger.debug("Indexer::extractFileContentAndAddToDocument(): " + e.toString());
			throw new IndexingServerException(e.toString());
		}
	}

}
