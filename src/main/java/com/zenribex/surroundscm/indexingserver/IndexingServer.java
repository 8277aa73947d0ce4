/*
 * Runs the indexing server as a singleton: startup performs a fixed sequence of initializations
 * and then blocks, serving Thrift requests until the server is stopped. The order matters, because
 * later steps read Configuration after the command line has been parsed, and the logger must exist
 * before anything logs. shutdown stops the Thrift server if it is serving and then asks the
 * IndexManager to stop and clean up. A ShutdownHookHandler is attached to the VM during startup
 * and can be detached again.
 */
package com.zenribex.surroundscm.indexingserver;

import com.zenribex.surroundscm.thrift.IndexingService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;

public class IndexingServer {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final IndexingServer INSTANCE = new IndexingServer();
    private static final ShutdownHookHandler shutdownHookHandler = new ShutdownHookHandler();
	private IndexingLogger logger = null;
	private IndexManager indexManager = null;
	private IndexingServiceHandler serviceHandler = null;
	private TServer thriftServer = null;
	
    private IndexingServer() { }
    public static IndexingServer getInstance() {
        return INSTANCE;
    }

    public static void main(String[] args) throws Exception {
        IndexingServer.getInstance().startup(args);
    }
    
	/**
	 * serve() blocks the calling thread, so startup does not return until the Thrift server stops.
	 */
	public void startup(String[] args) throws Exception, TTransportException {
		Thread.currentThread().setName("IndexingServer");
		this.initVersionString();
		this.initWithArguments(args);
		this.initLogger();
		this.initShutdownHook();
		this.initIndexManager();
		this.initThrift();
		IndexingLogger.info(Configuration.getIOThreads() + " I/O threads initialized.");
		IndexingLogger.info(Configuration.getWorkerThreads() + " worker threads initialized.");
		IndexingLogger.info("Listening on port " + Configuration.getListeningPort() + ".");
		this.thriftServer.serve();		
	}
	
	/**
	 * Synchronized, so concurrent calls do not interleave. The Thrift server is stopped only if it
	 * was created and is serving, while the index manager is asked to stop in every case.
	 */
	public synchronized void shutdown() {
		if(this.thriftServer != null){
			if(this.thriftServer.isServing()){
				IndexingLogger.info("Stopping Indexing Server... ");
				this.thriftServer.stop();
			}
		}
		this.indexManager.stopAndCleanup();
		IndexingLogger.info("Server stopped.");
		IndexingLogger.info("--------------------------------------------------------------------------------");
		IndexingLogger.info("");
	}
	
	private synchronized void initShutdownHook() {
        if (shutdownHookHandler != null) {
            shutdownHookHandler.attachToVM();
        }
	}

	public synchronized void detachShutdownHook() {
        if (shutdownHookHandler != null) {
	            shutdownHookHandler.detachFromVM();
        }
	}
	
	private void initVersionString() throws IOException{
		// For a class loaded from a jar, the resource URL has the form jar:file:<jar path>!/<class
		// path>. Everything up to and including the last "!" plus /META-INF/MANIFEST.MF addresses
		// that jar's manifest. No "!" means the class came from a directory.
		String pathToThisClass = IndexingServer.class.getResource("/com/zenribex/surroundscm/indexingserver/" + IndexingServer.class.getSimpleName() + ".class").toString();
		int jarSeparatorIndex = pathToThisClass.lastIndexOf("!");
		
		if(jarSeparatorIndex == -1){
			Configuration.setVersionString("[Development Mode]");
		}else{
			String manifestPath = pathToThisClass.substring(0, jarSeparatorIndex+1) + "/META-INF/MANIFEST.MF";

			URL manifestUrl = new URL(manifestPath);
			try (InputStream manifestStream = manifestUrl.openStream()) {
				Manifest manifest = new Manifest(manifestStream);
				Attributes attributes = manifest.getMainAttributes();
			
				// A missing attribute yields null, which is passed on as the version string.
				Configuration.setVersionString(attributes.getValue("IndexingServerVersion"));
			}
		}
	}
	
	private void initWithArguments(String[] args) throws Exception {
		CommandLineProcessor cliProcessor = new CommandLineProcessor(args);
		try {
			cliProcessor.parseCLIParameters();
		} catch (Exception e) {
			cliProcessor.printUsage();
			System.exit(0);
		}
	}

	private void initLogger() throws IOException {
		String logDirectory = Configuration.getLogDirectory();
		File logDirectoryFile = new File(logDirectory);
		// forceMkdir also creates missing parent directories and throws if the directory cannot be
		// created.
		if(!logDirectoryFile.exists()){
			FileUtils.forceMkdir(logDirectoryFile);
		}
		// Kept only for getIndexingLogger; logging itself goes through the static methods.
		this.logger = new IndexingLogger(Configuration.getLogFilePath(), Configuration.getEnableDebug(), false);
		IndexingLogger.info("--------------------------------------------------------------------------------");
		IndexingLogger.info("Logger initialized.");
	}

	private void initIndexManager() throws IOException{
		String storageDirectory = Configuration.getStorageDirectory();
		File storageDirectoryFile = new File(storageDirectory);
		if(!storageDirectoryFile.exists()){
			FileUtils.forceMkdir(storageDirectoryFile);
		}
		this.indexManager = new IndexManager(storageDirectory);
		IndexingLogger.info("Indexing Manager initialized.");
	}
	
	private void initThrift() throws TTransportException { 
		serviceHandler = new IndexingServiceHandler(); 
        IndexingService.Processor<IndexingServiceHandler> processor = new IndexingService.Processor<IndexingServiceHandler>(serviceHandler); 
   
        // Non-blocking socket on the configured port. TThreadedSelectorServer needs the framed
        // transport set below to read whole messages. Selector threads handle network I/O, and
        // worker threads run the handler calls.
        TNonblockingServerSocket serverTransport = new TNonblockingServerSocket(Configuration.getListeningPort()); 
        TThreadedSelectorServer.Args args = new TThreadedSelectorServer.Args(serverTransport);
        args.transportFactory(new TFramedTransport.Factory()); 
        args.protocolFactory(new TBinaryProtocol.Factory()); 
        args.processor(processor); 
        args.selectorThreads(Configuration.getIOThreads());
        args.workerThreads(Configuration.getWorkerThreads());
        this.thriftServer = new TThreadedSelectorServer(args); 
	}
	
	public IndexingLogger getIndexingLogger() {
		return this.logger;
	}
	
	public IndexManager getIndexManager() {
		return this.indexManager;
	}
}
