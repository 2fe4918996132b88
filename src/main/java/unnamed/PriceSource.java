package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementacja pricelist
 * 
 *
 */
class PriceSource implements PriceSourceApi
{
	/**
	 * Źródło danych cennika
	 */
	private PriceDataProvider dataSource;
	
	/**
	 * Aktualna selekcja
	 */
	private ConfigScope selection;
	
	/**
	 * Aktualny filtr
	 */
	private DateFormatter filter;

	/**
	 * Mapa z pozycjami cennika
	 */
	private HashMap<String,PriceEntry> entries;

	/** 
	 * Parent tag 
	 */	
	final DeliveryDocumentEditor basket;

	/**
	 * Konstruktor
	 */
	PriceSource(DeliveryDocumentEditor basket,PriceDataProvider provider)
	{
		// Parent
		this.basket = basket;
		
		// Assign provider
		this.dataSource = provider;
		
		// Tworzymy obiekt
		this.entries = new HashMap<String, PriceEntry>();
		
		// Default filter
		this.filter = Clock.now();		
	}

	/**
	 * Entries are keyed by the product id's string form, so two ids with equal toString() share
	 * one entry.
	 */
	@Override
	public boolean hasEntry(ConfigScope productId)
	{
		// Sprawdzmy, czy mamy taki wpis na scanie
		return this.entries.containsKey(productId.toString());
	}

	/**
	 * Returns false for a product with no entry, so a caller cannot tell "no entry" from "fixed
	 * price entry".
	 */
	@Override
	public boolean isPercentDiscount(ConfigScope productId)
	{
		// Sprawdzmy, czy mamy taki wpis na scanie
		if (hasEntry(productId))
			return entries.get(productId.toString()).percentOnly;
		else
			return false;
	}

	/**
	 * A product with no entry yields an empty amount rather than null.
	 */
	@Override
	public Amount getDiscountPercent(ConfigScope productId)
	{
		// Sprawdzmy, czy mamy taki wpis na scanie
		if (hasEntry(productId))
			return entries.get(productId.toString()).percentDiscount;
		else
			return Amounts.ZERO;
	}

	/**
	 * Percent-only entries hold a zero price here, because reload replaces the price with zero
	 * whenever the percent discount is positive.
	 */
	@Override
	public Amount getPrice(ConfigScope productId)
	{
		// Sprawdzmy, czy mamy taki wpis na scanie
		if (hasEntry(productId))
			return entries.get(productId.toString()).price;
		else
			return Amounts.ZERO;
	}

	/**
	 * Returns the compareTo result of adjustment against the list price, or against price times
	 * percent rounded to 2 places when percentOnly is set. There is no hasEntry check, so the
	 * product must already have an entry.
	 */
	@Override
	public int getAdjustedPrice(ConfigScope productId,Amount adjustment,boolean percentOnly)
	{
		// Czy liczymy rabat procentowy
		if (percentOnly)
		{
			// Wyliczmy cene rabatu
			Amount discount;

			// Wyliczmy kwote rabatu
			discount = entries.get(productId.toString()).percentDiscount;
			
			// Porównujemy z ceną po rabacie
			return adjustment.compareTo(entries.get(productId.toString()).price.multiply(discount).round(2));	
		}
		else
			return adjustment.compareTo(entries.get(productId.toString()).price);
	}

	/**
	 * Walks every basket line and resets its price to the price list. For a percent entry the
	 * target is line price times percent rounded to 2 places, for example 10.00 * 0.15 = 1.50.
	 * Lines with no entry are only re-updated when clearMissing is set. Returns true if any line
	 * was touched.
	 */
	public boolean applyPricing(boolean clearMissing) throws PricingException, PriceSourceException 
	{	
		// Flaga pomocnicza
		boolean changed=false;

		// Adjust line prices
		for(int currentLine=0;currentLine<basket.getLines().getLineCount();currentLine++)
		{
			// Pobieramy produkt linii
			ConfigScope product=basket.getLines().getLineInfo(currentLine).getId();

			// Czy mamy wpis cennika dla produktu
			if (hasEntry(product))
			{
				// Rabat procentowy
				if (this.isPercentDiscount(product))
				{
					// Wyliczmy kwote rabatu
					Amount discount=basket.getLines().getLineInfo(currentLine).getPrice().multiply(getDiscountPercent(product)).round(2);
					
					// Czy cena linii sie rozni
					if (basket.getLines().getLineNet(currentLine).round(2).compareTo(discount)!=0)
					{
						// Retrieve line
						BasketLine line=basket.getLines().getLine(currentLine);
						
						// Update price
						line.setPrice(discount);

						// Przeliczamy
						line.recalculate(true);
						
						// Mamy zmiany
						changed=true;
					}
				}
				else
				{
					// Czy cena linii sie rozni
					if (getPrice(product).compareTo(basket.getLines().getLineNet(currentLine))!=0)
					{
						// Retrieve line
						BasketLine line=basket.getLines().getLine(currentLine);
						
						// Update price
						line.setPrice(getPrice(product));

						// Przeliczamy
						line.recalculate(true);
						
						// Mamy zmiany
						changed=true;
					}
				}
			}
			else
			{
				// Usuń linie
				if (clearMissing)
				{
					// Update line
					basket.getLines().updateLine(currentLine,true);
					
					// Mamy zmiany
					changed=true;
				}
			}
		}
		
		// Zwracamy informacje o zmianach
		return changed;
	}

