/*
 * Holds the colours as ARGB hex strings, the form Color.parseColor accepts; the class cannot be
 * instantiated.
 */
package abbi.io.abbisdk;

/** The power-mode screens' colours. */
public final class ColorConstants {
    public static final String STATUS_BAR_COLOR = "#FF006ACC";
    public static final String PRIMARY_COLOR = "#FF0084FF";
    public static final String TAB_TEXT_COLOR = "#FFFFFFFF";
    public static final String TAB_INDICATOR_COLOR = "#FFFFFFFF";

    private ColorConstants() {
    }
}
