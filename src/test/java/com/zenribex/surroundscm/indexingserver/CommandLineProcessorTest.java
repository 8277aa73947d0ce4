/*
 * Checks how the command-line parser fills the static Configuration: the four mandatory options
 * alone, each of them left out in turn, the optional thread counts and debug flag, and malformed
 * numbers. Configuration is reset before each test because every parse writes shared static state,
 * and a logger is constructed once before any test runs.
 */
package com.zenribex.surroundscm.indexingserver;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandLineProcessorTest {
	private static final List<String> MANDATORY = Arrays.asList(
			"-scmServerUUID=uuid-1", "-logDirectory=/var/log/idx", "-storageDirectory=/srv/idx", "-listeningPort=4902");

	@BeforeAll
	static void logger() {
		new IndexingLogger(null, false, true);
	}

	@BeforeEach
	void reset() {
		Configuration.reset();
	}

	/**
	 * Converts the list to the String array the parser takes and parses it, letting any exception
	 * reach the caller.
	 */
	static void parse(List<String> args) throws Exception {
		new CommandLineProcessor(args.toArray(new String[0])).parseCLIParameters();
	}

	/**
	 * Returns a fresh copy of the mandatory options with the extras appended, so MANDATORY, a
	 * fixed-size list, is never modified.
	 */
	static List<String> with(String... more) {
		List<String> args = new ArrayList<String>(MANDATORY);
		args.addAll(Arrays.asList(more));
		return args;
	}

	@Test
	void mandatoryOptionsFillTheConfigurationWithDefaultThreads() throws Exception {
		parse(MANDATORY);
		assertEquals("uuid-1", Configuration.getSCMServerUUID());
		assertEquals("/var/log/idx", Configuration.getLogDirectory());
		assertEquals("/srv/idx", Configuration.getStorageDirectory());
		assertEquals(4902, Configuration.getListeningPort());
		assertEquals(10, Configuration.getIOThreads());
		assertEquals(10, Configuration.getWorkerThreads());
		assertFalse(Configuration.getEnableDebug());
	}

	@Test
	void eachMandatoryOptionIsRequired() {
		for (String option : MANDATORY) {
			List<String> args = new ArrayList<String>(MANDATORY);
			args.remove(option);
			assertThrows(Exception.class, () -> parse(args), option);
		}
	}

	@Test
	void threadCountsAndDebugAreRead() throws Exception {
		parse(with("-ioThreads=3", "-workerThreads=4", "-debug"));
		assertEquals(3, Configuration.getIOThreads());
		assertEquals(4, Configuration.getWorkerThreads());
		assertTrue(Configuration.getEnableDebug());
	}

	@Test
	void nonNumericValuesAreRejected() {
		// Keeps the first three mandatory options and replaces the port with a non-numeric value;
		// the port must then still be 0, so a failed parse stores no partial value.
		List<String> port = new ArrayList<String>(MANDATORY.subList(0, 3));
		port.add("-listeningPort=49a2");
		assertThrows(Exception.class, () -> parse(port));
		assertEquals(0, Configuration.getListeningPort());
		assertThrows(NumberFormatException.class, () -> parse(with("-workerThreads=many")));
	}
}
