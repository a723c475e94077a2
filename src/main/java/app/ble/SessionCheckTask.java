/*
 * When run, checks whether the owner's session status is active and, only if it is not, starts
 * that session's handler.
 */
package app.ble;

public final class SessionCheckTask
implements Runnable {
    public final CentralController owner;

    public SessionCheckTask(CentralController p1) {
        this.owner = p1;
    }

    @Override
    public final void run() {
        if (!this.owner.getSession().getStatus().isActive()) {
            this.owner.getSession().getHandler().start();
        }
    }
}
