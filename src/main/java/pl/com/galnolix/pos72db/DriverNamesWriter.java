package pl.com.galnolix.pos72db;

import unnamed.DatabaseException2;
import unnamed.DbConnection;

/**
 * Writes a customer's long text of one type (1 the registration numbers, 2 the drivers' names,
 * each a ';' list) into table CustomerDescription, in parts of at most 255 characters numbered
 * by Ordinal.
 */
final class DriverNamesWriter {

	private static final int PART_LENGTH = 255;

	private DriverNamesWriter() {
	}

	/**
	 * @param replace deletes the customer's stored text of the type first
	 */
	static void a(DbConnection conn, int customerId, int type, String text, boolean replace, boolean closeCon) throws DatabaseException2 {
		try {
			if (replace) {
				CustomerAttribute.a(conn, customerId, type);
			}
			// Parts are 255 characters long, with ordinals from 0. A 600-character text gives
			// parts 0, 1 and 2 of 255, 255 and 90 characters. An empty text writes no part.
			for (int ordinal = 0; ordinal * PART_LENGTH < text.length(); ordinal++) {
				CustomerAttribute part = new CustomerAttribute();
				part.a(Integer.valueOf(customerId));
				part.b(Integer.valueOf(type));
				part.c(Integer.valueOf(ordinal));
				part.a(text.substring(ordinal * PART_LENGTH, Math.min(text.length(), (ordinal + 1) * PART_LENGTH)));
				part.b(conn);
			}
		} finally {
			// Closed when asked, even after a failed write.
			if (closeCon) {
				conn.close();
			}
		}
	}
}
