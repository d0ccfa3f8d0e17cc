package gr.elvabex.dds.exercise;

import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Message loader
 */
public class Messages {
    /**
     * Language name literals
     */
    public static Map<String,String> Languages;

    /**
     * The name of the resource bundle
     */
    private final static String bundleName = "resources/messages";

    /**
     * The bundle for the current locale
     */
    private static ResourceBundle bundle;
    
    /**
     * This one instance is shared by every parameterised getMessage call. Each call applies its
     * own pattern right before formatting.
     */
    private static final MessageFormat frm = new MessageFormat("");

    static {
    	// This runs once at class load, so bundle and Languages exist before the first lookup.
    	Reload();
    }

    /**
     * It's not possible to instantiate this class.
     */
    private Messages() {
    }
    
	/**
	 * Reload the current language messages bundle and language specific resources.
	 */
	public static void Reload() {
		// Load the ResourceBundle
		final URL[] urls = { Messages.class.getResource("/resources/") };
		ClassLoader loader = new URLClassLoader(urls);

		bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader, new UTF8Control());
		Languages = new HashMap<>();
		// bundle must already be set here, since these names are read from it. A Reload after a
		// locale change rebuilds them in the new language.
		Languages.put("en", Messages.getMessage("mnuLang_en"));
		Languages.put("el", Messages.getMessage("mnuLang_el"));
		Languages = Collections.unmodifiableMap(Languages);
	}

    /**
     * Get the message corresponding with the given resourceKey for the default locale.
     *
     * @param resourceKey the key of the messsage to load
     * @return the String value corresponding with the resourceKey.
     */
    public static String getMessage(String resourceKey) {
        try {
            return bundle.getString(resourceKey);
        }
        catch (Exception x) {
            System.err.println("Resource " + resourceKey + ": " + x);
            // A missing key yields "%key" rather than an exception, so untranslated text stays
            // visible.
            return "%" + resourceKey;
        }
    }


    /**
     * Get the message corresponding with the given resourceKey for the default locale.
     * <p>
     * The string of the entry may contain placeholders 0 -> "{0}", 1 -> "{1}", etc. These
     * will be replaced by the string representations of the parameter <code>params</code>. Empty
     * params (null values) are also suitable as substitutions.
     *
     * @param resourceKey the key of the message to load
     * @param params string substitution parameters
     * @return the String value corresponding to the resourceKey with the placeholders replaced by the parameters.
     */
    public static String getMessage(String resourceKey, Object... params) {
        try {
        	// MessageFormat treats a single quote as an escape, so bundle texts need doubled
        	// apostrophes. Failures here return "%key" without printing anything.
        	frm.applyPattern(bundle.getString(resourceKey));
            return frm.format(params);
        }
        catch (Exception x) {
            return "%" + resourceKey;
        }
    }
}
