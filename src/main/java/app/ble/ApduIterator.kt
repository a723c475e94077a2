package app.ble

import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.seos.access.apdu.ApduCommand

/**
 * The commands read from a [SeosResource], up to the end of its stream.
 */
class ApduIterator(private val resource: SeosResource) : Iterator<ApduCommand> {

    private var next: ApduCommand? = null

    override fun hasNext(): Boolean {
        if (next == null) {
            next = resource.read()
        }
        return next != null
    }

    override fun next(): ApduCommand {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val command = next!!
        next = null
        return command
    }
}
