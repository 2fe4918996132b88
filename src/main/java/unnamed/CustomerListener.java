/*
 * Change listener for customer data that passes every event, local or remote, to the owner's
 * customer cache.
 */
package unnamed;

class CustomerListener implements ChangeListener2 {
    final CustomerManager owner;

    CustomerListener(CustomerManager owner) {
        this.owner = owner;
    }

    @Override
    public DataKind getKind() {
        return DataKind.CUSTOMER;
    }

    @Override
    public void onChange(ChangeEvent2 changeEvent2, boolean remote) {
        this.owner.customerCache.handleChange(changeEvent2);
    }
}
