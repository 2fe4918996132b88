/*
 * Answers the receipt's callbacks by passing both the permission check and the formatter-based
 * value to the format settings returned by AppFlags.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class PosReceiptAdapter implements ReceiptCallbacks {
    final Object owner;

    PosReceiptAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean isAllowed() {
        return AppFlags.getFormatSettings().isAllowed();
    }

    @Override
    public int computeValue(DateFormatter formatter) {
        return AppFlags.getFormatSettings().computeValue(formatter);
    }
}
