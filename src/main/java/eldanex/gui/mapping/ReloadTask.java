/*
 * Timer task that calls reload on its DelayedReloader when fired on the timer's thread.
 */
package eldanex.gui.mapping;

import java.util.TimerTask;

class ReloadTask extends TimerTask {
	final DelayedReloader owner;

	ReloadTask(DelayedReloader reloader) {
		super();
		this.owner = reloader;
	}

	@Override
	public void run() {
		owner.reload();
	}
}
