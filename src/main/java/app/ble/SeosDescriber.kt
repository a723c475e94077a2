package app.ble

import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosObject

/**
 * Mapuje obiekty [SeosObject], głównie [Oid], na czytelny opis.
 */
object SeosDescriber : (SeosObject) -> String? {
    override fun invoke(`object`: SeosObject): String? {
        if (`object` is Oid) {
            return ApduPrinter.oidToString(`object`)
        }
        // komunikat jest budowany, ale nie jest logowany
        StringBuilder(DecoderRegistry.decodeByChar("", '\u00a7', '\u0003')).append(`object`.simpleClassName)
        return null
    }
}
