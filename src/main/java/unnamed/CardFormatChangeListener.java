/*
 * Forwards change notifications for customer card formats from the data source to the owning
 * service's cache, which applies each event.
 */
package unnamed;

class CardFormatChangeListener implements ChangeListener2 {

    final CardFormatService owner;

    CardFormatChangeListener(CardFormatService owner) {
        this.owner = owner;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CUSTOMER_CARD_FORMAT;
    }

    @Override
    public void onChange(ChangeEvent2 event, boolean repeat) {

        owner.cardFormats.handleChange(event);
    }
}
