/*
 * Serves customer card formats. Reads come from a local cache that is kept current by change
 * events, while saves and deletes go straight to the config data source. Change events reach the
 * cache only after register() adds a CardFormatChangeListener to the data source, so the cache
 * must already exist when it is built in the constructor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.ParameterKey;

class CardFormatService implements CardFormatRepository {

    ConfigDataSource server = null;
    ExecutorService executor;
    CardFormatCache cardFormats = null;

    CardFormatService(ConfigDataSource server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;

        this.cardFormats = CacheFactory.createCardFormatCache(AppContext.getLogger(), this.executor);
    }

    public void register() {
        registerCardFormatListener();
    }

    private void registerCardFormatListener() {
        server.addListener(new CardFormatChangeListener(this));
    }

    @Override
    public void saveCardFormat(CustomerCardFormat cardFormat) throws ParameterWriteException {

        try {
            // The record returned by the data source replaces the one on the object, so the
            // caller's format reflects what was stored.
            cardFormat.setRecord(server.saveCardFormat(cardFormat.toRecord()));
        } catch (DatabaseException ex) {
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu formatu karty dla klienta", "", ex);
        } catch (DataException ex) {
            // Only DataException is logged here, at INFO. Both kinds are wrapped in the same
            // ParameterWriteException with the cause kept.
            AppFlags.getLogger().log(Level.INFO, "", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu formatu karty dla klienta", "", ex);
        }
    }

    @Override
    public CustomerCardFormat getFormat(String code) throws NotFoundException {

        int result = -1;

        // Cache order decides ties: the first non-deleted format that accepts the code wins.
        // Example: a format with prefix "AB" and an 8-character mask is tried for "ab123456". It
        // is returned only if number, customer id and control digit all parse; otherwise the scan
        // moves on.
        for (int i = 0; i < cardFormats.size(); i++) {

            if (cardFormats.isDeleted(i)) {
                continue;
            }

            CustomerCardFormat cardFormat = cardFormats.get(i);

            // This length guard keeps substring below from throwing when the code is shorter than
            // the prefix.
            if (code.length() < cardFormat.getPattern().getPrefix().length()) {
                continue;
            }

            String s = cardFormat.getPattern().getPrefix();
            if (s.compareToIgnoreCase(code.substring(0, s.length())) != 0) {
                continue;
            }
            if (cardFormat.getPattern().getMask().length() != code.length()) {
                continue;
            }

            // A CardFormatException from any of the three parses rejects this format without
            // stopping the scan.
            try {
                cardFormat.parseNumber(code);
                cardFormat.parseCustomerId(code);
                cardFormat.parseControlDigit(code);

                result = i;
            } catch (CardFormatException ex) {
                // ignorowanie
            }

            if (result >= 0) {
                return cardFormat;
            }
        }

        throw new NotFoundException("");
    }

    @Override
    public void deleteCardFormat(ConfigScope configScope) throws ParameterWriteException {

        try {
            server.deleteCardFormat(configScope);
        } catch (DatabaseException ex) {
            throw new ParameterWriteException("B\u0142\u0105d podczas usuwania formatu karty", "", ex);
        }
    }

    @Override
    public boolean canAccessCardFormats() {
        return server.isEnabled(DataKind.CUSTOMER_CARD_FORMAT);
    }

    @Override
    public CustomerCardFormat[] getFormats() {

        // The first pass only counts non-deleted entries, so the second can fill an exactly sized
        // array with what copy(true) returns.
        int count = 0;
        for (int i = 0; i < cardFormats.size(); i++) {
            if (!cardFormats.isDeleted(i)) {
                count++;
            }
        }

        CustomerCardFormat[] result = new CustomerCardFormat[count];

        int n = 0;
        for (int i = 0; i < cardFormats.size(); i++) {
            if (!cardFormats.isDeleted(i)) {
                result[n++] = cardFormats.get(i).copy(true);
            }
        }

        return result;
    }

    @Override
    public DateFormatter getCardValidUntil() {

        // Starts from a fixed fallback date; if building it fails, the result stays null.
        DateFormatter result = null;
        try {
            result = Clock.of(2050, 1, 3, 0, 0, 0);
        } catch (DateException ex) {
        }

        try {
            // A non-empty stored parameter parsed as yyyyMMdd overrides the fallback. An empty
            // value, a database error or an unparsable value keeps the fallback.
            String s = server.readParameter("_pcm", ParameterKey.defaultCustomerCardDateValidUntil.toString());
            if (s.length() > 0) {
                result = Clock.parse("yyyyMMdd", s);
            }
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        } catch (DateException ex) {
        }

        return result;
    }
}
