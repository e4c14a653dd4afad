/*
 * Each thread this factory makes for its executor is named with a running counter and stored in
 * the executor's currentBackgroundExecutorThread, so the newest thread is the one reported.
 */
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the background threads of WorkManagerTaskExecutor and records the newest one in its
 * currentBackgroundExecutorThread.
 */
class BackgroundThreadFactory implements ThreadFactory {
    final WorkManagerTaskExecutor taskExecutor;
    private int threadsCreated;

    BackgroundThreadFactory(WorkManagerTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("WorkManager-WorkManagerTaskExecutor-thread-" + this.threadsCreated);
        // The counter starts at 0, so the first thread's name ends in "-thread-0".
        this.threadsCreated++;
        // The thread is recorded as soon as it is created, before it starts.
        this.taskExecutor.currentBackgroundExecutorThread = thread;
        return thread;
    }
}
