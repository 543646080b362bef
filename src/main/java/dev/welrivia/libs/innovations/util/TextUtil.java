package dev.welrivia.libs.innovations.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers for chat messages.
 */
public final class TextUtil {

    /**
     * Digits and a to f colours, plus k to o and r formats, in either case; "&z" stays as written.
     */
    private static final Pattern COLOR_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private TextUtil() {
    }

    /** Turns {@code &} colour and format codes, such as {@code &a}, into section-sign codes. */
    public static String colorize(String text) {
        // Lower-cased so "&A" becomes the same code as "&a".
        return COLOR_CODE.matcher(text).replaceAll(code -> "\u00a7" + code.group(1).toLowerCase(Locale.ROOT));
    }

    /**
     * Replaces each {@code {name}} with its value, given as pairs: name, value, name, value.
     * A trailing name without a value is ignored.
     */
    public static String applyPlaceholders(String text, String... placeholders) {
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            // Pairs apply in order, so a value holding a later {name} is replaced too: "{a}" with
            // a="{b}", b="x" gives "x".
            text = text.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return text;
    }
}
