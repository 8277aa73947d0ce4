/*
 * Parses the process arguments with Apache Commons CLI and copies the values into the static
 * Configuration settings. The constructor keeps the raw arguments and builds the option set.
 * parseCLIParameters must be called afterwards to parse and apply them, and it throws when the
 * mandatory values are absent. The version flag prints the version and ends the process before any
 * other check. printUsage renders help from the same option set.
 */
package com.zenribex.surroundscm.indexingserver;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class CommandLineProcessor {

    /**
     * Each constant is the option name as typed after a single dash, as in the usage text example
     * "-listeningPort=4902".
     */
    private final static String SCM_SERVER_UUID_OPTION = "scmServerUUID";
    private final static String LOG_DIRECTORY_OPTION = "logDirectory";
    private final static String STORAGE_DIRECTORY_OPTION = "storageDirectory";
    private final static String LISTENING_PORT_OPTION = "listeningPort";
    private final static String IO_THREADS_OPTION = "ioThreads";
    private final static String WORKER_THREADS_OPTION = "workerThreads";
    private final static String VERSION_OPTION = "version";
    private final static String DEBUG_OPTION = "debug";

    private final String[] args;
    /**
     * Filled once by the constructor and shared by parsing and printUsage, so the help text lists
     * exactly the options the parser accepts.
     */
    private final Options options = new Options();

    public CommandLineProcessor(String[] args) {
        this.args = args;
        initializeCLIOptions();
    }

    private void initializeCLIOptions() {
        // Options are not marked required, so the parser never rejects a missing one. Presence of
        // the four mandatory values is checked later in initializeWithCLIParameters, which lets
        // "-version" be used on its own.
        Option optServerUUID = new Option(SCM_SERVER_UUID_OPTION, true, "Server uuid used for authentication.");
        optServerUUID.setRequired(false);
        Option optLogDirectory = new Option(LOG_DIRECTORY_OPTION, true, "Directory where logs are stored.");
        optLogDirectory.setRequired(false);
        Option optStorageDirectory = new Option(STORAGE_DIRECTORY_OPTION, true, "Index storage directory.");
        optStorageDirectory.setRequired(false);
        Option optListeningPort = new Option(LISTENING_PORT_OPTION, true, "Port number to listen on.");
        optListeningPort.setRequired(false);
        Option optIOThreads = new Option(IO_THREADS_OPTION, true, "Number of I/O threads.");
        optIOThreads.setRequired(false);
        Option optWorkerThreads = new Option(WORKER_THREADS_OPTION, true, "Number of worker threads.");
        optWorkerThreads.setRequired(false);

        // Version and debug take no argument, so only their presence is tested.
        Option optVersion = new Option(VERSION_OPTION, false, "Display version information.");
        optWorkerThreads.setRequired(false);
        Option optDebug = new Option(DEBUG_OPTION, false, "Enable debug output in log.");
        optDebug.setRequired(false);

        options.addOption(optServerUUID);
        options.addOption(optLogDirectory);
        options.addOption(optStorageDirectory);
        options.addOption(optListeningPort);
        options.addOption(optIOThreads);
        options.addOption(optWorkerThreads);
        options.addOption(optVersion);
        options.addOption(optDebug);
    }

    /**
     * Parser errors, such as an unknown option, propagate from parse unchanged. A false result
     * from validation is logged with the raw arguments and becomes a generic "Invalid parameters."
     * exception.
     */
    public void parseCLIParameters() throws Exception {
        CommandLineParser parser = new GnuParser();
        CommandLine cmd = parser.parse(options, args);
        boolean valid = initializeWithCLIParameters(cmd);
        if (!valid) {
            IndexingLogger.debug("CommandLineProcessor::parseCLIParameters(): initialization with parameters failed.\n Parameters: " + Arrays.toString(args));
            throw new Exception("Invalid parameters.");
        }
    }

    private boolean initializeWithCLIParameters(final CommandLine cmd) throws Exception {
        // Checked first, so "-version" alone prints and exits the JVM with status 0 even though
        // the mandatory options are absent. The printed text is whatever setVersionString stored
        // earlier, or "null" if it was never set.
        if (cmd.hasOption(VERSION_OPTION)) {
            System.out.println("\nSurround SCM Indexing Server version: " + Configuration.getVersionString() + "\n");
            System.exit(0);
        }

        // All four must be present. If any is missing, the method returns false without touching
        // Configuration, and the optional thread and debug options are not read.
        if (cmd.hasOption(SCM_SERVER_UUID_OPTION) && cmd.hasOption(LOG_DIRECTORY_OPTION)
                && cmd.hasOption(STORAGE_DIRECTORY_OPTION) && cmd.hasOption(LISTENING_PORT_OPTION))
        {
            Configuration.setSCMServerUUID(cmd.getOptionValue(SCM_SERVER_UUID_OPTION));
            Configuration.setLogDirectory(cmd.getOptionValue(LOG_DIRECTORY_OPTION));
            Configuration.setStorageDirectory(cmd.getOptionValue(STORAGE_DIRECTORY_OPTION));
            // UUID, log and storage directories are already stored before the port is parsed. Text
            // such as "49o2" fails here and is rethrown wrapped, leaving those three set. No range
            // check is made, so "-1" or "70000" is accepted as given.
            int port = 0;
            String listeningPort = cmd.getOptionValue(LISTENING_PORT_OPTION);
            try {
                port = Integer.parseInt(listeningPort);
            } catch (Exception e) {
                IndexingLogger.debug("CommandLineProcessor::initializeWithCLIParameters(): Failed to parse listening port parameter: " + listeningPort);
                throw new Exception(e);
            }

            Configuration.setListeningPort(port);

            // Integer.parseInt throws NumberFormatException on non-numeric text, and that
            // exception is not wrapped before it leaves parseCLIParameters. If an option is
            // absent, its count keeps the default of 10.
            if (cmd.hasOption(IO_THREADS_OPTION)) {
                String sIOThreads = cmd.getOptionValue(IO_THREADS_OPTION);
                if (sIOThreads != null) {
                    Configuration.setIOThreads(Integer.parseInt(sIOThreads));
                } else {
                    IndexingLogger.debug("CommandLineProcessor::initializeWithCLIParameters(): option " + IO_THREADS_OPTION + " null.");
                }
            }
            if (cmd.hasOption(WORKER_THREADS_OPTION)) {
                String sWorkerThreads = cmd.getOptionValue(WORKER_THREADS_OPTION);
                if (sWorkerThreads != null) {
                    Configuration.setWorkerThreads(Integer.parseInt(sWorkerThreads));
                } else {
                    IndexingLogger.debug("CommandLineProcessor::initializeWithCLIParameters(): option " + WORKER_THREADS_OPTION + " null.");
                }
            }
            // The flag can only turn debug on. A true value set earlier is never cleared here.
            if (cmd.hasOption(DEBUG_OPTION)) {
                Configuration.setEnableDebug(true);
            }
            return true;
        }

        return false;
    }

    public void printUsage() {
        HelpFormatter formatter = new HelpFormatter();
        // Prints to standard output. The first argument is the syntax line, followed by the option
        // descriptions.
        formatter.printHelp("java -jar IndexingServer.jar <options> \n\nUse the '=' to separate arguments. Example: -listeningPort=4902", options);

    }
}
