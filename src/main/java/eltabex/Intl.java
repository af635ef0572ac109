package eltabex;

/**
 * User-visible text. No translations ship, so each text is returned as given.
 */
public final class Intl {
    private Intl() {
    }

    /**
     * Returns text itself, so format strings such as "Could not save %s:%n%s" pass through
     * unchanged.
     */
    public static String intl(String text) {
        return text;
    }
}
