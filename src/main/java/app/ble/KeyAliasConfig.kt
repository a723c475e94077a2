package app.ble

/**
 * The key store aliases the stored data is encrypted under; a new key is made under the next alias.
 */
object KeyAliasConfig {

    enum class KeyAlias {
        DEFAULT,
        SECONDARY;

        fun nextAlias(): KeyAlias = values()[(ordinal + 1) % values().size]

        companion object {
            @JvmStatic
            fun fromName(name: String?, default: KeyAlias): KeyAlias = values().firstOrNull { it.name == name } ?: default
        }
    }
}
