/*
 * Builds a Log4j 2 configuration in code and exposes static logging methods backed by one shared
 * logger. Constructing an instance installs the configuration and sets that static logger, so an
 * instance must exist before any static method is called; until then the logger is null. Debug
 * mode raises the level to DEBUG and adds a console appender. Unit-test mode turns logging off and
 * skips the log file.
 */
package com.zenribex.surroundscm.indexingserver;

import java.io.IOException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.util.ShutdownCallbackRegistry;

public class IndexingLogger {
	
    /**
     * Shared by all the static methods and replaced on each constructor call. It is named after
     * IndexingServer and follows the root logger settings built in initialize.
     */
    private static Logger logger;
	/**
	 * Size at which the active log file is rolled over.
	 */
	private final String MAX_LOGFILE_SIZE = "10240KB";

	private String logFile = null;
	private boolean enableDebug = false;
	private boolean unitTest = false;
	
	public IndexingLogger(String logFile, boolean enableDebug, boolean unitTest){
		this.logFile = logFile;
		this.enableDebug = enableDebug;
		this.unitTest  = unitTest;
		try {
			// The configuration is installed before the logger is fetched, so the logger is tied
			// to it. If initialization throws, the error goes to standard output and the static
			// logger is left unassigned.
			this.initialize();
            logger = LogManager.getLogger(IndexingServer.class);    
		} catch (IOException e) {
			System.out.println(e.toString());
		}		
	}
		
	private void initialize() throws IOException {
		// Log4j's own shutdown hook would stop logging before the server's hook logs its last lines.
		System.setProperty(ShutdownCallbackRegistry.SHUTDOWN_HOOK_ENABLED, "false");

	    ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        // Unit-test mode wins with OFF; otherwise the level is DEBUG when debug is enabled, else
        // INFO. No case sets TRACE, so trace() output is always filtered out by this
        // configuration.
        Level logLevel = this.enableDebug?Level.DEBUG:Level.INFO;
        if(this.unitTest){
        	logLevel = Level.OFF;
        }
        RootLoggerComponentBuilder rootLogger = builder.newRootLogger(logLevel);
	    
        LayoutComponentBuilder patternLayout = builder.newLayout("PatternLayout");
        // Level name padded to six characters, then the timestamp, the thread name and the
        // message.
        patternLayout.addAttribute("pattern", "%-6p%d{yyyy-dd-MM HH:mm:ss} [%t] %m%n");

        if(!this.unitTest){
			AppenderComponentBuilder rollingFileAppender = builder.newAppender("rolling", "RollingFile");
	        rollingFileAppender.addAttribute("fileName", this.logFile);
	        // Rolled files are gzipped and named with the date and a counter, so two rollovers on
	        // the same day get different names.
	        rollingFileAppender.addAttribute("filePattern", this.logFile + "-%d{MM-dd-yy}-%i.log.gz");
	        rollingFileAppender.add(patternLayout);
	
	        // Only file size triggers a rollover; each rolled file is compressed under the
	        // filePattern name.
	        ComponentBuilder policy = builder.newComponent("Policies")
	            .addComponent(builder.newComponent("SizeBasedTriggeringPolicy")
	            .addAttribute("size", this.MAX_LOGFILE_SIZE));
	        
	        rollingFileAppender.addComponent(policy);
	        builder.add(rollingFileAppender);
	        rootLogger.add(builder.newAppenderRef("rolling"));
        }
        
        if(this.enableDebug){
            AppenderComponentBuilder consoleAppender = builder.newAppender("console", "Console");
            consoleAppender.add(patternLayout);
            builder.add(consoleAppender);
            rootLogger.add(builder.newAppenderRef("console"));            
        }

		builder.add(rootLogger);
	    Configurator.initialize(builder.build());
	}
	
	public String getLogFile(){
		return this.logFile;
	}

    public static void info(String msg){
    	logger.info(msg);
    }

    public static void debug(String msg){
    	logger.debug(msg);
    }

    public static void trace(String msg){
    	logger.trace(msg);
    }

    public static void error(String msg){
    	logger.error(msg);
    }
    
    public static void error(String msg, Throwable t){
    	logger.error(msg, t);
    }

    public static void warn(String msg){
    	logger.warn(msg);
    }
    
}
