/*
 * Holds the string keys under which icon slots are registered, for example with
 * BitmapRegistry.register. A slot is found only by the exact same key, and the class cannot be
 * instantiated.
 */
package abbi.io.abbisdk;

/** The keys under which the power-mode screens' icons are registered. */
public final class IconKeys {
    public static final String EXPANDED_SEARCH_ICON = "expanded_search_icon";
    public static final String COLLAPSED_SEARCH_ICON = "collapsed_search_icon";
    public static final String SEARCH_MENU_ICON = "search_menu_icon";
    public static final String NAVIGATION_ICON = "navigation_icon";
    public static final String FILTER_EMPTY_ICON = "filter_empty_icon";
    public static final String FILTER_ACTIVE_ICON = "filter_active_icon";

    private IconKeys() {
    }
}
