/*
 * Interface for objects that supply a Task through getTaskResult.
 */
package app.ble;

public interface TaskResultSource {

    Task getTaskResult();
}
