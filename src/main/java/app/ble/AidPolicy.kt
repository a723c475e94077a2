package app.ble

import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants

/**
 * Which AIDs a reader may select over HCE, and the answer it gets once the Seos applet is selected.
 */
object AidPolicy {

    @JvmStatic
    fun isAllowed(aid: ByteArray?): Boolean = aid != null && aid.contentEquals(SeosConstants.getSeosAppletAid())

    @JvmStatic
    fun fallbackResult(aid: ByteArray?): ApduResult = ApduResult(StatusWord.NO_ERROR)
}
