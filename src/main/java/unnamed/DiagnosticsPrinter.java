package unnamed;

final class DiagnosticsPrinter implements Updatable {

	private DebugScreen output;

	 DiagnosticsPrinter( DebugScreen screen ) {
		 this.output = screen;
	}

	 /**
	  * Writes a fresh block on each refresh. Memory is in KB by integer division, and "avail"
	  * shows total heap, not free heap.
	  */
	 public final void refresh() {

		ConnectionStatus status = RequestThread.getStatus();

		output.appendText(new StringBuffer().append("Network: ").append(status.getStateName()).toString() );
		output.appendText("-----------------------");
		output.appendText( new StringBuffer("Last Success: ").append(status.getTimestamp()).toString());
		output.appendText( new StringBuffer("Last Message: ").append(status.getLastMessage()).toString());
		output.appendText( new StringBuffer("Last Code: ").append( status.getErrorCode()).toString());
		output.appendText("-----------------------");

		output.appendText(new StringBuffer().append("free:").append(Runtime.getRuntime().freeMemory() / 1024L).append("kb").toString() );
		output.appendText(new StringBuffer().append("avail:").append(Runtime.getRuntime().totalMemory() / 1024L).append("kb").toString());

		output.appendText(new StringBuffer().append("callGC:").append(GcMonitor.enabled).toString());
		output.appendText(new StringBuffer().append("num gc calls:").append(GcMonitor.instance.gcCount).toString());
	}


}
