package app.ble;

/**
 * Result of a task: whether it succeeded, and the step that hands it on.
 */
public interface Task {
    boolean isSuccess();

    void complete();
}
