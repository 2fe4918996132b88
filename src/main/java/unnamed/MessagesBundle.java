/*
 * Lazily creates a single shared message bundle instance. Every getInstance call reruns
 * createBundle before returning it, and the bundle name is a fixed string.
 */
package unnamed;

public class MessagesBundle extends MessageBundleBase
{

	private static MessagesBundle instance = null;

	private MessagesBundle()
	{
		super();
	}

	public static MessagesBundle getInstance()
	{
		if (instance == null)
			instance = new MessagesBundle();
		instance.createBundle();
		return instance;
	}

	@Override
	public String getBundleNameJar()
	{
		return "pl.com.galnolix.appbasegui.messages";
	}
}
