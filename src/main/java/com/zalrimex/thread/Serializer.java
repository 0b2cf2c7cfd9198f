package com.zalrimex.thread;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Serialization of asynchronous operations.
 * <p/>
 * Given a sequence of addOp() calls, next() will execute the ops in the
 * order supplied to the serializer through addOp(). The next() method does
 * not need to be called on the thread that all of the operations will execute
 * on.
 * <p/>
 */
public class Serializer {

    /**
     * Created lazily. ArrayDeque is not thread-safe, so addOp and next must not overlap across
     * threads.
     */
    private Queue<Op> mOps;

    public static Serializer op(Op op) {
        return new Serializer().addOp(op);
    }

    public Serializer addOp(Op op) {
        if (mOps == null) {
            mOps = new ArrayDeque<Op>();
        }
        // Null ops are skipped and never queued.
        if (op != null) {
            mOps.add(op);
        }
        return this;
    }

    /**
     * Trigger execution of the next operation in the queue. next() is safe to
     * call from any thread (Caveat: if the individual Ops are safe to execute
     * on that thread).
     */
    public void next() {
        // The cast resolves to next(T), so the op receives a null param.
        next((TObject) null);
    }

    /**
     * Trigger execution of the next operation in the queue. next() is safe to
     * call from any thread (Caveat: if the individual Ops are safe to execute
     * on that thread).
     *
     * @param param Parameter to pass to the next Op's onNext() call.
     */
    public void next(Object... param) {
        // Reached only with two or more args or an Object[]. A single argument goes to next(T)
        // unwrapped. The op reads the args with TObject.get(index).
        next(TObject.wrap(param));
    }

    /**
     * @param param Parameter to pass to the next Op's onNext() call.
     */
    public <T> void next(final T param) {
        if (mOps == null || mOps.isEmpty()) {
            return;
        }
        // Each call takes exactly one op. The op must call next() itself for the chain to go on,
        // or the rest never run.
        final Op op = mOps.remove();
        if (op == null) {
            return;
        }

        if (op instanceof BackgroundOp) {
            Scheduler.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    op.onNext(Serializer.this, param);
                }
            });
        } else if (op instanceof MainThreadOp) {
            MainThreadOp opTime = (MainThreadOp) op;
            Scheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    op.onNext(Serializer.this, param);
                }
            }, opTime.mDelay);
        } else if (op instanceof HandlerOp) {
            HandlerOp opTime = (HandlerOp) op;
            opTime.mH.post(new Runnable() {
                @Override
                public void run() {
                    op.onNext(Serializer.this, param);
                }
            });
        } else {
            // A plain Op runs on the calling thread. A chain of plain ops nests one stack frame
            // per op.
            op.onNext(this, param);
        }
    }

    /**
     * One operation in the evaluation.
     *
     * Implementations should call next() on the Serializer to progress the evaluation.
     */
    public static abstract class Op<Param> {
        public abstract void onNext(Serializer e, Param param);
    }

    /**
     * Op that will be executed on background thread.
     */
    public static abstract class BackgroundOp<Param> extends Op<Param> {}

    /**
     * Op that will be posted to the given handler.
     */
    public static abstract class HandlerOp<Param> extends Op<Param> {
        private Handler mH;

        /**
         * h must be non-null, because next() posts to it.
         */
        public HandlerOp(Handler h) {
            mH = h;
        }
    }

    /**
     * Op that will be executed on main thread.
     */
    public static abstract class MainThreadOp<Param> extends Op<Param> {

        private long mDelay;

        public MainThreadOp() {
            this(0L);
        }

        /**
         * Delay in milliseconds, e.g. 500 runs the op half a second after next().
         */
        public MainThreadOp(long delay) {
            mDelay = delay;
        }
    }
}
