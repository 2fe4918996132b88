package unnamed;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * A date and time of day in the local time zone, to the millisecond. Mutable: addDays, setHour
 * and setTime change it in place, so a value kept by someone else is copied first ({@link #copy()}).
 * Made by {@link Clock}.
 */
public class DateFormatter implements Comparable<DateFormatter> {

    /** The format of {@link #format()} and {@link Clock#parse(String)}. */
    static final String DEFAULT_FORMAT = "yyyyMMdd HH:mm:ss";

    /**
     * A local date and time with no zone; the system zone is applied only when converting to Date.
     */
    private LocalDateTime time;

    DateFormatter(LocalDateTime time) {
        this.time = time;
    }

    /**
     * LocalDateTime is immutable, so sharing it is enough: later changes to either copy replace
     * only that copy's field.
     */
    public DateFormatter copy() {
        return new DateFormatter(time);
    }

    public int getYear() {
        return time.getYear();
    }

    /** 1 for January. */
    public int getMonth() {
        return time.getMonthValue();
    }

    public int getDay() {
        return time.getDayOfMonth();
    }

    public int getSecond() {
        return time.getSecond();
    }

    public int getMillisecond() {
        // Nanoseconds cut down to whole milliseconds: 123456789 ns gives 123.
        return time.getNano() / 1_000_000;
    }

    /**
     * Moves the date by the given number of days (back when negative); the time of day stays.
     */
    public void addDays(int days) {
        // Each change puts a new LocalDateTime in the field, since LocalDateTime itself cannot
        // change.
        time = time.plusDays(days);
    }

    /**
     * Moves the time by the given number of seconds (back when negative).
     */
    public void adjustTime(int seconds) {
        time = time.plusSeconds(seconds);
    }

    /**
     * Sets the hour; minutes, seconds and milliseconds stay.
     */
    public void setHour(int hour) {
        // An hour outside 0..23 throws DateTimeException.
        time = time.withHour(hour);
    }

    /**
     * Sets the time of day, with zero milliseconds.
     */
    public void setTime(int hour, int minute, int second) {
        // The old seconds' fraction is dropped: atTime with seconds gives zero nanoseconds.
        time = time.toLocalDate().atTime(hour, minute, second);
    }

    /**
     * Whole days from the other date to this one: 7 days and 23 hours give 7, negative when this
     * date is earlier.
     */
    public long diffDays(DateFormatter other) {
        // Counts complete 24-hour days, so the time of day matters: from 23:00 to 22:59 the next
        // day gives 0.
        return ChronoUnit.DAYS.between(other.time, time);
    }

    public Date toDate() {
        // Uses the system default zone as it is at the time of the call.
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * For SQL parameters and records.
     */
    public Timestamp asTimestamp() {
        return Timestamp.valueOf(time);
    }

    /**
     * In the default format yyyyMMdd HH:mm:ss, which {@link Clock#parse(String)} reads back.
     */
    public String format() {
        return format(DEFAULT_FORMAT);
    }

    /**
     * With a {@link SimpleDateFormat} pattern, e.g. "dd.MM.yyyy HH:mm".
     */
    public String format(String pattern) {
        // A new SimpleDateFormat for each call, because that class keeps state and cannot be
        // shared across threads.
        return new SimpleDateFormat(pattern).format(toDate());
    }

    /** Compares the days only: 0 for two times of one day. */
    public int compareDate(DateFormatter other) {
        return time.toLocalDate().compareTo(other.time.toLocalDate());
    }

    @Override
    public int compareTo(DateFormatter other) {
        // Orders by the full date and time, down to the nanosecond.
        return time.compareTo(other.time);
    }

    @Override
    public String toString() {
        return format();
    }

    public String a(String pattern) {
        return format(pattern);
    }

    public int b() {
        return getYear();
    }

    public int c() {
        return getMonth();
    }

    public int d() {
        return getDay();
    }

    public Date l() {
        return toDate();
    }
}
