package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands out two executors: getMainThreadExecutor() runs work on the main thread, while
 * executeOnBackgroundThread(Runnable) and getBackgroundExecutor() use one background worker thread.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {
   final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
   private final Executor mainThreadExecutor = new MainThreadExecutor(this);
   private final ExecutorService backgroundExecutor;
   /**
    * Marked volatile so that callers of getBackgroundExecutorThread() on any thread see the latest
    * value without locking.
    */
   volatile Thread currentBackgroundExecutorThread;
   private final ThreadFactory backgroundThreadFactory = new BackgroundThreadFactory(this);

   public WorkManagerTaskExecutor() {
      // Has one worker thread, so submitted tasks run one at a time, in the order they were
      // submitted.
      this.backgroundExecutor = Executors.newSingleThreadExecutor(this.backgroundThreadFactory);
   }

   @Override
   public final Executor getMainThreadExecutor() {
      return this.mainThreadExecutor;
   }

   @Override
   public final void executeOnBackgroundThread(Runnable runnable) {
      this.backgroundExecutor.execute(runnable);
   }

   @Override
   public final Executor getBackgroundExecutor() {
      return this.backgroundExecutor;
   }

   @Override
   public final Thread getBackgroundExecutorThread() {
      return this.currentBackgroundExecutorThread;
   }
}
