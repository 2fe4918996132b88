/*
 * Read-only station record combining identity and contact fields, open or closed status, station
 * type, currency with decimal places, and many Amount figures such as balance, limits, tax, fees,
 * deposit and float.
 */
package unnamed;

public interface StationInfo {

    String getId();

    String getName();

    String getAddress();

    String getCity();

    String getPostalCode();

    String getPhone();

    Amount getBalance();

    StationStatus getStatus();

    ProductKind getStationType();

    String getOwner();

    String getContact();

    String getRegion();

    String getCurrency();

    int getDecimalPlaces();

    Amount getLimit();

    Amount getDailyLimit();

    Amount getMonthlyLimit();

    Amount getCreditLimit();

    Amount getTax();

    Amount getDiscount();

    Amount getMargin();

    Amount getFee();

    Amount getCommission();

    Amount getTotal();

    Amount getReserve();

    String getNote();

    DateFormatter getItems();

    Amount getDeposit();

    Amount getFloat();
}
