package unnamed;

import java.util.ResourceBundle;

/**
 * Base of the message bundles: a subclass names the bundle on the class path and its texts are
 * read by key.
 */
public abstract class MessageBundleBase
{

	private ResourceBundle bundle;

	/**
	 * Base name of the bundle on the class path, e.g. "pl.com.galnolix.appbasegui.messages".
	 */
	public abstract String getBundleNameJar();

	/**
	 * Loads the bundle for the default locale (ResourceBundle keeps it cached after the first load).
	 */
	protected void createBundle()
	{
		bundle = ResourceBundle.getBundle(getBundleNameJar());
	}

	/**
	 * The text stored under key; a key the bundle lacks throws MissingResourceException.
	 */
	public String getString(String key)
	{
		// Throws NullPointerException until createBundle has run, since bundle starts null; a
		// subclass must call it before any lookup.
		return bundle.getString(key);
	}
}
