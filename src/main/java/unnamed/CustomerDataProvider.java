/*
 * Adapter that lets the customer cache reach the owning CustomerManager's data source,
 * customer-account flag and config. Single-record loads read straight from the data source. Both
 * search methods forward to the owner's customerCache.
 */
package unnamed;

class CustomerDataProvider implements DataProvider {
    final CustomerManager owner;

    CustomerDataProvider(CustomerManager owner) {
        this.owner = owner;
    }

    @Override
    public Customer loadCustomer(ConfigScope key) throws BusinessException {
        try {
            // Maps the raw record with the owner's config, so initialize must have set it; a
            // DatabaseException is rethrown as BusinessException with the same message and cause.
            return CustomerMapper.toCustomer(this.owner.dataSource.readRecordByScope(key, this.owner.customerAccountsEnabled), this.owner.config);
        } catch (DatabaseException cause) {
            throw new BusinessException(cause.getMessage(), cause);
        }
    }

    @Override
    public Customer[] findCustomers(String key) throws BusinessException {
        return this.owner.customerCache.findCustomers(key, this.owner.customerAccountsEnabled);
    }

    @Override
    public Customer[] findCustomersByName(String name) throws BusinessException {
        return this.owner.customerCache.findCustomersByName(name);
    }

    @Override
    public ConfigDataSource getDataSource() {
        return this.owner.dataSource;
    }
}
