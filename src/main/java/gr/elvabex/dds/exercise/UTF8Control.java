/*
 * A ResourceBundle.Control that reads each candidate bundle's .properties resource through a UTF-8
 * reader, so non-ASCII messages such as Greek text load as written.
 */
package gr.elvabex.dds.exercise;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the .properties files of a bundle as UTF-8.
 */
public class UTF8Control extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format,
            ClassLoader loader, boolean reload) throws IOException {
        // The format argument is not checked, so the properties resource is read for whichever
        // format the lookup asks for.
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = loader.getResourceAsStream(resourceName);
        if (stream == null) {
            // Returning null lets ResourceBundle move on to the next candidate locale.
            return null;
        }
        // PropertyResourceBundle reads everything in its constructor, so the reader, and the
        // stream under it, can be closed once the constructor returns.
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
