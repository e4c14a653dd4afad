package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread or on a background thread.
 */
public interface TaskExecutor {
    // The main-thread executor.
    Executor getMainThreadExecutor();

    // Runs the task on the background executor.
    void executeOnBackgroundThread(Runnable runnable);

    // The thread the background executor runs on, or null before it has made one.
    Thread getBackgroundExecutorThread();

    // The background executor.
    Executor getBackgroundExecutor();
}
