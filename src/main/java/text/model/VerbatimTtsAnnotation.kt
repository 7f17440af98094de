package text.model

/**
 * The internal constructor limits creation to this module.
 */
data class VerbatimTtsAnnotation
internal constructor(
    /** The text to be read verbatim. */
    val verbatim: String
) : TtsAnnotation()
