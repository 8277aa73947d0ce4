/*
 * Runs one content search over a branch's Lucene index on disk and returns the matching file IDs
 * with relative scores. The constructor only stores its inputs. performSearch resolves
 * storage/mainline/branch, checks that this path stays under the storage root, builds a
 * regular-expression, wildcard or exact-phrase query, and collects hits sorted by branch file ID.
 * The hits then become three parallel lists. After a search that completes, the elapsed time is
 * queued on a background thread as a branch index update task. A corrupt index is first handed to
 * the IndexManager, and the error is then rethrown.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingServerException;
import com.zenribex.surroundscm.thrift.SearchBranchResult;
import com.zenribex.surroundscm.thrift.SearchOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.analyzing.AnalyzingQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RegexpQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class Searcher {

	private String storageDirectory = null;
	private String mainlineUUID = null;
	private String branchID = null;
	private SearchOptions searchOptions = null;
	
	public Searcher(String storageDirectory, String mainlineUUID, String branchID, SearchOptions searchOptions){
		this.storageDirectory = storageDirectory;
		this.mainlineUUID = mainlineUUID;
		this.branchID = branchID;
		this.searchOptions = searchOptions;
	}
	
	/**
	 * Every failure, including a missing index directory or a bad query, comes out as
	 * IndexingServerException carrying the original toString() text. Statistics are recorded only
	 * when no exception escapes. The result may be null when there are no hits.
	 */
	public SearchBranchResult performSearch() throws IndexingServerException, IOException {
		SearchBranchResult result = null;
		IndexReader indexReader = null;
		// Timing starts before the index is opened, so opening time counts toward the recorded
		// search time.
		Date searchStart = new Date();
		try {
			String mainlineDirectory = FilenameUtils.concat(storageDirectory, mainlineUUID);
			String indexDirectory = FilenameUtils.concat(mainlineDirectory, branchID);
			File indexDirectoryFile = new File(indexDirectory);
			// The check runs before anything is opened, so a mainline or branch ID containing ".."
			// or separators cannot point the reader outside storage.
			checkInsideStorageDirectory(indexDirectoryFile);
			indexReader = DirectoryReader.open(FSDirectory.open(indexDirectoryFile));
			IndexSearcher indexSearcher = new IndexSearcher(indexReader);
			
			//Get search parameters from SearchOptions
			String searchPhrase = searchOptions.getSearchPhrase();
			int searchLimitFromSurround = searchOptions.getSearchLimit();
			// The number of documents that have the content field caps how many hits an unlimited
			// search can return.
			int totalDocumentsInIndex = indexReader.getDocCount(IndexingServerUtils.CONTENT_SEARCH_ID);
			
			//If search limit is unlimited, use totalDocumentsInIndex; the collector needs at least one slot
			int limit = ((searchLimitFromSurround == 0) ? Math.max(1, totalDocumentsInIndex) : searchLimitFromSurround);
	
			//collect TopDocs ordered by BranchFileID
			Sort sort = new Sort(new SortField(IndexingServerUtils.BRANCHFILE_ID_TERM, SortField.Type.LONG));
			// Both score-tracking flags are set because sorting by a field otherwise leaves scores
			// unset, while processHits divides each score by the max score.
			TopFieldCollector topFieldCollector = TopFieldCollector.create(sort, limit, true, true, true, true);
			result = processSearch(indexSearcher, topFieldCollector, searchPhrase, searchOptions.isWildcard(), searchOptions.isRegularExpression());	
			// Closing and clearing the reader here means the finally block only closes it when an
			// exception skipped this step.
			indexReader.close();
			indexReader = null;
		}
		catch (CorruptIndexException cie) {
			//Let the index manager deal with the corrupt index
			IndexingServer.getInstance().getIndexManager().handleCorruptIndexException(mainlineUUID, branchID);
			
			// Reached for a CorruptIndexException thrown from opening the reader or from inside
			// processSearch.
			IndexingLogger.error(cie.toString());
			throw new IndexingServerException(cie.toString());
		}
		catch(Exception e){
			// Also rewraps the IndexingServerException from the directory check and any query
			// ParseException.
			IndexingLogger.error(e.toString());
			throw new IndexingServerException(e.toString());
		}
		finally {
			if (indexReader != null) {
				IndexingLogger.debug("Searcher::performSearch(): indexReader not closed. Trying to close again.");
				try{
					indexReader.close();
					IndexingLogger.debug("Searcher::performSearch(): indexReader closed successfully.");					
				}
				catch(IOException ioe){
					IndexingLogger.error(ioe.toString());
					// A failing close inside finally throws this exception, which replaces any
					// exception already leaving the try block.
					throw new IndexingServerException(ioe.toString());
				}
			}
		}
		Date searchEnd = new Date();
		
		//Update the branch index statistics
		long searchTimeInMilliseconds = searchEnd.getTime() - searchStart.getTime();
		updateBranchIndexStatistics(searchTimeInMilliseconds);
		
		return result;
	}
	
	private void checkInsideStorageDirectory(File indexDirectory) throws IOException, IndexingServerException {
		// Canonical paths resolve ".." and symbolic links on both sides before they are compared.
		String basePath = new File(storageDirectory).getCanonicalPath();
		// A trailing separator stops a sibling such as /data/store2 from passing as inside
		// /data/store. basePath already ends in a separator only when it is a filesystem root like
		// "/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String indexPath = indexDirectory.getCanonicalPath();
		// The storage root itself lacks the trailing separator, so an index path equal to the root
		// is rejected too.
		if (!indexPath.startsWith(prefix)) {
			throw new IndexingServerException("Searcher::performSearch(): Invalid index location for mainline " + mainlineUUID + " and branch " + branchID + ".");
		}
	}
	
	private SearchBranchResult processSearch(IndexSearcher indexSearcher, TopFieldCollector topFieldCollector, String searchPhrase, boolean wildcard, boolean regularExpression) throws IOException, IndexingServerException, ParseException{
		// The regular-expression path never uses this parser. It only serves the exact and
		// wildcard paths.
		QueryParser parser = new QueryParser(Version.LUCENE_45, IndexingServerUtils.CONTENT_SEARCH_ID, new StandardAnalyzer(Version.LUCENE_45));
		Query query;
		
		//Determine type of search
		if (regularExpression) {
			query = generateRegularExpressionQuery(searchPhrase);
		} else {
			if (wildcard) {
				query = generateWildcardQuery(parser, searchPhrase);
			}
			else {	//exact match
				query = generateExactMatchQuery(parser, searchPhrase);
			}
		}
		//Nothing left to search for
		if (query == null) {
			// Only the wildcard path yields null, when cleaning leaves an empty phrase. In that
			// case no search runs and the caller gets a null result.
			return null;
		}
		//Search
		indexSearcher.search(query, topFieldCollector);
	
		//Post process the hits
		TopDocs hits = topFieldCollector.topDocs();
		SearchBranchResult result = processHits(hits, indexSearcher);
		return result;
	}
	
	private Query generateExactMatchQuery(QueryParser parser, String searchPhrase) throws ParseException{
		// Escaping makes query-syntax characters literal, and the quotes turn the analyzed words
		// into one phrase query. For example, a+b becomes "a\+b", and the analyzer then splits it
		// into the adjacent terms a and b.
		String processedPhrase = QueryParser.escape(searchPhrase).trim();
		Query query = parser.parse("\"" + processedPhrase + "\"");
		return query;
	}
	
	private Query generateWildcardQuery(QueryParser parser, String searchPhrase) throws ParseException{
	
		//Process the phrase to replace all the other special characters with spaces
		String processedPhrase = processWildcardSearchPhrase(searchPhrase);
		if (processedPhrase.isEmpty() == true) {
			IndexingLogger.info("Searcher::generateWildcardQuery(): empty search phrase.");
			return null;
		}
		
		//First try for Wildcard query from AnalyzingQueryParser() and apply StandardAnalyzer() to tokenized results 
		AnalyzingQueryParser analyzingParser = new AnalyzingQueryParser(Version.LUCENE_45, IndexingServerUtils.CONTENT_SEARCH_ID, new StandardAnalyzer(Version.LUCENE_45));
		analyzingParser.setAllowLeadingWildcard(true);
		analyzingParser.setLowercaseExpandedTerms(true);
		Query query = null;
		boolean success = false;
		try{
			query = analyzingParser.parse(processedPhrase);
			success = true;
		}
		catch(ParseException pe){
			IndexingLogger.info("Searcher::generateWildcardQuery(): trouble parsing query " + searchPhrase + " " + pe.toString());
		}
		// The plain parser is tried only when the analyzing parser failed. A ParseException from
		// it propagates to performSearch.
		if (success == false) {	//Try to parse again with the plain QueryParser
			parser.setAllowLeadingWildcard(true);
			parser.setLowercaseExpandedTerms(true);
			query = parser.parse(processedPhrase);
		}
		
		return query;
	}
	
	private Query generateRegularExpressionQuery(String searchPhrase) throws ParseException{
		
		//We will query Lucene using a RegExp query against the content field
		String expression = searchPhrase.toLowerCase().trim();
		RegexpQuery query = new RegexpQuery(new Term(IndexingServerUtils.CONTENT_SEARCH_ID, expression));
		return query;
	}
	
	/**
	 * Keeps letters, digits, '?', '*' and '.', and turns every other character into a space.
	 * Wildcards left standing alone are then dropped, so "foo-*" becomes "foo".
	 */
	private String processWildcardSearchPhrase(String searchPhrase){
		
		String processedPhrase = "";	
		// Leading whitespace yields an empty first element. That element adds only a space, which
		// the final trim removes.
		String[] splitSearchPhrase = searchPhrase.split("\\s+");
		if (splitSearchPhrase != null) {
			for (int i = 0; i < splitSearchPhrase.length; i++){
				String processedSearchTerm = "";
				String searchTerm = splitSearchPhrase[i];
				if (searchTerm != null) {
					for (int j = 0; j < searchTerm.length(); j++){
						char c = searchTerm.charAt(j);
						if (Character.isLetterOrDigit(c) || c == '?' || c == '*' || c == '.') {
							processedSearchTerm += c;
						}
						else {
							processedSearchTerm += " ";
						}						
					}
										
					//Remove standalone wildcard characters between words
					processedSearchTerm = processedSearchTerm.trim();
					// Punctuation turned into spaces can isolate wildcards inside one term. For
					// example, x-*-y becomes "x * y" and then "x y".
					processedSearchTerm = processedSearchTerm.replace(" ? ", " "); 
					processedSearchTerm = processedSearchTerm.replace(" * ", " ");
					
					//Check for endings in wildcards
					if (processedSearchTerm.endsWith(" ?")) {
						processedSearchTerm = processedSearchTerm.substring(0, processedSearchTerm.length() - 2);
					}
					if (processedSearchTerm.endsWith(" *")) {
						processedSearchTerm = processedSearchTerm.substring(0, processedSearchTerm.length() - 2);
					}
					
					//Check for starts in wildcards
					if (processedSearchTerm.startsWith("? ")) {
						processedSearchTerm = processedSearchTerm.substring(2);
					}
					if (processedSearchTerm.startsWith("* ")) {
						processedSearchTerm = processedSearchTerm.substring(2);
					}
					
					//Check for single wildcard searches
					if (processedSearchTerm.equals("*")) {
						processedSearchTerm = "";
					}
					if (processedSearchTerm.equals("?")) {
						processedSearchTerm = "";
					}
				}
				// A term can now hold several words, such as "x y". The parser treats these as
				// separate clauses, and extra spaces left by empty terms are ignored.
				processedPhrase += (processedSearchTerm + " ");
			}
		}
		return processedPhrase.trim();
	}
	
	private  SearchBranchResult processHits(TopDocs hits, IndexSearcher indexSearcher) throws IOException, IndexingServerException {
		int totalHits = hits.totalHits;
		// No hits gives a null result rather than an empty one, and the handler passes that null
		// on to the client.
		if (totalHits <= 0) {
			IndexingLogger.debug("Searcher::processHits(): total hits is 0. Returning.");
			return null;
		}
		IndexingLogger.debug("Searcher::processHits(): total hits " + totalHits);
		SearchBranchResult result = new SearchBranchResult();
		// totalHits can exceed the number of returned scoreDocs when a limit applies, so these
		// values only size the lists.
		result.branchFileIds = new ArrayList<Long>(totalHits);
		result.archiveFileIds = new ArrayList<Long>(totalHits);
		result.hitScores = new ArrayList<Integer>(totalHits);
		
		//Scores are reported as a percentage of the best hit
		float maxScore = hits.getMaxScore();
		for (ScoreDoc scoreDoc : hits.scoreDocs){
			Document doc = indexSearcher.doc(scoreDoc.doc);
			String idBranchFileString = doc.get(IndexingServerUtils.BRANCHFILE_ID_TERM);
			String idArchiveFileString = doc.get(IndexingServerUtils.ARCHIVEFILE_ID_TERM);
			// A document without the ID fields makes parseLong throw. performSearch then reports
			// that as an IndexingServerException.
			long idBranchFile = Long.parseLong(idBranchFileString);
			long idArchiveFile = Long.parseLong(idArchiveFileString);
			int score = (int)((scoreDoc.score / maxScore) * 100.0f);				
			// The three lists stay aligned by index, one entry per hit, in branch-file-ID order.
			result.branchFileIds.add(new Long(idBranchFile));
			result.archiveFileIds.add(new Long(idArchiveFile));
			result.hitScores.add(new Integer(score));
		}
		return result;
	}
	
	private void updateBranchIndexStatistics(long searchTimeInMilliseconds) throws IndexingServerException {
		
		//Run this on a separate thread so the search returns without waiting for it
		Runnable updateStats = new Runnable(){
			@Override
			public void run() {				
				//Queue an update task to help record statistics about the branch index
				BranchIndexUpdateTask updateTask = new BranchIndexUpdateTask(mainlineUUID, branchID, searchTimeInMilliseconds);
				IndexingServer.getInstance().getIndexManager().queueBranchIndexUpdateTask(updateTask);
			}	
		};
		// A new thread starts for each search. An exception inside it, such as a null
		// IndexManager, stays on that thread and does not affect the returned result.
		new Thread(updateStats).start();
	}
}
