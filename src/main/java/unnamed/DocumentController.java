/*
 * Binds a customer to a delivery document's header. The load methods look a customer up through
 * CustomerService by code, barcode or id, store it with setHeaderAddressA and, when a
 * PriceSourceApi listener is set, pass it the customer's id. The getters read the customer back
 * from getHeaderAttributesA and return a fixed fallback when it is null, so callers get empty
 * strings, zero amounts or null ids instead of an exception. The customer-list editor is built
 * lazily from the same services the first time it is requested.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

class DocumentController implements CustomerProperty {

	private Settings settings = null;
	
	private CustomerService documentService = null;
	
	private ProductLookup productService = null;
	
	private CustomerList editor = null;
	
	private ActivityLogger logger = null;
	
	private DeliveryDocument document = null;
	
	private PriceSourceApi listener = null;
	
	@Override
	public boolean isEmpty(){
            return document.getHeaderAttributesA() == null;
        }
    
    
	/**
	 * get Editor property
	 */
	@Override
    public CustomerList getEditor(){
      
        try{
    		if(editor == null){
    			// Built once and then cached; if creation throws EditorException the failure is
    			// logged, null is returned and the next call tries again.
    			editor = EditorFactory.create(documentService, settings, productService);
    		}
    	}catch(EditorException ex){
    		logger.log(Level.SEVERE, MessagesBundle.getInstance().getString("TDeliveryCustomerProperty.blad_podczas_utworzenia_edytora_listy_klientow"), ex);
		}
    	return editor;
    }
    
	@Override
     public void loadByCode(String code, LookupMode cardName, boolean focus) throws DocumentException, BusinessException{
     	 try{
    	        // Only the first match is used; an empty result makes customers[0] throw
    	        // ArrayIndexOutOfBoundsException, which the catch below rethrows as BusinessException.
    	        Customer[] customers = documentService.findByCode(code);
    	        document.setHeaderAddressA(customers[0]);
    	        if(listener != null)
    	            listener.onSelected(customers[0].getId());
    		}catch(BusinessException e){
    			logger.log(Level.INFO, "", e);
    			throw e;
    		}catch(ArrayIndexOutOfBoundsException e){
    			logger.log(Level.INFO, "", e);
    			throw new BusinessException(e.getMessage());
    		} 
    }
    
    /**
     * load property value from barcode
     */
	@Override
    public void loadByBarcode(String barcode, LookupMode cardName, boolean focus) throws BusinessException{
           try{
           	// Unlike loadByCode, any exception here, including an empty result or a null entry, is
           	// logged and rethrown as a BusinessException carrying the original message.
           	Customer[] customers = documentService.findByBarcode(barcode);
   	        document.setHeaderAddressA(customers[0]);
   	        if(listener != null)
   	            listener.onSelected(customers[0].getId());
   		 }catch(BusinessException e){
  			logger.log(Level.INFO, "", e);
  			throw e;
  		   }catch(Exception e){
  		   	logger.log(Level.INFO, "", e);
  		   	throw new BusinessException(e.getMessage());
  		   }
    }
    
    /**
     * load property value by its physical key
     */
	@Override
    public void loadById(int id) throws DocumentException, NotFoundException, BusinessException{
           try{
           	// The int argument is first mapped through Settings.idAt to the key the service
           	// expects; DocumentException and unchecked exceptions other than those caught pass
           	// through without logging.
           	Customer customer = documentService.findById(settings.idAt(id));
  	        document.setHeaderAddressA(customer);
  	        if(listener != null)
  	            listener.onSelected(customer.getId());
  		}catch(BusinessException e){
  			logger.log(Level.INFO, "", e);
  			throw e;
  		}catch(NotFoundException e){
  			logger.log(Level.INFO, "", e);
  			throw e;
  		}
    }
    
	DocumentController(DeliveryDocument documet, Settings settings, CustomerService service, ProductLookup productService,
            ActivityLogger logger, PriceSourceApi listener){
		this.settings = settings;
		this.documentService = service;
		this.productService = productService;
		this.logger = logger;
		this.document = documet;
		this.listener = listener;
	}
	
	@Override
	public String getDocumentNumber() {
		Customer c = document.getHeaderAttributesA();
		// Each getter below follows this pattern: with no customer, strings fall back to empty,
		// the total to zero, scale to 1, mode to 0, lock to false and ids to null.
		if(c == null) return "";  
		return c.getNumber();
	}
	
	@Override
	public String getDescription() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return "";
		return c.getName();
	}

	@Override
	public String getNote(){
		Customer c = document.getHeaderAttributesA();
		if(c == null) return "";
		return c.getNote();
	}
	
	@Override
    public Amount getTotalValue() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return Amounts.ZERO;
		return c.getBalance();
	}

	@Override
	public int getScale() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return 1;
		return c.getScale();
	}

	@Override
	public int getMode() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return 0;
		return c.getMode();
	}

	@Override
	public Set<Tag> getTags() {
		Customer c = document.getHeaderAttributesA();
		// A new empty set is made on each call, so changes to it are not seen by the document.
		if(c == null) return new HashSet<Tag>();
		return c.getTags();
	}
	
	@Override
	public String getSymbol() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return "";
		return c.getSymbol();
	}

	@Override
	public String getCode() {
		Customer c = document.getHeaderAttributesA();
		if(c == null) return "";
		return c.getCode();
	}
	
	@Override
	public void setProduct(ConfigScope pid, ConfigScope id, boolean focus)
			throws DocumentException, BusinessException {
    	try{
    	    // Looks the customer up by pid alone and stores it exactly as the load methods do;
    	    // only BusinessException is logged before being rethrown.
    	    Customer customer = documentService.findById(pid);
    	    document.setHeaderAddressA(customer);
    	    if(listener != null)
    	        listener.onSelected(customer.getId());
		}catch(BusinessException e){
			logger.log(Level.INFO, "", e);
			throw e;
		} 
	}
	
	@Override
	public ConfigScope getId() {
		Customer c = document.getHeaderAttributesA();
		if(c == null)return null;
		return c.getId();
	}

	/**
	 * get the secondary physical key
	 */
	@Override
    public ConfigScope getSecondaryId(){
		Customer c = document.getHeaderAttributesA();
		if(c == null) return null;
		return c.getSecondaryId();
	}
    
    /**
     * get the read-only status
     */
	@Override
	public boolean isReadOnly() {
		// No state of the customer or document makes this property read-only.
		return false;
	}
	
	/**
	 * get the reference value
	 */
	@Override
	public String getReference(){
		Customer c = document.getHeaderAttributesA();
		// Unlike the string getters above, the reference falls back to null rather than an empty
		// string.
		if(c == null) return null;
		return c.getReference();
	}

	/**
	 * get the lock status
	 */
	@Override
	public boolean isLocked(){
		Customer c = document.getHeaderAttributesA();
		if(c == null) return false;
		return c.isLocked(); 
	}
}
