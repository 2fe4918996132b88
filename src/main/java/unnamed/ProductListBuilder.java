package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.TTag;

/**
 * Tworzy pakiety operacji 72 z listy produktów operacji.
 * 
 * 
 *
 */
public class ProductListBuilder 
{
	/**
	 * Lista produktów.
	 */
	private List<ProductLine> products = new ArrayList<ProductLine>();
	
	/**
	 * Rejestracja pojazdu.
	 */
	private String registration;
	
	/**
	 * Aktualny przebieg.
	 */
	private int mileage;
	
	/**
	 * Tworzy wewnętrzną listę produktów na podstawie informacji przekazanych przez kasjera.
	 * @param callback Dane operacji
	 * @throws PacketException
	 */
	public ProductListBuilder(OperationCallback callback) throws PacketException
	{
		// nr rejestracyjny pojazdu
		registration = callback.getRegistrationNumber();
		
		// przebieg pojazdu
		mileage = callback.getMileage();
		
		// lista produktów
		for (SaleItem saleItem : callback.getReceipt().getItems())
		{
			// stwórz nowy wiersz produktu
			products.add(new ProductLine(saleItem));
		}
	}
	
	/**
	 * Podaje listę produktów.
	 * @return Lista produktów
	 */
	public List<ProductLine> getProducts() {
		return products;
	
	}
	
	/**
	 * Buduje pakiet z danymi 72.
	 */
	public ProtocolPacket buildProductPacket(int sequence, byte[] productList) 
	{
		// Budowanie części ciała pakietów zawierających produkty
        ProductLine currentProduct = null;
        TTag tag3E4 = null;
        TTag tag3E1 = null;
        TTag tag3E2 = null;
        TTag tag303 = null;

        // Jeśli jest produkt o przekazanym ID twórz tagi
        if (products.size() > sequence) {
        	currentProduct = products.get(sequence);
        }

        // Domyślnie zakładamy, że będzie kilka pakietów
        String pageNumText = "00";

        // Brak produktu o przekazanym ID?
        if (currentProduct == null) 
        {
      	    pageNumText = "99";
        }
        
        // Czy jest jeszcze jakiś produkt?
        if (products.size() == sequence + 1) 
        {
     	    // Następny pakiet już będzie ostatnim w wiadomości
      	    pageNumText = "10";
        }
      
        // Jeśli trzeba było utworzyć definicję produktu
        if (currentProduct != null)
        {
         	// Mnemonik produktu
      	    tag3E4 = TTag.createStringB((byte) 0xdf, (byte) 0x5b, productList);

      	    // Budowa definicji produktu
         	String productData = currentProduct.toProductString();
     	    tag3E1 = TTag.createStringANS((byte) 0xdf, (byte) 0x8b, productData, TextEncoding.ASCII);

     	    // Przebieg pojazdu
     	    if (mileage > 0)
     	    {
     		    // Przebieg pojazdu
     	    	tag303 = TTag.createBCDIValue((byte) 0xdf, (byte) 0x03, mileage, 7);
     	    }
        }

        // Stwórz pakiet
        return new ProtocolPacket(
        	PacketOperation.op72ProductList, 
        	pageNumText,
            new TTag[] {
            	tag3E4, 
            	tag3E1, 
            	tag3E2, 
            	tag303 });

	}
}
