/*
 * Unit tests of DateFormatter values made by Clock's factories. They check the default text form
 * and its round trip, strict parsing that rejects bad text and impossible dates, and in-place
 * changes as opposed to copies.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import org.junit.jupiter.api.Test;

class DateFormatterTest {

    @Test
    void defaultFormatRoundTrips() throws DateException {
        DateFormatter date = Clock.of(2024, 1, 31, 23, 59, 58);
        // The default form is yyyyMMdd HH:mm:ss, which Clock.parse without a pattern reads back to
        // an equal value.
        assertEquals("20240131 23:59:58", date.format());
        assertEquals(0, Clock.parse(date.format()).compareTo(date));
        assertEquals("31.01.2024 23:59", date.format("dd.MM.yyyy HH:mm"));
        assertEquals(date.toDate().getTime(), Clock.of(date.toDate()).toDate().getTime());
        assertEquals(date.toDate().getTime(), date.asTimestamp().getTime());
    }

    @Test
    void badTextAndFieldsThrowDateException() throws DateException {
        // 2024 is a leap year, so 29 February parses; in 2023 it is refused, which shows the
        // parsing is strict. Text with dashes, or without the time part for the default form, is
        // refused as well.
        assertEquals(29, Clock.parse("yyyyMMdd", "20240229").getDay());
        assertThrows(DateException.class, () -> Clock.parse("yyyyMMdd", "20230229"));
        assertThrows(DateException.class, () -> Clock.parse("yyyyMMdd", "2024-01-31"));
        assertThrows(DateException.class, () -> Clock.parse("20240131"));
        assertThrows(DateException.class, () -> Clock.parse(null));
        assertThrows(DateException.class, () -> Clock.of(2024, 13, 1, 0, 0, 0));
    }

    @Test
    void changesInPlaceAndCopies() throws DateException {
        DateFormatter date = Clock.of(2024, 2, 28, 14, 30, 15);
        DateFormatter copy = date.copy();
        // addDays changes the value in place: 28 February 2024 plus 2 days, through 29 February,
        // is 1 March. diffDays then gives 2 one way and -2 the other.
        date.addDays(2);
        assertEquals("2024-03-01 14:30:15", date.format("yyyy-MM-dd HH:mm:ss"));
        assertEquals(2, date.diffDays(copy));
        assertEquals(-2, copy.diffDays(date));
        // setHour changes only the hour, so 08:05:00 becomes 10:05:00.
        date.setTime(8, 5, 0);
        date.setHour(10);
        assertEquals("2024-03-01 10:05:00", date.format("yyyy-MM-dd HH:mm:ss"));
        assertEquals("2024-02-28 14:30:15", copy.format("yyyy-MM-dd HH:mm:ss"));
        assertTrue(copy.compareTo(date) < 0);
        // The start of day is midnight to the millisecond and the end of day is 23:59:59.999.
        assertEquals("2024-02-28 00:00:00.000", Clock.startOfDay(copy).format("yyyy-MM-dd HH:mm:ss.SSS"));
        assertEquals("2024-02-28 23:59:59.999", Clock.endOfDay(copy).format("yyyy-MM-dd HH:mm:ss.SSS"));
        assertEquals(new Date(1234L), Clock.of(1234L).toDate());
    }
}
