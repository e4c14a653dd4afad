package androidx.work.impl.utils.b;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the background threads of b_2 and records the newest one in b_2.b.
 */
class d implements ThreadFactory {
    final b_2 a;
    private int threadsCreated;

    d(b_2 a) {
        this.a = a;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = Executors.defaultThreadFactory().newThread(runnable);
        thread.setName("WorkManager-WorkManagerTaskExecutor-thread-" + this.threadsCreated);
        this.threadsCreated++;
        this.a.b = thread;
        return thread;
    }
}
