package app.ble;

import java.util.Date;

public class SyncStatus {

    private int revision;
    private Date lastServerSyncDate;

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Sets the last server sync date; a value of -1 leaves it unchanged.
     *
     * @param ts (timestamp, epoch-based)
     */
    public void setLastServerSyncDate(long ts) {
        if (ts != -1) {
            lastServerSyncDate = new Date(ts);
        }
    }

    /**
     * @return A copy of the last server sync date, or null if none was set.
     */
    public Date getLastServerSyncDate() {
        // return a copy
        if (lastServerSyncDate != null) {
            return new Date(lastServerSyncDate.getTime());
        }
        return null;
    }
}
