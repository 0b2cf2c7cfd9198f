/*
 * Runs a queue of tasks one at a time, each on the thread its subclass selects. proceed removes
 * the head task and runs it with the given input: BackgroundTask on the worker pool, DelayedTask
 * on the main thread after delayMillis, HandlerTask on its handler, and any other task inline on
 * the calling thread. The chain advances only when a task calls chain.proceed with the next input.
 * Once the queue is empty, proceed does nothing.
 */
package app.task;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Queue;

public class TaskChain {

    public Queue<Task> tasks;

    /**
     * Creates the queue on first use, skips null tasks and returns this so calls can be chained.
     */
    public TaskChain add(Task task) {
        if (tasks == null) {
            tasks = new ArrayDeque<>();
        }

        if (task != null) {
            tasks.add(task);
        }
        return this;
    }

    public <T> void proceed(T input) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        final Task task = tasks.remove();
        if (task == null) {
        } else if (task instanceof BackgroundTask) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The input is cast to the task's parameter type without a check, so a type
                    // mismatch surfaces inside execute.
                    task.execute(TaskChain.this, (T) input);
                }
            };
            Threads.runInBackground(r);
        } else if (task instanceof DelayedTask) {
            DelayedTask delayed = (DelayedTask) task;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    task.execute(TaskChain.this, (T) input);
                }
            };
            // A delayMillis of 0 or less is posted without delay.
            Threads.runOnMainDelayed(r, delayed.delayMillis);
        } else if (task instanceof HandlerTask) {
            HandlerTask handlered = (HandlerTask) task;
            // handler must be set before the chain reaches this task.
            handlered.handler.post(new Runnable() {
                @Override
                public void run() {
                    task.execute(TaskChain.this, (T) input);
                }
            });
        } else {
            task.execute(this, (T) input);
        }
    }

    public abstract static class Task<Param> {

        public abstract void execute(TaskChain chain, Param input);
    }

    public abstract static class BackgroundTask<Param> extends Task<Param> {

    }

    public abstract static class DelayedTask<Param> extends Task<Param> {

        public long delayMillis = 0;
    }

    public abstract static class HandlerTask<Param> extends Task<Param> {

        public Handler handler;
    }

}
