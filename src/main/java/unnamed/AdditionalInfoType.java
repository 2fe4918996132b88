package unnamed;

/**
 * The kinds of additional information a receipt carries besides its lines: the customer's card,
 * loyalty points (of the receipt and in total), the buyer's NIP, the car's licence plate, driver
 * and mileage, and the BDO number.
 */
enum AdditionalInfoType {
    /**
     * LS_POINTS are this receipt's points; LS_POINTS_TOTAL are the points in total.
     */
    CUSTOMER_CARD, LS_POINTS, LS_POINTS_TOTAL, NIP_NUMBER, CAR_LICENSE_PLATE, CAR_DRIVER_NAME, CAR_MILEAGE, BDO_NUMBER
}
