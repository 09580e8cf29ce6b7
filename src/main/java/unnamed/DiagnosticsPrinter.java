/*
 * Writes a diagnostics block to a DebugScreen on each refresh: network status from RequestThread,
 * heap figures from the runtime, and GcMonitor's switch and call count.
 */
package unnamed;

final class DiagnosticsPrinter implements Updatable {

	private DebugScreen output;

	 DiagnosticsPrinter( DebugScreen screen ) {
		 this.output = screen;
	}

	 public final void refresh() {

		ConnectionStatus status = RequestThread.getStatus();

		output.appendText("Network: " + status.getStateName() );
		output.appendText("-----------------------");
		output.appendText( "Last Success: " + status.getTimestamp());
		output.appendText( "Last Message: " + status.getLastMessage());
		output.appendText( "Last Code: " + status.getErrorCode());
		output.appendText("-----------------------");

		// Byte counts are divided by 1024 with integer division, so 1500 bytes prints as 1kb.
		output.appendText("free:" + Runtime.getRuntime().freeMemory() / 1024L + "kb" );
		output.appendText("avail:" + Runtime.getRuntime().totalMemory() / 1024L + "kb");

		output.appendText("callGC:" + GcMonitor.enabled);
		output.appendText("num gc calls:" + GcMonitor.instance.gcCount);
	}


}
