/*
 * Clears the owner's pending-task reference, then dismisses it; showDialog schedules it when its
 * timeout is positive.
 */
package app.base;

public class DismissTask implements Runnable {
    public final BaseDialog owner;

    public DismissTask(BaseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        owner.cancelDismissTask();
        owner.dismissSafely();
    }
}
