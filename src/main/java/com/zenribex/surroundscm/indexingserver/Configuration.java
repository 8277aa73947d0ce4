/*
 * Holds the server's runtime settings in static fields shared across the whole process.
 * CommandLineProcessor writes them at startup, and other code reads them through the getters. Only
 * reset is synchronized; the individual setters and getters are not.
 */
package com.zenribex.surroundscm.indexingserver;

import java.io.File;

/**
 * Configuration container initialized with CLI parameters.
 */
public class Configuration {

    /**
     * File name joined onto logDirectory by getLogFilePath.
     */
    private final static String LOG_FILE = "IndexingServer.log";
    /**
     * Used as the default for both thread counts when no value is given, and again by reset.
     */
    private final static int THRIFT_THREADS_DEFAULT = 10;

    private static String versionString = null;
    private static String scmServerUUID = null;
    private static String logDirectory = null;
    private static String storageDirectory = null;
    /**
     * Stays 0 until setListeningPort is called.
     */
    private static int listeningPort = 0;
    private static int ioThreads = THRIFT_THREADS_DEFAULT;
    private static int workerThreads = THRIFT_THREADS_DEFAULT;
    private static boolean enableDebug = false;

    /**
     * Restores the same values as the field initializers, including clearing versionString.
     */
    public static synchronized void reset() {
        versionString = null;
        scmServerUUID = null;
        logDirectory = null;
        storageDirectory = null;
        listeningPort = 0;
        ioThreads = THRIFT_THREADS_DEFAULT;
        workerThreads = THRIFT_THREADS_DEFAULT;
        enableDebug = false;
    }

    public static void setSCMServerUUID(String uuid) {
        scmServerUUID = uuid;
    }

    public static String getSCMServerUUID() {
        return scmServerUUID;
    }

    public static void setLogDirectory(String path) {
        logDirectory = path;
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    public static String getLogFilePath() {
        // With logDirectory "/var/log" on Unix, the result is "/var/log/IndexingServer.log". If
        // logDirectory is still null, java.io.File treats the parent as absent and returns just
        // "IndexingServer.log".
        final File logFilePath = new File(logDirectory, LOG_FILE);
        return logFilePath.toString();
    }

    public static void setStorageDirectory(String path) {
        storageDirectory = path;
    }

    public static String getStorageDirectory() {
        return storageDirectory;
    }

    public static void setListeningPort(int port) {
        listeningPort = port;
    }

    public static int getListeningPort() {
        return listeningPort;
    }

    public static void setIOThreads(int threads) {
        ioThreads = threads;
    }

    public static int getIOThreads() {
        return ioThreads;
    }

    public static void setWorkerThreads(int threads) {
        workerThreads = threads;
    }

    public static int getWorkerThreads() {
        return workerThreads;
    }

    public static void setVersionString(String version) {
        versionString = version;
    }

    public static String getVersionString() {
        return versionString;
    }

    public static void setEnableDebug(boolean debug) {
        enableDebug = debug;
    }

    public static boolean getEnableDebug() {
        return enableDebug;
    }
}
