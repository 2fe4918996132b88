package unnamed;

/**
 * The descriptions a lot carries ({@link StockLot}): four texts, the names of the four, and the
 * deliverer's name.
 */
enum DescriptionKey {
    /**
     * DESCRIPTIONn_NAME holds the name of DESCRIPTIONn; the numbers pair them.
     */
    DESCRIPTION1, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION1_NAME, DESCRIPTION2_NAME, DESCRIPTION3_NAME,
    DESCRIPTION4_NAME, DELIVERER_NAME
}
