package unnamed;

/**
 * The lots of the products' stock: what a document's lines take from them and give back. The
 * program keeps no lots (the local storage has no lot table), so {@link #NONE} is the station's
 * lot store: a sale takes its quantity from no lot, and there is no lot to give back to.
 */
interface LotStore {

    /** The lot store of a station that keeps no lots. */
    LotStore NONE = new LotStore() {
        // There is no lot to give back to, so the quantity is dropped.
        @Override
        public void adjust(ConfigScope lotId, Amount quantity) {
        }

        @Override
        public ComponentItem[] allocate(SaleRequest request, boolean reserve) {
            // Empty, never null, so a caller can loop over the result without a check.
            return new ComponentItem[0];
        }

        @Override
        public ComponentItem[] allocate(ConfigScope documentId, SaleRequest request) {
            return new ComponentItem[0];
        }
    };

    /**
     * Gives the quantity back to the lot (a negative one takes it).
     */
    void adjust(ConfigScope lotId, Amount quantity) throws Exception;

    /**
     * The lots the requested quantity of the product is taken from, reserved in them when asked.
     */
    ComponentItem[] allocate(SaleRequest request, boolean reserve) throws Exception;

    /**
     * The lots the document put the requested quantity of the product into.
     */
    ComponentItem[] allocate(ConfigScope documentId, SaleRequest request) throws Exception;

    /**
     * The one-letter forms forward to adjust and allocate unchanged.
     */
    default void a(ConfigScope lotId, Amount quantity) throws Exception {
        adjust(lotId, quantity);
    }

    default ComponentItem[] a(SaleRequest request, boolean reserve) throws Exception {
        return allocate(request, reserve);
    }
}
