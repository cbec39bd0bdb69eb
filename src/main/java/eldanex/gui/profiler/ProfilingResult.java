/*
 * Carries either the permission flags and status of a profiling check or the error that stopped
 * it, and hasError tells the two apart.
 */
package eldanex.gui.profiler;

import t3.eldanex.gui.profiler.model.ProfilingStatus;

class ProfilingResult {
	ProfilingStatus status;
	byte flags;
	
	private Throwable error;

	public ProfilingResult(byte flags, ProfilingStatus status) {
		this.flags = flags;
		this.status = status;
	}
	
	public ProfilingResult(Throwable error) {
		this.error = error;
	}

	public boolean hasError() {
		return error != null;
	}

	public Throwable getError() {
		return error;
	}
}
