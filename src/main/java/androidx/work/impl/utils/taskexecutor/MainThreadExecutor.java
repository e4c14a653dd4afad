/*
 * Runs each Runnable later on the main looper by posting it to the main-thread Handler of the
 * WorkManagerTaskExecutor it was given.
 */
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    final WorkManagerTaskExecutor taskExecutor;

    MainThreadExecutor(WorkManagerTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void execute(Runnable runnable) {
        this.taskExecutor.mainThreadHandler.post(runnable);
    }
}
