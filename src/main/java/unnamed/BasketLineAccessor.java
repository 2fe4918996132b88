/*
 * Gives callers an index-based view of the lines in the editor's delivery document, implementing
 * BasketLines. Most methods pass an index straight to editor.document (or to the DeliveryItem it
 * returns) and rethrow any failure as a PriceSourceException that keeps the original message and
 * cause. A few methods add their own logic. getSaleLine trims a sale quantity against stock from
 * the application's stock service. updateLine brings reserved quantities and lot component stock
 * in line with the editor's snapshot before it refreshes the document line and any line it
 * references. isLineAvailable checks a line's unit price against the receiptHelper price data. All
 * state belongs to the shared editor: its document, snapshot, receiptHelper, lotStore, documentDao
 * and the flags passed into each BasketLineImpl.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Dostep do linii dokumentu
 * 
 *
 */
class BasketLineAccessor implements BasketLines
{
	/** 
	 * Parent tag 
	 */
	final DeliveryDocumentEditor editor;
	
	/**
	 * Konstruktor
	 */
	BasketLineAccessor(DeliveryDocumentEditor editor)
	{
		// Parent
		this.editor=editor;
	}
	
	/**
	 * Builds a new BasketLineImpl view over the existing line at index on every call, passing the
	 * editor's current allowNegative and stock-check settings. Nothing is cached, so two calls
	 * return two separate view objects over the same line.
	 */
	@Override
	public BasketLine getLine(int index) throws PriceSourceException
	{
		// Whatever the constructor throws reaches callers as a PriceSourceException carrying the
		// original message and cause.
		try
		{
			// Zwracamy linie operacji na dokumencie
			return new BasketLineImpl(editor,editor.document,index,editor.receiptHelper,editor.allowNegative,editor.isStockCheckEnabled());
		} 
		catch (Exception e)
		{
			// Wyrzymy wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Unlike getLine, this passes a freshly created DeliveryItem and the editor's split mode to
	 * the view. No position is set here, so the item keeps whatever position createItem gave it.
	 */
	@Override
	public BasketLine newLine()
	{
		// Tworzymy nowa pozycje
		DeliveryItem basketItem=editor.document.createItem();
		
		// Zwracamy implementacja
		return new BasketLineImpl(editor,editor.document,basketItem,editor.receiptHelper,editor.allowNegative,editor.isStockCheckEnabled(),editor.getSplitMode());
	}
	
	/**
	 * Same construction as newLine, but it then tries to place the new item at afterIndex.
	 */
	@Override
	public BasketLine addLine(int afterIndex)
	{
		// Tworzymy nowa pozycje
		DeliveryItem basketItem=editor.document.createItem();
	
		// Ustawiamy pozycje
		try
		{
			// If setting the position fails, the stack trace is only printed and the line is still
			// returned with the position createItem gave it. Callers get no signal of the failure.
			basketItem.setPosition(afterIndex);
		}
		catch (Exception e)
		{
			// Wypisz wyjatek
			e.printStackTrace();
		}
		
		// Zwracamy implementacja
		return new BasketLineImpl(editor,editor.document,basketItem,editor.receiptHelper,editor.allowNegative,editor.isStockCheckEnabled(),editor.getSplitMode());
	}
	
	/**
	 * Takes the line through getLine, so a failure there propagates as getLine's own
	 * PriceSourceException before the try block is entered. Stock is only consulted for
	 * decreaseQuantityItem and onlyAvailableItems; any other flag keeps the line quantity. Example
	 * with sale 5: decreaseQuantityItem with 3 available gives 3; decreaseQuantityItem with -2
	 * available gives 0; onlyAvailableItems with 3 available gives 0. With 5 or more available,
	 * both modes keep 5.
	 */
	@Override
	public LinePrice getSaleLine(int index,pl.com.galnolix.pos72db.CustomerDocumentMode flag) throws PriceSourceException
	{
		// Pobieramy linie
		BasketLine line=getLine(index);
		
		// Ile sprzedajemy
		Amount saleQty=line.getQuantity();
		
		// Failures from the stock lookup or from building LinePriceImpl are rethrown as a
		// PriceSourceException created without a message or cause.
		try
		{
			// Jesli redukujemy wielkosc sprzedazy do dostepnej ilosci, to w tym momencie to robimy
			if ((flag==pl.com.galnolix.pos72db.CustomerDocumentMode.decreaseQuantityItem) || (flag==pl.com.galnolix.pos72db.CustomerDocumentMode.onlyAvailableItems))
			{
				// Ile mamy na składzie
				Amount availableQty=AppFlags.getInstance().getStockService().getAvailableQuantity(line.getProduct().getId());
				
				// jestesmy powyzej ilosci
				if (availableQty.compareTo(saleQty)<0)
				{
					// Redukujemy do dostepnej
					if (flag==pl.com.galnolix.pos72db.CustomerDocumentMode.decreaseQuantityItem)
					{
						// Jesli dostepnosc jest dodatnia
						if (availableQty.isPositive())
							saleQty=availableQty;
						else
							saleQty=Amounts.ZERO;
					}
					else
					{
						// Zerujemy wielkosc sprzedazy
						if (flag==pl.com.galnolix.pos72db.CustomerDocumentMode.onlyAvailableItems)
							saleQty=Amounts.ZERO;
					}
				}
			}
			
			// Zwróć obiekt
			return new LinePriceImpl(line.getProductId(),saleQty,line.getPrice(),line.getTaxRate());
		}
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException();
		}
	}
	
	/**
	 * Order matters. The reserved quantity and lot components are adjusted first, then the
	 * document line is refreshed. After that, a line referenced through getReferenceLine gets its
	 * DAO quantity, its components and its own refresh. The adjustment is the change against
	 * editor.documentSnapshot, found by item number. Example: 7 on the line and 4 in the snapshot
	 * gives +3, while a line missing from the snapshot contributes all 7. Each component moves
	 * lotStore by its quantity minus its base quantity.
	 */
	@Override
	public void updateLine(int index,boolean updateSaleId) throws PriceSourceException
	{
		// Any failure part way through leaves the earlier steps applied. For example, the
		// reservation may already have changed when a lot adjustment throws; the error is then
		// rethrown wrapped.
		try
		{
			// Price adjustment
			Amount adjustment=Amounts.ZERO;
			
			// Get line
			DeliveryItem line=editor.document.getItem(index);

			// Get group header
			DeliveryItem header=editor.documentSnapshot.findItem(line.getItemNumber());
			
			// Get adjustment quantity
			if (header==null)
			{
				// Adjust quantity if exists
				if (line.hasQuantity())
					adjustment=line.getQuantity();
			}
			else
			{
				// If the line has no quantity, the adjustment stays zero whatever the snapshot
				// holds. If only the snapshot lacks a quantity, the whole line quantity is used.
				if (line.hasQuantity() && header.hasQuantity())
					adjustment=line.getQuantity().subtract(header.getQuantity());
				else if (line.hasQuantity() && !header.hasQuantity())
					adjustment=line.getQuantity();
			}
			
			// Adjust line quantity
			editor.updateReservedQuantity(line,adjustment,null);

			// Adjust components unless the item is excluded
			if (isStockCounted(line))
			{
				// Lot components table
				ComponentItem components[]=line.getComponents();
				
				// Go trough components and adjust their quantity
				if (components!=null)
				{
					// Go thru all components and adjust their quantity
					for(int i=0;i<components.length;i++)
						// Adjust quantity
						editor.lotStore.adjust(components[i].getProductId(),components[i].getQuantity().subtract(components[i].getBaseQuantity()));
				}
			}
			
			// Update line
			editor.document.updateLine(index,updateSaleId);
			
			// Jesli mamy wskazane  relacje dokumentu, to sprawdzmy moge linie do upadejtowania
			if ((line!=null) && (line.getReferenceLine()!=null))
			{
				// Document line reference
				int lineReference=line.getReferenceLine().intValue();
				
				// Extra inserted line
				DeliveryItem reversedLine=editor.document.findItem(lineReference);
				
				// Jesli dokument nie istnieje, to nie ma co robic
				if (reversedLine!=null)
				{
					// Get line index from document lines
					int referencedLineIndex=editor.document.indexOfItem(lineReference);
					
					// Quantity in order
					Amount lineQuantity2=Amounts.ZERO;

					// Get adjustment quantity
					if (reversedLine.hasQuantity())
						lineQuantity2=reversedLine.getQuantity();
					
					// Update quantity
					editor.documentDao.updateQuantity(reversedLine.getProduct().getId(),lineQuantity2.toBigDecimal());
					
					// Adjust components unless the item is excluded
					if (isStockCounted(reversedLine))
					{
						// Lot components table
						ComponentItem components[]=reversedLine.getComponents();
						
						// Go trough components and adjust their quantity
						if (components!=null)
						{
							// Go thru all components and adjust their quantity
							for(int i=0;i<components.length;i++)
								// Adjust quantity
								editor.lotStore.adjust(components[i].getProductId(),components[i].getQuantity().subtract(components[i].getBaseQuantity()));
						}
					}					

					// Update line
					editor.document.updateLine(referencedLineIndex,updateSaleId);
				}
			}
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Refreshes every line whose item number equals itemId, and several lines may match. No
	 * reservation or lot adjustment is done, unlike updateLine. If no line matches, nothing
	 * changes.
	 */
	@Override
	public void updateLinesByItem(int itemId,boolean updateSaleId) throws PriceSourceException
	{
		// The first failing updateLine ends the scan. Lines already refreshed stay refreshed, and
		// the error is rethrown wrapped.
		try
		{
			// Go thru all lines
			for(int i=0;i<editor.document.getLineCount();i++)
			{
				// Get line
				DeliveryItem line=editor.document.getItem(i);
				
				// Check
				if (line.getItemNumber()==itemId)
					// Update
					editor.document.updateLine(i,updateSaleId);
			}
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Checks if components of the item should have their quantity adjusted.
	 * Skipped for document type 1013 when the item is of kind NON_STOCK.
	 * 
	 * @param item Item sold
	 * @return True if can, false otherwise
	 */
	private boolean isStockCounted(DeliveryItem item)
	{
		// Document type 1013 and item of kind NON_STOCK are skipped
		if ((editor.documentType==1013) && (item.getKind()==ItemKind.NON_STOCK))
			return false;
		else
			return true;
	}
	
	/**
	 * Returns the document's product info for the line. isLineAvailable reads the product id from
	 * this info to look up receiptHelper prices.
	 */
	@Override
	public DeliveryProduct getLineInfo(int index) throws PriceSourceException
	{
		// Document errors for this index are rethrown as PriceSourceException with the original
		// message and cause kept.
		try
		{
			// Pobieramy info
			return editor.document.getLineInfo(index);
		} 
		catch (Exception e)
		{
			// Delegujemy wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The value comes from the document's own line calculation; no rounding or conversion is
	 * applied here.
	 */
	@Override
	public Amount getLineValue(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineValue(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Net counterpart of getLineValue, also taken unchanged from the document.
	 */
	@Override
	public Amount getLineNetValue(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineNetValue(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The boxed Integer is passed through as returned, so callers receive whatever the document
	 * gives, null included.
	 */
	@Override
	public Integer getLineGroup(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineGroup(index);
		} 
		catch (Exception e)
		{
			// Same wrapping rule as the other accessors: message and cause are preserved.
			throw new PriceSourceException(e.getMessage(),e);
		}		
	}
	
	/**
	 * Returned as the document computes it, with no recalculation in this class.
	 */
	@Override
	public Amount getLineTotal(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineTotal(index);
		} 
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Cost is read directly from the document without touching receiptHelper or stock.
	 */
	@Override
	public Amount getLineCost(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineCost(index);
		} 
		catch (Exception e)
		{
			throw new PriceSourceException(e.getMessage(),e);
		}		
	}
	
	/**
	 * With no receiptHelper, every line counts as available. For a percent-discount product, the
	 * line's unit price rounded to 2 places must be at least the product info price times the
	 * stored percent, also rounded to 2 places. Example: a factor of 0.5 on 10.00 gives 5.00, so a
	 * unit price of 4.99 returns false. Otherwise a stored price of zero passes, and a nonzero
	 * stored price passes only when it is at least the unit price. Example: a stored price of
	 * 12.00 accepts 11.50 and rejects 12.50.
	 */
	@Override
	public boolean isLineAvailable(int index) throws PriceSourceException
	{
		// Two paths read prices differently. The percent path reads product info and unit price
		// through editor.getLines(), while the fixed-price path reads the unit price from
		// editor.document.
		try
		{
			// Jesli nie mamy obiektu dostepnosci, to tak
			if (editor.receiptHelper==null)
				return true;
			
			// Jesli mamy wlasciwa definicje, to liczmy
			if (editor.receiptHelper.isPercentDiscount(editor.document.getLineInfo(index).getId()))
			{
				// Jesli nie trzeba liczyc, to mamy ok
				if (editor.receiptHelper.getDiscountPercent(editor.document.getLineInfo(index).getId()).isZero())
					return true;
				
				// Sprawdzmy doabcenie ktore liczone jest dodatkiem od linii
				Amount extra=editor.getLines().getLineInfo(index).getPrice().multiply(editor.receiptHelper.getDiscountPercent(editor.document.getLineInfo(index).getId())).round(2);
				
				// Czy mamy podobna kwote dopłaty w cenie 
				if (editor.getLines().getLineUnitPrice(index).round(2).compareTo(extra)<0)
					return false;
				
				// Wszystko w porzadku
				return true;
			}
			
			// Jesli nie trzeba liczyc, to mamy ok
			if (editor.receiptHelper.getPrice(editor.document.getLineInfo(index).getId()).isZero())
				return true;
			
			// Sprawdzmy dostepność
			if (editor.receiptHelper.getPrice(editor.document.getLineInfo(index).getId()).compareTo(editor.document.getLineUnitPrice(index))>=0)
				return true;
			
			// Kiepsko
			return false;
		} 
		catch (Exception e)
		{
			// Lookup or arithmetic failures are rethrown wrapped.
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Quantity as held by the document for the line, without the stock trimming that getSaleLine
	 * applies.
	 */
	@Override
	public Amount getLineQuantity(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineQuantity(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * This is the unit price that isLineAvailable compares against receiptHelper prices on its
	 * fixed-price path.
	 */
	@Override
	public Amount getLineUnitPrice(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineUnitPrice(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Read directly from the document without wrapping. Both countFlaggedLines and
	 * updateLinesByItem bound their loops with the document's own count.
	 */
	@Override
	public int getLineCount()
	{
		// Zwróc liczbe linii
		return editor.document.getLineCount();
	}
	
	/**
	 * Counts the lines the document reports as sold.
	 */
	@Override
	public int countFlaggedLines()
	{
		// Flag counter
		int count=0;

		// getLineCount is called again on each pass, so the bound follows the document's current
		// size.
		for(int i=0;i<editor.document.getLineCount();i++)
		{
			// Each line is checked on its own, so one failing index does not stop the count.
			try {
				// Check flag
				if (editor.document.isLineSold(i))
					// Increment counter
					count++;
			} 
			catch (Exception e) 
			{
				// A line whose check throws is only printed and left out of the count, so the
				// result can be lower than the true number without any error reaching the caller.
				e.printStackTrace();
			}
		}
		
		// Zwróc licznik
		return count;
	}
	
	/**
	 * The kind is returned as the document's integer code and is not interpreted here.
	 */
	@Override
	public int getLineKind(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineKind(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Adjustment comes from the document and is separate from the quantity adjustment computed in
	 * updateLine.
	 */
	@Override
	public Amount getLineAdjustment(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineAdjustment(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The rebate is returned from the document without being combined with discount or adjustment.
	 */
	@Override
	public Amount getLineRebate(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineRebate(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Tax amount as calculated by the document for this line.
	 */
	@Override
	public Amount getLineTax(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineTax(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Tax base is taken as the document stores it, with no net or gross conversion here.
	 */
	@Override
	public Amount getLineTaxBase(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineTaxBase(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The subtotal is passed through unchanged.
	 */
	@Override
	public Amount getLineSubtotal(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineSubtotal(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Total discount for the line, delegated to the document.
	 */
	@Override
	public Amount getLineDiscountTotal(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineDiscountTotal(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Discount value, delegated to the document like getLineDiscountTotal.
	 */
	@Override
	public Amount getLineDiscountValue(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineDiscountValue(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Gross figure from the document, wrapped on failure.
	 */
	@Override
	public Amount getLineGross(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineGross(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Net figure from the document. PriceSource.applyPricing compares this value with pricelist
	 * prices.
	 */
	@Override
	public Amount getLineNet(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineNet(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The extra amount is returned as the document holds it.
	 */
	@Override
	public Amount getLineExtra(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineExtra(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Base amount from the document, with no conversion.
	 */
	@Override
	public Amount getLineBase(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineBase(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Weight from the document.
	 */
	@Override
	public Amount getLineWeight(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineWeight(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Volume from the document.
	 */
	@Override
	public Amount getLineVolume(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineVolume(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * This is the same document check that countFlaggedLines uses; here, however, a failure is
	 * rethrown instead of being swallowed.
	 */
	@Override
	public boolean isLineSold(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.isLineSold(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The document maps the given index to its own line index value, and this method returns that
	 * value unchanged.
	 */
	@Override
	public int getLineIndex(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineIndex(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The tax code is returned as the document's integer.
	 */
	@Override
	public int getLineTaxCode(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineTaxCode(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Voided state comes from the document.
	 */
	@Override
	public boolean isLineVoided(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.isLineVoided(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Gift state comes from the document.
	 */
	@Override
	public boolean isLineGift(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.isLineGift(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The SKU string is returned as the document gives it.
	 */
	@Override
	public String getLineSku(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineSku(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The rate is passed through from the document.
	 */
	@Override
	public Amount getLineRate(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineRate(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The margin is passed through from the document.
	 */
	@Override
	public Amount getLineMargin(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineMargin(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The value is read through the document's getLineTaxCode for the same index.
	 */
	@Override
	public int getLineCategory(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineTaxCode(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Unit cost from the document.
	 */
	@Override
	public Amount getLineUnitCost(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineUnitCost(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Line name from the document, not from the DeliveryItem.
	 */
	@Override
	public String getLineName(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineName(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The date object is returned as the document supplies it.
	 */
	@Override
	public DateFormatter getLineDate(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineDate(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Options are returned as the document supplies them, with no copy made here.
	 */
	@Override
	public LineOptions getLineOptions(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineOptions(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The amount is passed through from the document.
	 */
	@Override
	public Amount getLineAmount(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineAmount(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Metadata is returned as the document supplies it.
	 */
	@Override
	public LineMetadata getLineMetadata(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineMetadata(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The line text comes from the document.
	 */
	@Override
	public String getLineText(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineText(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * This group of accessors reads from the DeliveryItem returned by getItem rather than from a
	 * document-level getter. Any failure in either call is rethrown wrapped.
	 */
	@Override
	public String getLineProductName(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getName();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The product code is read from the item.
	 */
	@Override
	public String getLineProductCode(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getCode();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The product id is read from the item.
	 */
	@Override
	public ConfigScope getLineProductId(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getProductId();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The item id is read from the item.
	 */
	@Override
	public ConfigScope getLineItemId(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getItemId();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The boxed unit id comes from the item and is returned as is.
	 */
	@Override
	public Integer getLineUnitId(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getUnitId();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Reads the item's net value, unlike getLineNetValue, which asks the document.
	 */
	@Override
	public Amount getLineValueNet(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getItem(index).getNetValue();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The currency amount comes from the document.
	 */
	@Override
	public Amount getLineCurrencyAmount(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineCurrencyAmount(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The discount amount comes from the document.
	 */
	@Override
	public Amount getLineDiscountAmount(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineDiscountAmount(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The surcharge comes from the document.
	 */
	@Override
	public Amount getLineSurcharge(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineSurcharge(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The fee comes from the document.
	 */
	@Override
	public Amount getLineFee(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineFee(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The deposit comes from the document.
	 */
	@Override
	public Amount getLineDeposit(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineDeposit(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
		
	}

	/**
	 * The original value is read from the item, not the document.
	 */
	@Override
	public Amount getLineOriginalValue(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getItem(index).getOriginalValue();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}	

	/**
	 * The original quantity is read from the item.
	 */
	@Override
	public Amount getLineOriginalQuantity(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getItem(index).getOriginalQuantity();
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The return value comes from the document.
	 */
	@Override
	public Amount getLineReturnValue(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineReturnValue(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}	
	}
	
	/**
	 * The return quantity comes from the document.
	 */
	@Override
	public Amount getLineReturnQuantity(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineReturnQuantity(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
		
	}
	
	/**
	 * The adjusted value comes from the document.
	 */
	@Override
	public Amount getLineAdjustedValue(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineAdjustedValue(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * The adjusted quantity comes from the document.
	 */
	@Override
	public Amount getLineAdjustedQuantity(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineAdjustedQuantity(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Answers for the whole document; the index argument is not consulted, and no exception
	 * wrapping is applied.
	 */
	@Override
	public boolean hasPendingChanges(int index)
	{
		return editor.document.hasPendingChanges();
	}
	
	/**
	 * The array is returned as the document gives it, with no copy made here.
	 */
	@Override
	public ConfigScope[] getLineProductIds(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineProductIds(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The description comes from the document.
	 */
	@Override
	public String getLineDescription(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineDescription(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The comment comes from the document.
	 */
	@Override
	public String getLineComment(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineComment(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * This returns the document's string reference for the line, separate from the numeric
	 * getReferenceLine that updateLine follows.
	 */
	@Override
	public String getLineReference(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineReference(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * Without a try block, anything the document throws reaches the caller unwrapped.
	 */
	@Override
	public int getLineStatus(int index)  
	{
		return editor.document.getLineStatus(index);
	}

	/**
	 * The discount source type comes from the document.
	 */
	@Override
	public DiscountType getLineSource(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineSource(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The credit amount comes from the document.
	 */
	@Override
	public Amount getLineCredit(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineCredit(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The line code comes from the document, while getLineProductCode reads the item's code.
	 */
	@Override
	public String getLineCode(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getLineCode(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}

	/**
	 * The label comes from the document.
	 */
	@Override
	public String getLineLabel(int index) throws PriceSourceException 
	{
		try
		{
			return editor.document.getLineLabel(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}	

	/**
	 * Delegates to the document's item-level VAT rate lookup for this index.
	 */
	@Override
	public VatRate getLineVatRate(int index) throws PriceSourceException
	{
		try
		{
			return editor.document.getItemVatRate(index);
		} 
		catch (Exception e)
		{
			// Zglos wyjatek
			throw new PriceSourceException(e.getMessage(),e);
		}
	}
}
