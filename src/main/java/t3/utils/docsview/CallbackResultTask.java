/*
 * Hands a finished task's outcome to a two-argument callback: run passes element 0 of the results
 * array, read at run time rather than at construction, together with getError.
 */
package t3.utils.docsview;

import java.util.function.BiConsumer;

import t3.utils.mongo.tasks.UiTask;
import t3.utils.result.TaskResult;

class CallbackResultTask extends UiTask {

    final BiConsumer callback;
    final TaskResult[] results;
    final DocumentOperations owner;

    CallbackResultTask(DocumentOperations owner, BiConsumer callback, TaskResult[] results) {
        this.owner = owner;
        this.callback = callback;
        this.results = results;
    }

    public void run() {
        callback.accept(results[0], getError());
    }
}
