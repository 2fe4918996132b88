package unnamed;

import java.util.ArrayList;

/**
 * Opens and closes the print sessions documents are printed in, on the listed print devices. The
 * documents area registers the {@link Builder}.
 */
public final class DocumentUtil {

	/** The documents area's side. */
	public interface Builder {

		ArrayList createDeviceList(String deviceRef, boolean all, Object filter);

		DocumentSession openSession(MainAppFrame owner, ArrayList devices, int copies, boolean fiscal);

		void closeSession(DocumentSession session, ArrayList devices, String deviceRef)
				throws pl.com.galnolix.pcpos7.application.main.AppException;
	}

	/**
	 * Null until register is called, so every call before that throws NullPointerException; a
	 * later register changes all later calls.
	 */
	private static Builder builder;

	private DocumentUtil() {
	}

	public static void register(Builder sessionBuilder) {
		builder = sessionBuilder;
	}

	public static ArrayList createDeviceList(String deviceRef, boolean all, Object filter) {
		return builder.createDeviceList(deviceRef, all, filter);
	}

	public static DocumentSession openSession(MainAppFrame owner, ArrayList devices, int copies, boolean fiscal) {
		return builder.openSession(owner, devices, copies, fiscal);
	}

	public static void closeSession(DocumentSession session, ArrayList devices, String deviceRef)
			throws pl.com.galnolix.pcpos7.application.main.AppException {
		builder.closeSession(session, devices, deviceRef);
	}
}
