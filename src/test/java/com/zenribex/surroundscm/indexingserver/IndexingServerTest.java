/*
 * Exercises the indexing server end to end over its Thrift interface: one static server thread and
 * client are shared by ten ordered tests that check authorization by UUID, build an index for
 * branch 7 in an indexing session, drop a forced session for branch 8, search, read statistics,
 * update and roll back, reload indexes in a second IndexManager, destroy, and finally shut down.
 * Branch indexes are expected under storage/<branch name>/<id>, and the files to index are written
 * into the JUnit temporary directory.
 */
package com.zenribex.surroundscm.indexingserver;

import static org.junit.jupiter.api.Assertions.*;

import com.zenribex.surroundscm.thrift.Branch;
import com.zenribex.surroundscm.thrift.BranchIndexDetail;
import com.zenribex.surroundscm.thrift.BranchIndexInfo;
import com.zenribex.surroundscm.thrift.FileType;
import com.zenribex.surroundscm.thrift.IndexHealthType;
import com.zenribex.surroundscm.thrift.IndexStatusType;
import com.zenribex.surroundscm.thrift.IndexingService;
import com.zenribex.surroundscm.thrift.SearchBranchResult;
import com.zenribex.surroundscm.thrift.SearchOptions;
import com.zenribex.surroundscm.thrift.Status;
import com.zenribex.surroundscm.thrift.StatusCode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real server in-process on a free loopback port and calls it through the generated
 * client. The tests build on each other, so they run in order, shutdown last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IndexingServerTest {
	/**
	 * The UUID every call passes; any other value is expected to be refused.
	 */
	private static final String UUID = "8d3c5e1a-server";
	private static final String MAINLINE = "mainline-1";
	/**
	 * Update strings passed when sessions end and expected back unchanged in the index detail,
	 * also after a reload.
	 */
	private static final String LAST_UPDATE = "2026-01-02 03:04:05";
	private static final String UPDATED = "2026-02-03 04:05:06";

	/**
	 * Static, so one temporary directory serves the whole class and holds logs, storage and the
	 * files to index.
	 */
	@TempDir
	static Path dir;
	static int port;
	static Thread serverThread;
	static TTransport transport;
	static IndexingService.Client client;

	@BeforeAll
	static void startServer() throws Exception {
		// Binds port 0 on loopback to learn a free port, then releases it so that the server can
		// bind it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String[] args = { "-scmServerUUID=" + UUID, "-logDirectory=" + dir.resolve("log"),
				"-storageDirectory=" + dir.resolve("storage"), "-listeningPort=" + port, "-ioThreads=2", "-workerThreads=2" };
		// startup is expected to block while serving; shutdownStopsServing later waits for this
		// thread to end.
		serverThread = new Thread(() -> {
			try {
				IndexingServer.getInstance().startup(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		serverThread.start();
		client = connect();
	}

	static IndexingService.Client connect() throws Exception {
		// Retries every 100 ms; the attempt with i equal to 100, the 101st, rethrows its
		// TException, so the wait lasts about ten seconds at most.
		for (int i = 0; ; i++) {
			try {
				transport = new TFramedTransport(new TSocket("127.0.0.1", port));
				transport.open();
				return new IndexingService.Client(new TBinaryProtocol(transport));
			} catch (TException e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void close() {
		transport.close();
	}

	/**
	 * Every test branch is on MAINLINE; only the id varies, and it names the storage subdirectory.
	 */
	static Branch branch(long id) {
		return new Branch(MAINLINE, id);
	}

	/**
	 * Writes the text as UTF-8 into the temporary directory and returns the path that the server
	 * is asked to index.
	 */
	static String file(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return p.toString();
	}

	/**
	 * The server's error message becomes the assertion message, so a failure shows why the call
	 * was refused.
	 */
	static void assertSuccess(Status status) {
		assertEquals(StatusCode.SUCCESS, status.getStatusCode(), status.getErrorMessage());
	}

	/**
	 * Always searches branch 7 and returns branch file ids; a null result becomes an empty list,
	 * so callers can compare against emptyList.
	 */
	static List<Long> search(String phrase, boolean wildcard, boolean regex, int limit) throws Exception {
		var response = client.searchBranch(UUID, branch(7), new SearchOptions(phrase, wildcard, regex, limit));
		assertSuccess(response.getStatus());
		SearchBranchResult result = response.getResult();
		return result == null ? Collections.emptyList() : result.getBranchFileIds();
	}

	/**
	 * Returns null when the server reports no info for the branch, which later tests use as proof
	 * that the index is gone.
	 */
	static BranchIndexInfo info(long id) throws Exception {
		var response = client.branchIndexesInfo(UUID, Arrays.asList(branch(id)));
		assertSuccess(response.getStatus());
		return response.getBranchIndexesInfo().isEmpty() ? null : response.getBranchIndexesInfo().get(0);
	}

	@Test
	@Order(1)
	void testConnectionChecksTheServerUUID() throws Exception {
		assertSuccess(client.testConnection(UUID).getStatus());
		// A different UUID still gets a reply, with FAILURE status and an authorization message,
		// not a transport error.
		Status status = client.testConnection("someone-else").getStatus();
		assertEquals(StatusCode.FAILURE, status.getStatusCode());
		assertTrue(status.getErrorMessage().contains("Authorization failure"), status.getErrorMessage());
	}

	@Test
	@Order(2)
	void indexingServerInfoAndLogContent() throws Exception {
		var info = client.indexingServerInfo(UUID);
		assertSuccess(info.getStatus());
		assertEquals("[Development Mode]", info.getVersionString());
		assertTrue(info.getMemoryUsage() > 0);

		var log = client.indexingServerLogContent(UUID);
		assertSuccess(log.getStatus());
		// The reply names a copy of the log, which is read, deleted, and must contain the startup
		// lines.
		File copy = new File(log.getLogFilePath());
		String text = Files.readString(copy.toPath());
		copy.delete();
		assertTrue(text.contains("Logger initialized.") && text.contains("Listening on port " + port), text);
	}

	@Test
	@Order(3)
	void indexingSessionBuildsTheIndex() throws Exception {
		// Announces three files for branch 7; while this session is open, a second start, for
		// branch 8, must fail.
		var start = client.startIndexingSessionForBranch(UUID, branch(7), 3);
		assertSuccess(start.getStatus());
		String session = start.getSessionId();
		assertEquals(StatusCode.FAILURE, client.startIndexingSessionForBranch(UUID, branch(8), 1).getStatus().getStatusCode());

		assertSuccess(client.indexFileForIndexingSession(UUID, session, 1, 11, file("a.txt", "alpha beta gamma"), FileType.TEXT).getStatus());
		assertSuccess(client.indexFileForIndexingSession(UUID, session, 2, 12, file("b.txt", "delta epsilon alpha"), FileType.TEXT).getStatus());
		BranchIndexInfo info = info(7);
		assertEquals(IndexStatusType.INPROGRESS, info.getStatus());
		// Two of the three announced files are indexed: 200 / 3 is 66.67, and 66 is expected.
		assertEquals(66, info.getProgressValue());

		// A Word document written with Apache POI and sent as BINARY, so the server has to extract
		// its text; the later theta search finds its branch file id 3.
		Path docx = dir.resolve("c.docx");
		try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx.toFile())) {
			doc.createParagraph().createRun().setText("zeta theta");
			doc.write(out);
		}
		assertSuccess(client.indexFileForIndexingSession(UUID, session, 3, 13, docx.toString(), FileType.BINARY).getStatus());
		// An unknown session id is refused both for indexing and for ending, and the open session
		// stays usable.
		assertEquals(StatusCode.FAILURE, client.indexFileForIndexingSession(UUID, "wrong", 4, 14, docx.toString(), FileType.TEXT).getStatus().getStatusCode());
		assertEquals(StatusCode.FAILURE, client.endIndexingSessionForBranch(UUID, "wrong", LAST_UPDATE, false).getStatus().getStatusCode());

		assertSuccess(client.endIndexingSessionForBranch(UUID, session, LAST_UPDATE, false).getStatus());
		assertEquals(IndexStatusType.COMPLETED, info(7).getStatus());
		assertEquals(Arrays.asList(3L), search("theta", false, false, 0));
	}

	@Test
	@Order(4)
	void forcedEndOfIndexingSessionLeavesNoIndex() throws Exception {
		// Branch 8 can start now that branch 7's session has ended; indexing a single file already
		// creates its storage directory.
		var start = client.startIndexingSessionForBranch(UUID, branch(8), 1);
		assertSuccess(start.getStatus());
		assertSuccess(client.indexFileForIndexingSession(UUID, start.getSessionId(), 1, 1, file("d.txt", "lost words"), FileType.TEXT).getStatus());
		assertTrue(dir.resolve("storage").resolve(MAINLINE).resolve("8").toFile().exists());

		// A forced end passes no session id or update time and must drop the index completely: no
		// info and no directory.
		assertSuccess(client.endIndexingSessionForBranch(UUID, null, null, true).getStatus());
		assertNull(info(8));
		assertFalse(dir.resolve("storage").resolve(MAINLINE).resolve("8").toFile().exists());
	}

	@Test
	@Order(5)
	void searchBranchByPhraseWildcardAndExpression() throws Exception {
		// Phrase search keeps word order: beta gamma matches a.txt, id 1, but gamma beta matches
		// nothing.
		assertEquals(Arrays.asList(1L), search("beta gamma", false, false, 0));
		assertEquals(Collections.emptyList(), search("gamma beta", false, false, 0));
		// Wildcards * and ? match alpha in ids 1 and 2, a lone * matches nothing, the regex
		// matches epsilon only in id 2, and limit 1 keeps one of two hits.
		assertEquals(Arrays.asList(1L, 2L), search("alph*", true, false, 0));
		assertEquals(Arrays.asList(1L, 2L), search("?lpha", true, false, 0));
		assertEquals(Collections.emptyList(), search("*", true, false, 0));
		assertEquals(Arrays.asList(2L), search("eps.*n", false, true, 0));
		assertEquals(1, search("alpha", false, false, 1).size());
		assertEquals(Collections.emptyList(), search("omega", false, false, 0));

		var result = client.searchBranch(UUID, branch(7), new SearchOptions("alpha", false, false, 0)).getResult();
		assertEquals(Arrays.asList(11L, 12L), result.getArchiveFileIds());
		assertTrue(result.getHitScores().contains(100));

		// A branch name containing .. must be refused, and so must an id that has no index.
		assertEquals(StatusCode.FAILURE, client.searchBranch(UUID, new Branch("../..", 7), new SearchOptions("alpha", false, false, 0)).getStatus().getStatusCode());
		assertEquals(StatusCode.FAILURE, client.searchBranch(UUID, branch(99), new SearchOptions("alpha", false, false, 0)).getStatus().getStatusCode());

		// An unlimited search of an index without documents finds nothing.
		String session = client.startIndexingSessionForBranch(UUID, branch(9), 0).getSessionId();
		// Branch 9 announces zero files and ends at once, leaving an index without documents.
		assertSuccess(client.endIndexingSessionForBranch(UUID, session, LAST_UPDATE, false).getStatus());
		var none = client.searchBranch(UUID, branch(9), new SearchOptions("alpha", false, false, 0));
		assertSuccess(none.getStatus());
		assertNull(none.getResult());
		// The search is counted on another thread, so the test polls up to 100 times at 50 ms for
		// it before destroying branch 9.
		IndexManager manager = IndexingServer.getInstance().getIndexManager();
		for (int i = 0; i < 100 && manager.findBranchIndex(MAINLINE, "9").getNumberOfSearchesPerformed() < 1; i++) {
			Thread.sleep(50);
		}
		assertSuccess(client.destroyIndexForBranch(UUID, branch(9)).getStatus());
	}

	@Test
	@Order(6)
	void branchIndexesDetailReportsSearchStatistics() throws Exception {
		// Ten searches so far on branch 7; the statistics are recorded on another thread.
		IndexManager manager = IndexingServer.getInstance().getIndexManager();
		// The ten are the theta search, the eight helper searches and the direct alpha search of
		// the previous test; the searches on ../.. and 99 do not count.
		for (int i = 0; i < 100 && manager.findBranchIndex(MAINLINE, "7").getNumberOfSearchesPerformed() < 10; i++) {
			Thread.sleep(50);
		}
		BranchIndex cached = manager.findBranchIndex(MAINLINE, "7");
		assertEquals(10, cached.getNumberOfSearchesPerformed());

		var response = client.branchIndexesDetail(UUID, Arrays.asList(branch(7)));
		assertSuccess(response.getStatus());
		BranchIndexDetail detail = response.getBranchIndexesDetail().get(0);
		assertEquals(IndexHealthType.HEALTHY, detail.getHealth());
		// The expected average is derived from the cached index's own total, so it matches however
		// long the searches took.
		assertEquals(cached.getTotalSearchTimeInMilliseconds() / 10, detail.getAvgSearchTime());
		assertEquals(LAST_UPDATE, detail.getLastUpdate());
		assertEquals(cached.getIndexStorageLocation(), detail.getIndexLocation());

		// An empty branch list gives FAILURE with a fixed message rather than an empty detail
		// list.
		Status empty = client.branchIndexesDetail(UUID, new ArrayList<Branch>()).getStatus();
		assertEquals(StatusCode.FAILURE, empty.getStatusCode());
		assertTrue(empty.getErrorMessage().contains("Branch list is either null or empty"));
	}

	@Test
	@Order(7)
	void updateSessionReplacesAFileOrRollsBack() throws Exception {
		// Replacing file 1 with a2.txt removes its old words and adds the new ones once the update
		// session ends unforced.
		var start = client.startUpdateSessionForBranch(UUID, branch(7));
		assertSuccess(start.getStatus());
		assertSuccess(client.updateFileForUpdateSession(UUID, start.getSessionId(), 1, 21, file("a2.txt", "omega psi"), FileType.TEXT).getStatus());
		assertSuccess(client.endUpdateSessionForBranch(UUID, start.getSessionId(), UPDATED, false).getStatus());
		assertEquals(Collections.emptyList(), search("beta gamma", false, false, 0));
		assertEquals(Arrays.asList(1L), search("omega", false, false, 0));

		// The second update is ended forced with no session id, which rolls it back: file 2 keeps
		// its old words and chi is not found.
		start = client.startUpdateSessionForBranch(UUID, branch(7));
		assertSuccess(client.updateFileForUpdateSession(UUID, start.getSessionId(), 2, 22, file("b2.txt", "chi"), FileType.TEXT).getStatus());
		assertSuccess(client.endUpdateSessionForBranch(UUID, null, null, true).getStatus());
		assertEquals(Arrays.asList(2L), search("delta epsilon", false, false, 0));
		assertEquals(Collections.emptyList(), search("chi", false, false, 0));

		// An update session needs an existing index, and branch 99 has none.
		assertEquals(StatusCode.FAILURE, client.startUpdateSessionForBranch(UUID, branch(99)).getStatus().getStatusCode());
	}

	@Test
	@Order(8)
	void newIndexManagerReloadsIndexesAndMarksDamagedOnesCorrupt() throws Exception {
		// Fakes a damaged index: a directory for mainline-2/5 holding a single three-byte file.
		Path damaged = dir.resolve("storage").resolve("mainline-2").resolve("5");
		Files.createDirectories(damaged);
		Files.write(damaged.resolve("_0.cfs"), new byte[] { 1, 2, 3 });

		// A second IndexManager over the same storage must rediscover both remaining indexes from
		// disk; it is stopped in finally so that it is released even when an assertion fails.
		IndexManager manager = new IndexManager(Configuration.getStorageDirectory());
		try {
			List<BranchIndexInfo> all = manager.getBranchIndexesInfo(null);
			assertEquals(2, all.size(), all.toString());
			assertEquals(IndexStatusType.COMPLETED, manager.getBranchIndexesInfo(Arrays.asList(branch(7))).get(0).getStatus());
			BranchIndexDetail detail = manager.getBranchIndexDetail(Arrays.asList(branch(7))).get(0);
			assertEquals(UPDATED, detail.getLastUpdate());
			assertEquals(IndexHealthType.HEALTHY, detail.getHealth());
			assertEquals(IndexHealthType.CORRUPT, manager.getBranchIndexDetail(Arrays.asList(new Branch("mainline-2", 5))).get(0).getHealth());
		} finally {
			manager.stopAndCleanup();
		}
	}

	@Test
	@Order(9)
	void destroyIndexForBranch() throws Exception {
		assertSuccess(client.destroyIndexForBranch(UUID, branch(7)).getStatus());
		assertNull(info(7));
		assertFalse(dir.resolve("storage").resolve(MAINLINE).resolve("7").toFile().exists());
		assertEquals(StatusCode.FAILURE, client.searchBranch(UUID, branch(7), new SearchOptions("omega", false, false, 0)).getStatus().getStatusCode());
	}

	@Test
	@Order(10)
	void shutdownStopsServing() throws Exception {
		// Shutdown with a wrong UUID surfaces as a TException, not as a FAILURE status, and the
		// connection is reopened before the real shutdown.
		assertThrows(TException.class, () -> client.shutdown("someone-else"));
		transport.close();
		client = connect();
		assertSuccess(client.testConnection(UUID).getStatus());

		try {
			client.shutdown(UUID);
		} catch (TException e) {
			// The server may close the connection before the reply is written.
		}
		// Waits up to ten seconds for startup to return, and then the port must refuse
		// connections.
		serverThread.join(10000);
		assertFalse(serverThread.isAlive());
		assertThrows(Exception.class, () -> new Socket("127.0.0.1", port).close());
	}
}
