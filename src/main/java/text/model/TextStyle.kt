/*
 * Defines an immutable text style made of a SpanStyle, which holds color, font, spacing and
 * decoration, and a ParagraphStyle, which holds alignment, direction, line height and indent. It
 * also keeps an optional platform style. The constructors build the two parts from flat arguments
 * or combine the parts' platform styles. copy rebuilds both parts with four attributes that can be
 * overridden, and merge hands the work to each part's own merge. equals, hashCode and toString all
 * read through the same three fields.
 */
package text.model

import font.FontFamily
import font.FontStyle
import font.FontWeight
import graphics.Brush
import graphics.Color
import style.ColorStyle
import style.TextAlign
import style.TextDecoration
import style.TextForegroundStyle
import unit.TextUnit

/**
 * The primary constructor takes the platform style directly and is internal, so callers outside
 * the module use the secondary constructors.
 */
class TextStyle internal constructor(

    val spanStyle: SpanStyle,
    val paragraphStyle: ParagraphStyle,
    val platformStyle: PlatformTextStyle?,
) {

    companion object {
        /**
         * Built with every default: unspecified color, size, spacing and line height, and null for
         * the rest. merge compares against it by equals to skip work.
         */
        val Empty = TextStyle()
    }

    /**
     * A combined PlatformTextStyle is made only when at least one part has a platform style. For
     * example, a span platform style with a null paragraph one gives PlatformTextStyle(spanStyle =
     * that value, paragraphStyle = null). If both are null, the result is null.
     */
    constructor(
        spanStyle: SpanStyle,
        paragraphStyle: ParagraphStyle,
    ) : this(
        spanStyle,
        paragraphStyle,
        if (
            spanStyle.platformStyle == null && paragraphStyle.platformStyle == null
        ) null
        else
            PlatformTextStyle(
                spanStyle = spanStyle.platformStyle,
                paragraphStyle = paragraphStyle.platformStyle,
            )

    )

    /**
     * Attributes with no parameter here are set to null or Unspecified, and the platform style is
     * always null.
     */
    constructor(
        color: Color = Color.Unspecified,
        fontSize: TextUnit = TextUnit.Unspecified,
        fontWeight: FontWeight? = null,
        fontStyle: FontStyle? = null,
        fontFamily: FontFamily? = null,
        letterSpacing: TextUnit = TextUnit.Unspecified,
        textDecoration: TextDecoration? = null,
        textAlign: TextAlign? = null,
        lineHeight: TextUnit = TextUnit.Unspecified,
    ) : this(
        SpanStyle(
            textForegroundStyle = if (color != Color.Unspecified) {
                ColorStyle(color)
            } else {
                // An unspecified color maps to the unspecified foreground instead of a ColorStyle
                // that wraps the sentinel value.
                TextForegroundStyle.Unspecified
            },
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontSynthesis = null,
            fontFamily = fontFamily,
            fontFeatureSettings = null,
            letterSpacing = letterSpacing,
            baselineShift = null,
            textGeometricTransform = null,
            localeList = null,
            background = Color.Unspecified,
            textDecoration = textDecoration,
            shadow = null,
            platformStyle = null,
        ),
        ParagraphStyle(
            textAlign = textAlign,
            textDirection = null,
            lineHeight = lineHeight,
            textIndent = null,
            platformStyle = null,
            lineHeightStyle = null,
        ),
        null,
    )

    /**
     * Both getters read through to spanStyle and store nothing of their own.
     */
    val brush: Brush?
        get() = spanStyle.brush

    val color: Color
        get() = spanStyle.color

    /**
     * Only these four attributes can be overridden. Every other span, paragraph and platform field
     * is carried over unchanged from this instance.
     */
    fun copy(
        color: Color = this.spanStyle.color,
        fontSize: TextUnit = this.spanStyle.fontSize,
        fontFamily: FontFamily? = this.spanStyle.fontFamily,
        textAlign: TextAlign? = this.paragraphStyle.textAlign,
    ): TextStyle {
        // Uses the primary constructor, so this.platformStyle is kept as it is instead of being
        // derived again from the parts.
        return TextStyle(
            spanStyle = SpanStyle(
                // Keep the current foreground style when the color is unchanged
                textForegroundStyle = if (color == this.spanStyle.color) {
                    // When copy is called without a new color, the existing foreground object is
                    // kept rather than rebuilt from its color.
                    this.spanStyle.textForegroundStyle
                } else if (color != Color.Unspecified) {
                    ColorStyle(color)
                } else {
                    // Passing Color.Unspecified to a style that has a color clears its foreground.
                    TextForegroundStyle.Unspecified
                },
                fontSize = fontSize,
                fontWeight = this.spanStyle.fontWeight,
                fontStyle = this.spanStyle.fontStyle,
                fontSynthesis = this.spanStyle.fontSynthesis,
                fontFamily = fontFamily,
                fontFeatureSettings = this.spanStyle.fontFeatureSettings,
                letterSpacing = this.spanStyle.letterSpacing,
                baselineShift = this.spanStyle.baselineShift,
                textGeometricTransform = this.spanStyle.textGeometricTransform,
                localeList = this.spanStyle.localeList,
                background = this.spanStyle.background,
                textDecoration = this.spanStyle.textDecoration,
                shadow = this.spanStyle.shadow,
                platformStyle = this.spanStyle.platformStyle,
            ),
            paragraphStyle = ParagraphStyle(
                textAlign = textAlign,
                textDirection = this.paragraphStyle.textDirection,
                lineHeight = this.paragraphStyle.lineHeight,
                textIndent = this.paragraphStyle.textIndent,
                platformStyle = this.paragraphStyle.platformStyle,
                lineHeightStyle = this.paragraphStyle.lineHeightStyle,
            ),
            platformStyle = this.platformStyle,
        )
    }

    fun merge(other: TextStyle?): TextStyle {
        // Returns this same instance when there is nothing to merge, including when other equals
        // Empty.
        if (other == null || other == Empty) return this
        // Uses the two-part constructor, so the platform style is derived again from the merged
        // parts instead of being copied from either side.
        return TextStyle(
            spanStyle = this.spanStyle.merge(other.spanStyle),
            paragraphStyle = this.paragraphStyle.merge(other.paragraphStyle),
        )
    }

    override
    /**
     * Checks identity first, then compares span, paragraph and platform styles, which are the same
     * fields hashCode uses.
     */
    fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStyle) return false
        if (spanStyle != other.spanStyle) return false
        if (paragraphStyle != other.paragraphStyle) return false
        if (platformStyle != other.platformStyle) return false
        return true
    }

    override
    fun hashCode(): Int {
        // Combines the three fields with the multiplier 31, and a null platform style counts as 0,
        // so styles that are equal always hash the same.
        var result = spanStyle.hashCode()
        result = 31 * result + paragraphStyle.hashCode()
        result = 31 * result + (platformStyle?.hashCode() ?: 0)
        return result
    }

    override
    /**
     * Lists every span and paragraph attribute. The platformStyle shown is the combined one held
     * by this object.
     */
    fun toString(): String {
        return "TextStyle(" +
                "color=${spanStyle.color}, " +
                "brush=${spanStyle.brush}, " +
                "fontSize=${spanStyle.fontSize}, " +
                "fontWeight=${spanStyle.fontWeight}, " +
                "fontStyle=${spanStyle.fontStyle}, " +
                "fontSynthesis=${spanStyle.fontSynthesis}, " +
                "fontFamily=${spanStyle.fontFamily}, " +
                "fontFeatureSettings=${spanStyle.fontFeatureSettings}, " +
                "letterSpacing=${spanStyle.letterSpacing}, " +
                "baselineShift=${spanStyle.baselineShift}, " +
                "textGeometricTransform=${spanStyle.textGeometricTransform}, " +
                "localeList=${spanStyle.localeList}, " +
                "background=${spanStyle.background}, " +
                "textDecoration=${spanStyle.textDecoration}, " +
                "shadow=${spanStyle.shadow}, " +
                "textAlign=${paragraphStyle.textAlign}, " +
                "textDirection=${paragraphStyle.textDirection}, " +
                "lineHeight=${paragraphStyle.lineHeight}, " +
                "textIndent=${paragraphStyle.textIndent}, " +
                "platformStyle=$platformStyle, " +
                "lineHeightStyle=${paragraphStyle.lineHeightStyle}" +
                ")"
    }
}
