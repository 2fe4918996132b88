/*
 * Forwards currency change notifications from the data source to the owning service's currency
 * cache, which applies each event.
 */
package unnamed;

class CurrencyChangeListener implements ChangeListener2 {

    final CurrencyService owner;

    CurrencyChangeListener(CurrencyService owner) {
        this.owner = owner;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CURRENCY;
    }

    @Override
    public void onChange(ChangeEvent2 event, boolean repeat) {

        owner.currencies.handleChange(event);
    }
}
