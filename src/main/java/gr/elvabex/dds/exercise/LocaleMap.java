/*
 * Finds a charset name for console output, trying two system properties before the JVM's default
 * charset.
 */
package gr.elvabex.dds.exercise;

import java.nio.charset.Charset;

/**
 * The code page of the user's console.
 */
public final class LocaleMap {

    private LocaleMap() {
    }

    /**
     * The charset name of the console for the default locale: the console's own when there is
     * one, else the one that the JVM uses for the standard output.
     */
    public static String getDefaultCodePage() {
        String cp = System.getProperty("sun.stdout.encoding");
        if (cp == null) {
            // native.encoding is read only when sun.stdout.encoding is unset; if both are unset,
            // the default charset's name is used.
            cp = System.getProperty("native.encoding", Charset.defaultCharset().name());
        }
        return cp;
    }
}
