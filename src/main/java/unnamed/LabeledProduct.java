/*
 * Holds a product id, a quantity and a label for a delivery document and exposes them through
 * LabeledProductView getters; the quantity default of 1 is always replaced by the constructor's
 * value.
 */
package unnamed;

class LabeledProduct implements LabeledProductView {

	
     private ConfigScope product = null;
	    private int quantity = 1;
	    private String label = "";
	    
		@Override
		public ConfigScope getProduct() {
			return product;
		}

		@Override
		public int getQuantity() {
			return quantity;
		}
		
		@Override
		public String getLabel() {
			return label;
		}
		
		LabeledProduct(final DeliveryDocument document, ConfigScope product, int quantity, String label){
			this.document = document;
			this.product = product;
			this.quantity = quantity;
			this.label = label;
		}
		
		final DeliveryDocument document;
		
}
