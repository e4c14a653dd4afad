package androidx.work.impl.utils.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands out two executors: a() runs work on the main thread, while a(Runnable) and c() use one
 * background worker thread.
 */
public class b_2 implements a_2 {
   final Handler a = new Handler(Looper.getMainLooper());
   private final Executor c = new c_2(this);
   private final ExecutorService e;
   /**
    * Marked volatile so that callers of b() on any thread see the latest value without locking.
    */
   volatile Thread b;
   private final ThreadFactory d = new d(this);

   public b_2() {
      // Has one worker thread, so submitted tasks run one at a time, in the order they were
      // submitted.
      ExecutorService executor = Executors.newSingleThreadExecutor(this.d);
      this.e = executor;
   }

   @Override
   public final Executor a() {
      return this.c;
   }

   @Override
   public final void a(Runnable runnable) {
      this.e.execute(runnable);
   }

   @Override
   public final Executor c() {
      return (Executor)this.e;
   }

   @Override
   public final Thread b() {
      return this.b;
   }
}
