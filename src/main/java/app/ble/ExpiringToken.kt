package app.ble

/**
 * A token to be held exclusively by one entity at a time that cannot be reused for a
 * while after being released by the holder.
 *
 * @property clock a clock used to determine how time passes
 */
class ExpiringToken(private val clock: Clock = SystemTimeSource()) {
    /** The holder of the token  */
    private var holder: Any? = null
    /** The time when the token was last acquired  */
    private var lastAccessTime = 0L
    /** The earliest time when the token may be acquired again  */
    private var earliestTime = 0L

    /**
     * Throws an exception if the token could be acquired by [earliestTime] but its
     * holder has kept it for more than 20 seconds since it was last acquired.
     *
     * @param currentTime  the current time.
     * @throws IllegalStateException if the token has been held for too long.
     */
    private fun checkTime(currentTime: Long) {
        when {
        	(currentTime >= earliestTime) && (currentTime > lastAccessTime+20_000) -> {
            	throw IllegalStateException("${DecoderRegistry.decodeByChar("", '\u0086', '\u0003')}$currentTime${DecoderRegistry.decodeByChar("", 'a', '\u0002')}$lastAccessTime${DecoderRegistry.decodeByChar("", '\u00fd', '\u0004')}$earliestTime${DecoderRegistry.decodeByChar("", '\u00f0', '\u0000')}$holder")
            }
	        else -> return
        }
    }

    /**
     * Releases the token if [holder] holds it; it cannot be acquired again for
     * [timeEarly] milliseconds.
     *
     * @return true if the token was released
     */
    @Synchronized
    fun tryRelease(holder: Any, timeEarly: Long = 0): Boolean {
        return when {
        	this.holder === holder -> {
            	earliestTime = clock.currentTimeMillis() + timeEarly
            	this.holder = null
            	true
        	}
        	else -> false
        }
    }
    
    fun isOwner(holder: Any): Boolean  = this.holder === holder

    /**
     * Gives the token to [holder] if nobody holds it and [earliestTime] has passed.
     * Otherwise checks for a holder that has kept it too long.
     *
     * @return true if holder took the token
     */
    @Synchronized
    fun tryAcquire(holder: Any): Boolean {
        val currentTime = clock.currentTimeMillis()

        if (this.holder == null && currentTime >= earliestTime) {
            this.holder = holder
            lastAccessTime = currentTime
            return true
        }
        checkTime(currentTime)
        return false
    }

	/** Same as [tryRelease] without a delay. */
	fun release(holder: Any): Boolean {
		return tryRelease(holder)
	}
}
