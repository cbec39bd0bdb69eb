/*
 * Runs a count as a background task and writes the number into element 0 of the caller's one-slot
 * array, where it can be read once execute has returned.
 */
package t3.utils.docsview;

import t3.utils.concurrent.tasks.BackgroundTask;
import t3.utils.query.count.CountOperation;

class CountQueryTask extends BackgroundTask {

    final long[] result;
    final CountOperation counter;
    final DocumentOperations owner;

    CountQueryTask(DocumentOperations owner, long[] result, CountOperation counter) {
        this.owner = owner;
        this.result = result;
        this.counter = counter;
    }

    @Override
    public void execute() {
        this.result[0] = this.counter.count();
    }
}
