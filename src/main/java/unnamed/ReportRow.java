package unnamed;

/**
 * A result row a {@link ResultListener} is given with a message; nothing in the code makes one yet.
 */
interface ReportRow {
}
