package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Makes {@link DateFormatter} values: the current time, from a date, from milliseconds, from
 * fields or from text.
 */
public final class Clock {

    private Clock() {
    }

    public static DateFormatter now() {
        // Local time in the system zone.
        return new DateFormatter(LocalDateTime.now());
    }

    /** A copy of the date, to be moved without moving the date. */
    public static DateFormatter of(DateFormatter date) {
        return date.copy();
    }

    public static DateFormatter of(Date date) {
        // The Date's milliseconds, read in the system zone as of(long) does.
        return of(date.getTime());
    }

    /**
     * From milliseconds since 1970-01-01 UTC.
     */
    public static DateFormatter of(long millis) {
        // System zone: the same millis give different fields on machines set to other zones.
        return new DateFormatter(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    /**
     * From fields, month 1 for January; a field out of range (month 13, 30 February) throws.
     */
    public static DateFormatter of(int year, int month, int day, int hour, int minute, int second) throws DateException {
        try {
            // LocalDateTime.of checks each field, so 30 February or hour 24 throws. The error is
            // rethrown as DateException.
            return new DateFormatter(LocalDateTime.of(year, month, day, hour, minute, second));
        } catch (DateTimeException e) {
            throw new DateException("Nieprawidłowa data: " + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second, e);
        }
    }

    /**
     * Reads text in the default format yyyyMMdd HH:mm:ss, as {@link DateFormatter#format()} writes it.
     */
    public static DateFormatter parse(String text) throws DateException {
        return parse(DateFormatter.DEFAULT_FORMAT, text);
    }

    /**
     * Reads text with a {@link SimpleDateFormat} pattern, e.g. parse("yyyyMMdd", "20240131").
     * Fields out of range ("20241301") and text that does not fit the pattern throw.
     */
    public static DateFormatter parse(String pattern, String text) throws DateException {
        // A new format on each call, since SimpleDateFormat is not thread-safe and must not be
        // shared.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict: lenient parsing would roll 20241301 over to January 2025 instead of throwing.
        format.setLenient(false);
        try {
            // Null text skips parsing and reaches the throw below.
            if (text != null) {
                return of(format.parse(text));
            }
        } catch (ParseException e) {
            throw new DateException("Nieprawidłowa data: " + text + " (format " + pattern + ")", e);
        }
        throw new DateException("Brak daty (format " + pattern + ")", null);
    }

    /**
     * A new value at midnight of the given day.
     */
    public static DateFormatter startOfDay(DateFormatter date) {
        // The time of day is dropped: 31.01.2024 15:20 gives 31.01.2024 00:00.
        return new DateFormatter(LocalDate.of(date.getYear(), date.getMonth(), date.getDay()).atStartOfDay());
    }

    /**
     * A new value at the last millisecond of the given day.
     */
    public static DateFormatter endOfDay(DateFormatter date) {
        // LocalTime.MAX is 23:59:59.999999999. It is cut to 23:59:59.999 so the value stays at
        // millisecond precision, the finest of(long) can produce.
        return new DateFormatter(LocalDate.of(date.getYear(), date.getMonth(), date.getDay()).atTime(LocalTime.MAX.withNano(999_000_000)));
    }

    /**
     * Midnight of the day given by its fields, month 1 for January; a field out of range throws.
     */
    public static DateFormatter of(int year, int month, int day) throws DateException {
        // Delegates with time 00:00:00, so the field checks are the same.
        return of(year, month, day, 0, 0, 0);
    }

    /**
     * Same as of(year, month, day).
     */
    public static DateFormatter a(int year, int month, int day) throws DateException {
        return of(year, month, day);
    }
}
