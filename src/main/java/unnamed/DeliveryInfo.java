package unnamed;

/**
 * A receipt's delivery as its view reads it: delivered by a driver (with the driver's name), or
 * picked up by the customer.
 */
public record DeliveryInfo(boolean isDelivery, String driverFirstName, String driverLastName) {
}
