/*
 * Runs as a background job that adds to an inventory document the stock products it does not yet
 * contain. It first collects the product ids and markers of existing rows, loads product records
 * (all products when the selection count matches the configured product count, otherwise only the
 * given scopes), sorts them and refreshes existing rows' prices. It then keeps one record per
 * product id and adds a line for each new goods product, with start and end quantities set by the
 * end-stock mode. Lot-based lines come from a stock map. The finally block restores notifications
 * and wakes threads waiting on the shared failed-barcodes list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

class PositionImportTask implements Runnable {

	ConfigScope[] products;
	ProgressMonitor log;
	private boolean splitByLot = false;
	private EndStockMode endStockMode = null;
	private boolean fillStock = false;
	private ActivityLogger logger = null;
	/**
	 * Shared with the caller: receives the barcode or id of each product that could not be added,
	 * and is also the monitor that run holds throughout and notifies when it ends.
	 */
	private List<String> failedBarcodes = null;
	private boolean includeInactive = false;
	final private InventoryDocumentEditor document;
	private boolean skipEmpty = false;
	private boolean withLots = false;

	PositionImportTask(final InventoryDocumentEditor doc, final ConfigScope[] products, ProgressMonitor log,
	    EndStockMode endStockMode, boolean splitbyLot, boolean fillstock, boolean withLots, final ActivityLogger logger, final List failedBarcodes,
	    boolean includeInactive, boolean skipEmpty) {
		this.document = doc;
		this.products = products;
		this.log = log;
		this.endStockMode = endStockMode;
		this.splitByLot = splitbyLot;
		this.fillStock = fillstock;
		this.logger = logger;
		this.failedBarcodes = failedBarcodes;
		this.includeInactive = includeInactive;
		this.withLots = withLots;
		this.skipEmpty = skipEmpty;
		this.withLots = false;
		this.fillStock = false;
	}

	public void run() {

		// The whole import holds this list's monitor, so a thread waiting on it resumes only after
		// the notifyAll in the finally block.
		synchronized (failedBarcodes) {
			ArrayList items = new ArrayList();
			try {
				// Listeners and table notifications stay off while rows are added, to avoid a
				// refresh per row; the finally block turns both back on.
				document.listenersMuted = true;
				HashMap stocks = null;
				// pids grows as products are added and guards against adding a product twice,
				// while ids keeps only the products that were on the document before the import.
				Set pids = new HashSet();
				Set markers = new HashSet();
				Set ids = new HashSet();
				int j = 0;
				IdConverter conv = AppContext.getIdConverter();
				try {
					document.lines.setNotifying(false);
					for (int i = 0; i < document.lines.getRowCount(); i++) {
						Integer pid = conv.toInteger(document.lines.getRow(i).getProduct().getId());
						pids.add(pid);
						markers.add(document.lines.getRow(i).getMarker());
						ids.add(pid);
						log.log(MessageType.INFO, " " + pids.size());
						log.setStatus(
						    " " + pids.size());

					}
					// A selection as large as the configured product count is read with null
					// scopes rather than by passing every scope.
					if (products.length == document.getSettings2().getProductCount())
					{
						log.log(MessageType.INFO, " Odczyt asortymentów " + products.length);
						items.addAll(document.productLookup.findProducts(null, !includeInactive, !skipEmpty));
					} else {
						ArrayList<ConfigScope> p = new ArrayList<ConfigScope>();
						for (int i = 0; i < products.length; i++)
							p.add(products[i]);

						log.log(MessageType.INFO, " Odczyt asortymentów " + products.length);
						log.setStatus(MessagesBundle.getInstance().getString("TInventoryDocumentEditor.Odczyt_asortymentow") + " " + products.length);
						items.addAll(document.productLookup.findProducts(p.toArray(new ConfigScope[p.size()]), !includeInactive, !skipEmpty));
					}
					Collections.sort(items, new PositionComparator());
					if (fillStock && withLots)
						stocks = document.productLookup.findStocks((ConfigScope[])null);
					String[] markersArr = new String[markers.size()];
					// Prices for all current row markers are fetched in one call; rows whose
					// marker is absent from the result keep their price.
					HashMap<String, Amount> prices = document.productLookup.findPrices((String[])markers.toArray(markersArr));
					for (int i = 0; i < document.lines.getRowCount(); i++) {
						if (prices.containsKey(document.lines.getRow(i).getMarker()))
							document.lines.getRow(i).setPrice((Amount)prices.get(document.lines.getRow(i).getMarker()));
					}
					document.lines.fireDataChanged();

				} catch (DataException e) {
					e.printStackTrace();
					log.failed("Błąd odczytu towarów");
					AppFlags.showError("Błąd",
					    "Błąd odczytu towarów");
					logger.log(Level.SEVERE, "Remament|Automat|Błąd odczytu towarów  " + e.toString());
					return;
				} catch (Exception e) {
					e.printStackTrace();
					log.failed("Błąd odczytu towarów");
					AppFlags.showError("Błąd",
					    "Błąd odczytu towarów");
					logger.log(Level.SEVERE, "Remament|Automat|Błąd odczytu towarów  " + e.toString());
					return;
				}

				// maptemp keeps one record per product id. A later record for the same id replaces
				// the earlier one as a struct and takes over the earlier default barcode when its
				// own is empty, e.g. earlier record with a barcode and later without gives the
				// later data with the earlier barcode.
				HashMap maptemp = new HashMap();
				for (Object temp : items) {
					Integer tempPid = null;
					try {
						DataRecord dr = (DataRecord)temp;
						tempPid = conv.toInteger(dr.getScope("productid"));
						if (maptemp.containsKey(tempPid)) {

							DataRecord drA = (DataRecord)maptemp.get(tempPid);
							String barcode = "";
							String barcodeA = "";
							if (drA.hasField("defaultbarcode"))
								if (drA.getString("defaultbarcode") != null)
									barcode = drA.getString("defaultbarcode");
							if (dr.hasField("defaultbarcode"))
								if (dr.getString("defaultbarcode") != null)
									barcodeA = dr.getString("defaultbarcode");

							DataStruct dt = DataConverter.toStruct(dr);
							if (barcodeA.length() == 0 && barcode.length() > 0)
								dt.put("defaultbarcode", drA.getString("defaultbarcode"));
							maptemp.put(tempPid, dt);

						} else
							maptemp.put(tempPid, dr);
					} catch (Exception ex) {
						logger.log(Level.SEVERE, "Remament|Automat|Błąd przygotowania pozycji o identyfikatorze: " + tempPid + " " + ex.toString());
					}
				}

				// headerOffset is 1 only when a price mode is set and is not 1; new lines then
				// copy net and gross prices from the product.
				int headerOffset = 0;
				if (document.lines.getPriceMode() != null)
					if (document.lines.getPriceMode().intValue() != 1)
						headerOffset = 1;

				log.setStatus("wprowadzanie towarów na dokument ");

				// items still holds duplicate records, but every product added joins pids, so
				// later records with the same id are skipped.
				for (int i = 0; i < items.size(); i++) {
					DataRecord dr = (DataRecord)items.get(i);
					try {

						ConfigScope pid = dr.getScope("productid");
						ProductKind typeofproduct = GroupViews.productTypeOf(dr.getInteger("producttype").intValue());
						// Services and prepaid products never get a stock line.
						if (typeofproduct != ProductKind.SERVICE && typeofproduct != ProductKind.PREPAID) {

							Integer integerpid = conv.toInteger(pid);
							if (!pids.contains(integerpid)) {
								// In this branch, stock lots come from the stock map keyed by the
								// product scope's string. Without splitByLot no line is added, but
								// the product still joins pids.
								if (fillStock && withLots) {
									// jeżeli towar nie występuje jeszcze w
									// dokumencie, twrzymy go
									DataList existingLots = null;
									if (stocks.containsKey(pid.toString()))
										existingLots = (DataList)stocks.get(pid.toString());
									else
										existingLots = new DataArray(DataType.STRUCT);

									if (splitByLot) {
										// A product with no lots gets a single line, marked with
										// its product code, as in the plain branch.
										if (existingLots.size() == 0) {
											StockLine position = new StockLine(document, document.totals, document.lines.createRowContext());
											Amount availableQty = Amounts.ZERO;
											try {
												// A NullPointerException while reading the quantity
												// leaves it at zero and is logged.
												availableQty = Amounts.of(dr.getDecimal("Quantity"));
											}

											catch (NullPointerException nullex) {
												logger.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + integerpid + ", przyjęto ilość 0 ");
											}
											position.init(new DeliveryProduct((DataRecord)maptemp.get(integerpid), document.priceService), availableQty);
											Amount stockend = Amounts.ZERO;
											// ZerujeTylkoUjemne keeps a positive start quantity as
											// the end quantity and zeroes negatives, e.g. 7 gives
											// 7 and -3 gives 0; StanKoncowyZerowy and any other
											// mode leave zero.
											switch (endStockMode) {
											case StanKoncowyZerujeTylkoUjemne:
												if (position.getStartQuantity().isPositive())
													stockend = position.getStartQuantity();
												else
													stockend = Amounts.ZERO;
												break;
											case StanKoncowyZerowy:
												stockend = Amounts.ZERO;
												break;
											default:
												break;
											}
											position.setEndQuantity(stockend);

											position.setMarker(position.getProduct().getCode());
											if (headerOffset != 0) {
												position.setNetPrice(position.getProduct().getNetPrice());
												position.setGrossPrice(position.getProduct().getGrossPrice());
											}
											position.addToDocument(false);
											logger.log(Level.INFO,
											    "Remament|Automat|Dodanie pozycji: kod: "
											        + position.getProduct().getCode()
											        + ", ilość początkowa: "
											        + position.getStartQuantity()
											        + ", ilość końcowa: "
											        + stockend
											        + ", Cena sp.: "
											        + position.getSalePrice().format("0.00"));
											// markers holds both product codes and lot numbers, so
											// a lot or code already on the document is not added
											// again.
											markers.add(position.getProduct().getCode());
										}

										else {
											// Each lot not yet in markers becomes its own line,
											// marked with its lot number.
											for (int k = 0; k < existingLots.size(); k++) {
												DataRecord lotRecord = (DataRecord)existingLots.get(k);
												if (!markers.contains(lotRecord.getString("LotNR"))) {
													Amount availableQty = Amounts.of(lotRecord.getDecimal("AvailableQuantity"));

													StockLine position = new StockLine(document, document.totals, document.lines.createRowContext());
													Amount realQuantity = Amounts.ZERO;
													try {
														realQuantity = Amounts.of(dr.getDecimal("Quantity"));
													}

													catch (NullPointerException nullex) {
														logger.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + integerpid + ", przyjęto ilość 0 ");
													}
													position.init(new DeliveryProduct((DataRecord)maptemp.get(integerpid), document.priceService),
													    realQuantity);
													position.setMarker(lotRecord.getString("LotNr"));
													// Replaces the quantity given to init with the lot's
													// available quantity, which also drives the
													// end-quantity choice below.
													position.setStartQuantity(availableQty);
													Amount stockend = Amounts.ZERO;
													switch (endStockMode) {
													case StanKoncowyZerujeTylkoUjemne:
														if (availableQty.isPositive())
															stockend = availableQty;
														else
															stockend = Amounts.ZERO;
														break;
													case StanKoncowyZerowy:
														stockend = Amounts.ZERO;
														break;
													default:
														break;
													}

													if (headerOffset != 0) {
														position.setGrossPrice(position.getProduct().getGrossPrice());
														position.setNetPrice(position.getProduct().getNetPrice());
													}

													position.setEndQuantity(stockend);

													markers.add(lotRecord.getString("LotNr"));
													position.addToDocument(false);
													logger.log(Level.INFO,
													    "Remament|Automat|Dodanie pozycji: LotNr: "
													        + lotRecord.getString("LotNr")
													        + ", ilość początkowa: "
													        + availableQty
													        + ", ilość końcowa: "
													        + stockend
													        + ", Cena sp: "
													        + position.getSalePrice().format("0.00"));
												}
											}
										}
									}
									pids.add(integerpid);
								}

								else  // add product without associated Lot
								{

									StockLine position = new StockLine(document, document.totals, document.lines.createRowContext());
									// Batch mode stays on while the line is set up and is switched
									// off just before it is added.
									position.setBatchMode(true);
									Amount availableQty = Amounts.ZERO;
									try {
										availableQty = Amounts.of(dr.getDecimal("Quantity"));
									}

									catch (NullPointerException nullex) {
										logger.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + integerpid + ", przyjęto ilość 0 ");
									}
									position.init(new DeliveryProduct((DataRecord)maptemp.get(integerpid), document.priceService), availableQty);
									Amount stockend = Amounts.ZERO;
									switch (endStockMode) {
									case StanKoncowyZerujeTylkoUjemne:
										if (position.getStartQuantity().isPositive())
											stockend = position.getStartQuantity();
										else
											stockend = Amounts.ZERO;
										break;
									case StanKoncowyZerowy:
										stockend = Amounts.ZERO;
										break;
									default:
										break;
									}
									position.setEndQuantity(stockend);

									position.setMarker(position.getProduct().getCode());
									if (headerOffset != 0) {
										position.setGrossPrice(position.getProduct().getGrossPrice());
										position.setNetPrice(position.getProduct().getNetPrice());
									}

									position.setBatchMode(false);
									position.addToDocument(true);
									logger.log(Level.INFO,
									    "Remament|Automat|Dodanie pozycji: kod: "
									        + position.getProduct().getCode()
									        + ", ilość początkowa: "
									        + position.getStartQuantity()
									        + ", ilość końcowa: "
									        + stockend
									        + ", Cena sp.: "
									        + position.getSalePrice().format("0.00"));
									markers.add(position.getProduct().getCode());
									pids.add(integerpid);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						try {
							failedBarcodes.add(dr.getString("defaultbarcode"));
							logger.log(Level.SEVERE,
							    "Remament|Automat|Błąd dodawania pozycji o id: " + conv.toInteger(dr.getScope("productid")) + "  " + ex.toString());
						} catch (DataException e) {

							logger.log(Level.SEVERE, "Remament|Automat|Błąd dodawania pozycji do towarów nie dodanych+ " + e.toString());
							e.printStackTrace();
						}
					}
					// Progress is reported every 100 records, starting at record 0.
					if (i % 100 == 0)
						log.setProgress(ProgressKind.COUNT, i);
				}

				// Second pass over products that were on the document at the start: each lot not
				// yet present is added with its available quantity as the start quantity, and the
				// end quantity is left as init set it.
				if (fillStock && withLots) {

					for (int id : (Set<Integer>) ids) {
						try {
							if (stocks.containsKey(conv.toScope(id).getKey())) {
								DataList temps = (DataList)stocks.get(conv.toScope(id).getKey());
								for (int i = 0; i < temps.size(); i++) {
									DataRecord lotrec = (DataRecord)temps.get(i);
									if (!markers.contains(lotrec.getString("LotNr"))) {
										StockLine position = new StockLine(document, document.totals, document.lines.createRowContext());
										// y tworzymy pozycje i
										// wypelniamy danymi
										position.init(new DeliveryProduct(document.productLookup.getProduct(conv.toScope(id)), document.priceService), Amounts.ZERO);
										position.setMarker(lotrec.getString("LotNr"));
										markers.add(lotrec.getString("LotNr"));
										position.setStartQuantity(Amounts.of(lotrec.getDecimal("AvailableQuantity")));
										position.addToDocument(false);
										logger.log(Level.INFO,
										    "Remament|Automat|Dodanie pozycji: LotNr: "
										        + lotrec.getString("LotNr")
										        + ", ilość początkowa: "
										        + position.getStartQuantity()
										        + ", ilość końcowa: "
										        + position.getEndQuantity()
										        + ", Cena sp.: "
										        + position.getSalePrice().format("0.00"));
										// j counts lot lines added in this pass; status is updated
										// every 30 lines.
										j++;
										if (j % 30 == 0) {
											log.log(MessageType.INFO, " " + j);
											log.setStatus(" " + j);
										}
									}
								}
							}
						}

						catch (Exception e) {
							e.printStackTrace();
							logger.log(Level.SEVERE, "Remament|Automat|Błąd dodawania pozycji o identyfikatorze: " + id + "  " + e.toString());
							// Here the product id, not a barcode, goes into the failed list.
							failedBarcodes.add(id + "");
						}
					}
				}
				// Reached only when the read stage succeeded; per-product failures do not prevent
				// it.
				document.canEdit = true;

				log.finish();
			} finally {
				// Runs on success, on the read-failure return and on unexpected exceptions, so
				// listeners and notifications are always restored.
				document.listenersMuted = false;
				try {
					document.lines.setNotifying(true);
					document.lines.fireDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
					log.failed(e.getMessage());
					// Waiters are woken before this return, even when the refresh fails.
					failedBarcodes.notifyAll();
					return;
				}
				// Wakes threads waiting on the failed list once the table has been refreshed.
				failedBarcodes.notifyAll();

			}

		}
	}

}
