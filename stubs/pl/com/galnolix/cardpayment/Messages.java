// Stand-in for the maker's card-payment library: the library's own texts by key.
package pl.com.galnolix.cardpayment;

import java.util.Map;

public final class Messages {

    private static final Messages INSTANCE = new Messages();

    private static final Map<String, String> TEXTS = Map.of("TCardPaymentTools.Platnosc_karta", "Płatność kartą");

    private Messages() {
    }

    public static Messages getInstance() {
        return INSTANCE;
    }

    /** The text of the key; the key itself where the library has none. */
    public String getString(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
