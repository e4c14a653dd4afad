package androidx.work.impl.utils.b;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread or on a background thread.
 */
public interface a_2 {
    // The main-thread executor.
    Executor a();

    // Runs the task on the background executor.
    void a(Runnable runnable);

    // The thread the background executor runs on, or null before it has made one.
    Thread b();

    // The background executor.
    Executor c();
}
