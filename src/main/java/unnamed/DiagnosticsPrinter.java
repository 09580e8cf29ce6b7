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

		output.addLine(new StringBuffer().append("Network: ").append(status.getStateName()).toString() );
		output.addLine("-----------------------");
		output.addLine( new StringBuffer("Last Success: ").append(status.getTimestamp()).toString());
		output.addLine( new StringBuffer("Last Message: ").append(status.getLastMessage()).toString());
		output.addLine( new StringBuffer("Last Code: ").append( status.getErrorCode()).toString());
		output.addLine("-----------------------");

		output.addLine(new StringBuffer().append("free:").append(Runtime.getRuntime().freeMemory() / 1024L).append("kb").toString() );
		output.addLine(new StringBuffer().append("avail:").append(Runtime.getRuntime().totalMemory() / 1024L).append("kb").toString());

		output.addLine(new StringBuffer().append("callGC:").append(GcMonitor.enabled).toString());
		output.addLine(new StringBuffer().append("num gc calls:").append(GcMonitor.instance.gcCount).toString());
	}


}
