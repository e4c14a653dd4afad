package androidx.work.impl.utils.b;

import java.util.concurrent.Executor;

class c_2 implements Executor {
    final b_2 a;

    c_2(b_2 a) {
        this.a = a;
    }

    @Override
    public void execute(Runnable runnable) {
        // Never runs the task inline; it is queued on the main looper.
        this.a.a.post(runnable);
    }
}
