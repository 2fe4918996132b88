package unnamed;

/**
 * Produkt.
 * 
 *
 */
public class ProductLine
{
	private String productName;
	private int code;
	private char fuelType;
	private int quantity;
	private int unitPrice;
	private int totalAmount;
	private String reading;
	
    /**
     * Tworzy produkt z produktu systemu kasy
     * @param productLine Pozycja sprzedaży
     * @throws PacketException
     */
	ProductLine(SaleItem productLine) throws PacketException
	{
		try
		{
			productName = productLine.getName();
			code = parseCode(productLine);
			fuelType = fuelTypeOf(productLine);
			quantity = quantityOf(productLine);
			unitPrice = unitPriceOf(productLine);
			totalAmount = totalAmountOf(productLine);
			reading = parseReading(productLine);
		}
		catch (Exception ex)
		{
			throw new PacketException("" + productLine.getName() + "" + 
				ex.getLocalizedMessage() + "");
        }
	}
	
	/**
	 * Podaje nazwę produktu.
	 * @return Nazwa produktu
	 */
	public String getProductName() {
		return productName;
	}
	
	/**
	 * Kod produktu.
	 * @return Kod produktu
	 */
	public int getCode() {
		return code;
	}
	
	/**
	 * Podaje parametry produktu.
	 * @return Opis parametrów produktu
	 */
	public String toProductString() 
	{
		return String.format("", 
			code,
			fuelType,
			fuelType == 'U' ? 0 : 3,
			quantity,
			'\\', 
			2, 
			unitPrice, 
			'\\', 
			totalAmount, 
			'\\',
			reading);
	}
	
	/**
	 * Kod paliwa produktu.
	 * 
	 * @param productLine Pozycja sprzedaży
	 * @return Kod rodzaju produktu
	 */
	private char fuelTypeOf(SaleItem productLine) 
	{
        if (productLine.getProductType() == ProductKind.FUEL)
        {
            return 'L';
        }
        else 
        {
        	if (productLine.getMeasureType() != 0)
        	{
        		return 'W';
        	}
        }
        return 'U';
	}
	
	/**
	 * Ilość produktu.
	 * @param productLine Pozycja sprzedaży
	 * @return Ilość
	 */
	private int quantityOf(SaleItem productLine) 
	{
		return productLine.getProductType() != ProductKind.FUEL && productLine.getMeasureType() == 0
			? productLine.getQuantity().intValue()
			: productLine.getQuantity().round(Precision.QUANTITY).intValue();
	}

	/**
	 * Cena jednostkowa produktu.
	 * @param productLine Pozycja sprzedaży
	 * @return Cena jednostkowa
	 */
	private int unitPriceOf(SaleItem productLine) 
	{
		return productLine.getUnitPrice().round(Precision.AMOUNT).intValue();
	}

	/**
	 * Cena całkowita produktu.
	 * @param productLine Pozycja sprzedaży
	 * @return Cena całkowita
	 */
	private int totalAmountOf(SaleItem productLine) 
	{
		return productLine.getTotal().round(Precision.AMOUNT).intValue();
	}

	/**
	 * Pobierz parametr kod produktu.
	 */
	private int parseCode(SaleItem productLine) throws PacketException
	{
		int codePos = -1;
        String codeText = null;
        int code = -1;
        
        String productName = productLine.getName();
        if (productName != null && productName.contains(""))
        {
            try
            {
                codePos = productName.indexOf("");
                codeText = productName.substring(codePos + 5, codePos + 8);
                
                code = StringUtils.parseIntOrDefault(codeText, -1);
    			if (code == -1)
    			{
                    throw new PacketException("" +
                		codeText);                	
    			}
    			
    			return code;
            }
            catch (PacketException ex)
            {
                throw ex;
            }
            catch (Exception ex)
            {
                throw new PacketException("");
            }
        }
        else
        {
            throw new PacketException("");
        }
    }

	/**
	 * Odczyt wartości podanej w opisie produktu.
	 * @param productLine Pozycja sprzedaży
	 * @return Odczyt lub pusty tekst
	 */
	private String parseReading(SaleItem productLine) 
	{
        String productName = productLine.getName();
        String reading = new String();
        try
        {
            int mileagePos = productName.indexOf("");
            int mileageInt;
            String mileageText;
            if ((mileageInt = StringUtils.parseIntOrDefault(mileageText =
            		productName.substring(mileagePos + 5, mileagePos + 11), -1)) != -1)
            {
                reading = Integer.toString(mileageInt);
            }
        }
        catch (Exception ex)
        {
            // Brak odczytu - zwracany jest pusty tekst
        }
    	
    	return reading;
    }
}
