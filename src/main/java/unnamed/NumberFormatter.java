package unnamed;

/**
 * Builds a document's number from its type's number template (the name of the type's document
 * counter). In the template \N stands for the number, \C for the counter value, \R for the
 * year, \r for its last two digits, \M and \D for the month and day (two digits), \K for the POS
 * number, \S for the shop number, \W for the number's variant and \Z for the customer's own
 * number of the document; other text stays as it is. An empty template gives the number alone.
 */
final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * A new, empty set of the values a number is built from.
     */
    static NumberContext newContext() {
        return new NumberContext();
    }

    /**
     * The number the template gives for the values.
     */
    static String format(String template, NumberContext values) {
        if (template == null || template.isEmpty()) {
            // A null or empty template gives the bare number, e.g. 17 gives "17".
            return String.valueOf(values.getNumber());
        }
        // Without a set date the clock is read, even when the template has no date marker.
        DateFormatter date = values.getDate() != null ? values.getDate() : Clock.now();
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            // A backslash at the very end has no marker after it and is copied as text.
            if (c != '\\' || i + 1 == template.length()) {
                number.append(c);
                continue;
            }
            // Moves past the marker so it is not copied a second time.
            char marker = template.charAt(++i);
            switch (marker) {
            // E.g. "FS/\N/\K" with number 12 and POS number 3 gives "FS/12/3".
            case 'N':
                number.append(values.getNumber());
                break;
            case 'C':
                number.append(values.getCounter());
                break;
            case 'R':
                number.append(date.getYear());
                break;
            case 'r':
                // Two digits always: a year ending in 05 gives "05", not "5".
                number.append(String.format("%02d", date.getYear() % 100));
                break;
            case 'M':
                number.append(String.format("%02d", date.getMonth()));
                break;
            case 'D':
                number.append(String.format("%02d", date.getDay()));
                break;
            case 'K':
                number.append(values.getPosNumber() == null ? "" : values.getPosNumber().toString());
                break;
            case 'S':
                number.append(values.getShopNumber() == null ? "" : values.getShopNumber());
                break;
            case 'W':
                number.append(values.getVariant());
                break;
            case 'Z':
                number.append(values.getCustomerDocumentNumber() == null ? "" : values.getCustomerDocumentNumber());
                break;
            default:
                // Unknown markers keep both characters, so a doubled backslash stays doubled.
                number.append(c).append(marker);
            }
        }
        return number.toString();
    }

    static NumberContext a() {
        return newContext();
    }

    /**
     * Short-named alias of format, as a() is of newContext.
     */
    static String a(String template, NumberContext values) {
        return format(template, values);
    }
}
