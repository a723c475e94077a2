package app.ble

/**
 * Event for a failed storage encryption or decryption.
 */
class ErrorReport(category: Category) :
    AttributeSet2(Event.AttributeType.ERROR_REPORT, key to category.name) {

    enum class Category {
        ERROR_CATEGORY_ENCRYPT,
        ERROR_CATEGORY_DECRYPT
    }

    companion object {
        val key = "category"
    }
}
