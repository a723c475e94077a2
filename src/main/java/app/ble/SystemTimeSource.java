/*
 * Clock that reads the current time in milliseconds from TimeUtil.
 */
package app.ble;

public final class SystemTimeSource implements Clock
{
    @Override
    public final long currentTimeMillis()
    {
        return TimeUtil.currentTimeMillis();
    }
}
