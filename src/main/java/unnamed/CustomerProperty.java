package unnamed;

import java.util.Set;

/**
 * The customer of a document header as a lookup property: loaded by code, card barcode or id, and
 * read back field by field (DocumentController).
 */
interface CustomerProperty {

	/**
	 * Whether no customer is set.
	 */
	boolean isEmpty();

	/**
	 * The customer list the picker offers to choose from and edit.
	 */
	CustomerList getEditor();

	void loadByCode(String code, LookupMode cardName, boolean focus) throws DocumentException, BusinessException;

	void loadByBarcode(String barcode, LookupMode cardName, boolean focus) throws BusinessException;

	/**
	 * The only lookup by an int id; getId returns a ConfigScope instead.
	 */
	void loadById(int id) throws DocumentException, NotFoundException, BusinessException;

	String getDocumentNumber();

	String getDescription();

	String getNote();

	Amount getTotalValue();

	int getScale();

	int getMode();

	Set<Tag> getTags();

	String getSymbol();

	String getCode();

	void setProduct(ConfigScope pid, ConfigScope id, boolean focus) throws DocumentException, BusinessException;

	ConfigScope getId();

	ConfigScope getSecondaryId();

	boolean isReadOnly();

	String getReference();

	boolean isLocked();
}
