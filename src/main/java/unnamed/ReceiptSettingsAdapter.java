/*
 * Forwards both the date-based value lookup and the enabled check to the application-wide receipt
 * settings from AppFlags.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class ReceiptSettingsAdapter implements ReceiptSettingsProvider {

    final LoyaltyReceiptSession receipt;

    ReceiptSettingsAdapter(LoyaltyReceiptSession _receipt) {
        this.receipt = _receipt;
    }

    @Override
    public int getValue(DateFormatter dtf) {
        return AppFlags.getReceiptSettings().getValue(dtf);
    }

    @Override
    public boolean isEnabled() {
        return AppFlags.getReceiptSettings().isEnabled();
    }
}
