/*
 * Holds a single JVM shutdown hook thread that calls IndexingServer.shutdown(). It is kept in a
 * final field because removal needs the same instance: attachToVM registers it and detachFromVM
 * removes it.
 */
package com.zenribex.surroundscm.indexingserver;

public class ShutdownHookHandler {

	private final Thread shutdownHookThread = new Thread(){
		@Override
		public void run(){
			setName("ShutdownHookThread");
			IndexingServer.getInstance().shutdown();
		}
	};
	
	public void attachToVM() {
		Runtime.getRuntime().addShutdownHook(shutdownHookThread);
		IndexingLogger.debug("ShutdownHookHandler::attachToVM(): attached shutdown hook thread.");
	}
	
	public void detachFromVM() {
		Runtime.getRuntime().removeShutdownHook(shutdownHookThread);
		IndexingLogger.debug("ShutdownHookHandler::detachFromVM(): detached shutdown hook thread.");
	}
}