	/**
	 * Does nothing until both a selection and a filter are set. The entries are cleared before the
	 * fetch, so a failed fetch leaves the map empty or partly filled.
	 */
	public void reload() throws PriceSourceException
	{
		// Jeśli mamy ustawioną selekcje, zainicjuj dane
		if ((this.selection!=null) && (this.filter!=null))
		{

			// Wyczyśc wpisy
			entries.clear();
			
			// Pobieramy rekordy ceny
			try
			{
				// Open recordset
				RecordCursor records=this.dataSource.open(selection,filter);
				
				// Wpisy
				while(records.next())
				{
					// Get header record
					DataRecord header=records.getRecord();
						
					// Get products
					DataList products=header.getList("Products");
					
					// Go through products
					for(int i=0;i<products.size();i++)
					{
						// Pobieram produkt
						DataRecord product=(DataRecord)products.get(i);
						
						// Jeśli mamy już wpis dla takiego produktu, to sprawdzmy, czy ma wyższy priorytet
						if (entries.containsKey(product.getScope("ProductId").toString()))
						{
							// Only a strictly higher priority replaces an existing entry, so on
							// equal priority the first record read is kept.
							if (entries.get(product.getScope("ProductId").toString()).priority < header.getInteger("Priority").intValue())
							{
								// Tworzymy wpis
								PriceEntry entry=new PriceEntry(this);
								
								// Fill entry
								entry.priority=header.getInteger("Priority");
								
								// Take price
								entry.price=Amounts.of(product.getDecimal("Price"));
								
								// Set product
								entry.productId=product.getScope("ProductId");
								
								// Is it a percent-only
								entry.percentOnly=false;
								
								// Take percent discount
								entry.percentDiscount=Amounts.of(product.getDecimal("PercentDiscount"));
								
								// Check percent flag
								if (entry.percentDiscount.isPositive())
								{
									// Reset price
									entry.price=Amounts.ZERO;
									
									// Flag only
									entry.percentOnly=true;
								}
								
								// Zapisz
								entries.put(product.getScope("ProductId").toString(),entry);
							}
						}
						else
						{
							// Tworzymy wpis
							PriceEntry entry=new PriceEntry(this);
							
							// Fill entry
							entry.priority=header.getInteger("Priority");
							
							// Take price
							entry.price=Amounts.of(product.getDecimal("Price"));
							
							// Set product
							entry.productId=product.getScope("ProductId");
							
							// Is it a percent-only
							entry.percentOnly=false;
							
							// Take percent discount
							entry.percentDiscount=Amounts.of(product.getDecimal("PercentDiscount"));
							
							// Check percent flag
							if (entry.percentDiscount.isPositive())
							{
								// Reset price
								entry.price=Amounts.ZERO;
								
								// Flag only
								entry.percentOnly=true;
							}

							// Zapisz
							entries.put(product.getScope("ProductId").toString(),entry);
						}
					}
				}
				
				// Close recordset
				records.close();
			} 
			catch (Exception e) 
			{
				// Any failure, including a missing field, is rethrown as a PriceSourceException.
				// In that case records.close() is skipped.
				throw new PriceSourceException(e.getLocalizedMessage(),e);
			}
		}
	}

	/**
	 * Setting the selection reloads at once, and the reload is a no-op while the filter is null.
	 */
	@Override
	public void setSelection(ConfigScope selection) throws PriceSourceException
	{
		// Nowa selekcja
		this.selection=selection;

		// Odśwież dane
		reload();
	}

	/**
	 * The filter is rebuilt from the given day's year, month and day at 00:01, so any time part
	 * of the argument is dropped before reload.
	 */
	public void setFilter(DateFormatter filter) throws PriceSourceException
	{
		try
		{
			// A null filter argument throws NullPointerException here, which the DateException
			// handler does not catch.
			this.filter = Clock.of(filter.getYear(),filter.getMonth(),filter.getDay(),0,1,0);
		} 
		catch (DateException e)
		{
			e.printStackTrace();
			throw new PriceSourceException(e.getMessage(),e);
		}
		
		// Odśwież dane
		reload();
	}

	/**
	 * Builds one ProductRecord per price entry by looking up each product record. Iteration
	 * follows HashMap order, so the result order is unspecified.
	 */
	@Override
	public ProductInfo[] getProducts() throws PriceSourceException
	{
		// Products
		ArrayList<ProductInfo> entries=new ArrayList<ProductInfo>();
		
		// Go trough list
		for(String productId : this.entries.keySet())
		{
			// Fetch product
			ConfigScope product=this.entries.get(productId).productId;
			
			// The first failing lookup aborts the whole listing, and records gathered so far are
			// discarded.
			try
			{
				// Pobieramy rekord produktu
				DataRecord record=basket.productLookup.fetch(product);
				
				// Retrieve barcode
				String barcode="";
				
				// Zmienna na nazwe sprzedaz
				String name=record.getString("Name");
				
				// Pobieramy codes
				DataList codes=record.getList("Barcodes");

				// Jeśli mamy kody, to wybierzmy pierwszy
				if (codes.size()>0)
					barcode=((DataRecord)codes.get(0)).getString("Code");
					
				// Dodaj pozycje
				entries.add(new ProductRecord(this,barcode,product,name));
			} 
			catch (ParameterWriteException e)
			{
				e.printStackTrace();
				throw new PriceSourceException(e.getMessage(),e);
			} 
			catch (CategoryStorageException e)
			{
				e.printStackTrace();
				throw new PriceSourceException(e.getMessage(),e);
			} 
			catch (DataException e)
			{
				e.printStackTrace();
				throw new PriceSourceException(e.getMessage(),e);
			}
		}
		
		// Return those as array
		return (ProductInfo[])entries.toArray(new ProductInfo[entries.size()]);
	}
}
