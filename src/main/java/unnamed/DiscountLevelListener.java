/*
 * Change listener for discount-level data that passes every event, local or remote, to the owner's
 * discount-level cache. CustomerManager registers it whether or not the customer cache is enabled.
 */
package unnamed;

class DiscountLevelListener implements ChangeListener2 {
    final CustomerManager owner;

    DiscountLevelListener(CustomerManager owner) {
        this.owner = owner;
    }

    @Override
    public DataKind getKind() {
        return DataKind.DISCOUNT_LEVEL;
    }

    @Override
    public void onChange(ChangeEvent2 changeEvent2, boolean remote) {
        this.owner.discountLevelCache.handleChange(changeEvent2);
    }
}
