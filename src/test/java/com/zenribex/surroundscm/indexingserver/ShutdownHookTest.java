/*
 * Starts the server in a separate JVM on the current classpath, waits for its log to report
 * listening, terminates the process, and expects the log to record the stop, so the server has to
 * log when the process is terminated and not only after a shutdown call.
 */
package com.zenribex.surroundscm.indexingserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShutdownHookTest {
	@TempDir
	Path dir;

	@Test
	void terminatedServerLogsItsShutdown() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), IndexingServer.class.getName(),
				"-scmServerUUID=u", "-logDirectory=" + dir, "-storageDirectory=" + dir.resolve("storage"), "-listeningPort=" + port)
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		Path log = dir.resolve("IndexingServer.log");
		// Polls every 100 ms, up to 300 times (about thirty seconds), and reads the log only once
		// it exists.
		for (int i = 0; i < 300 && !(Files.exists(log) && Files.readString(log).contains("Listening on port")); i++) {
			Thread.sleep(100);
		}
		server.destroy();
		server.waitFor();
		String text = Files.readString(log);
		assertTrue(text.contains("Listening on port"), text);
		assertTrue(text.contains("Server stopped."), text);
	}
}
