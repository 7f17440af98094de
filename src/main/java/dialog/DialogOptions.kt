package dialog

/**
 * Options compared field by field. equals and hashCode read the same seven fields, so equal
 * options always produce equal hashes and work as map or remember keys.
 */
class DialogOptions(
    val dismissOnBackPress: Boolean = false,
    val dismissOnClickOutside: Boolean = true,
    val usePlatformDefaultWidth: Boolean = true,
    val securePolicy: SecurePolicy = SecurePolicy.Inherit,
    val decorFitsSystemWindows: Boolean = true,
    val dismissOnLongPress: Boolean = true,
    val useSoftInput: Boolean = false
) {
    /**
     * An identical reference short-circuits. Any object that is not a DialogOptions is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogOptions) return false
        if (dismissOnBackPress != other.dismissOnBackPress) return false
        if (dismissOnClickOutside != other.dismissOnClickOutside) return false
        if (usePlatformDefaultWidth != other.usePlatformDefaultWidth) return false
        if (securePolicy != other.securePolicy) return false
        if (decorFitsSystemWindows != other.decorFitsSystemWindows) return false
        if (dismissOnLongPress != other.dismissOnLongPress) return false
        return useSoftInput == other.useSoftInput
    }

    // Seeded with dismissOnClickOutside, which is then mixed in a second time
    override fun hashCode(): Int {
        var result = dismissOnClickOutside.hashCode()
        result = 31 * result + dismissOnBackPress.hashCode()
        result = 31 * result + dismissOnClickOutside.hashCode()
        result = 31 * result + usePlatformDefaultWidth.hashCode()
        result = 31 * result + securePolicy.hashCode()
        result = 31 * result + decorFitsSystemWindows.hashCode()
        result = 31 * result + dismissOnLongPress.hashCode()
        result = 31 * result + useSoftInput.hashCode()
        return result
    }
}
