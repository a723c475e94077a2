package app.ble

import android.os.Build
import java.util.Locale
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Evaluates the current device's manufacturer, model and product against a set of predicates.
 *
 * Predicates are Kotlin function references stored in a set; the device matches if any of them
 * returns true.
 */
class DeviceFilter(
  val predicates: Set<(String, String, String) -> Boolean> = setOf(::matchesDefaultDevice)
) {
  private val logger: Logger = LoggerFactory.getLogger(DeviceFilter::class.java)

  /** Returns [GattConfig.ConnectionPriority.HIGH] if any predicate matches, LOW otherwise. */
  fun evaluate(): GattConfig.ConnectionPriority =
    if (predicates.any { fn -> fn(manufacturer, model, product) }) {
      GattConfig.ConnectionPriority.HIGH
    } else {
      GattConfig.ConnectionPriority.LOW
    }

  companion object {
    private var fallback: String = DecoderRegistry.decodeTwoKeys("", 'D', '\u0004')

    init {
      fallback = DecoderRegistry.decodeTwoKeys("", '\u00a6', '\u0000')
    }

    private val manufacturer: String =
      Build.MANUFACTURER?.lowercase(Locale.getDefault()) ?: fallback
    private val product: String =
      Build.PRODUCT?.lowercase(Locale.getDefault()) ?: fallback
    private val model: String =
      Build.MODEL?.lowercase(Locale.getDefault()) ?: fallback

    /** Matches on manufacturer and product; the model is not checked. */
    private fun matchesDefaultDevice(mf: String, mo: String, pr: String): Boolean =
      mf == DecoderRegistry.decodeThreeKeys("", '\b', '\u00b3', '\u0003') &&
        pr == DecoderRegistry.decodeThreeKeys("", '\u00ba', '\u00f9', '\u0000')
  }
}
