package unnamed;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.DocumentPermissions;
import pl.com.galnolix.pcpos7.application.main.MainController;
import pl.com.galnolix.pcpos7.application.main.MainFrameHandler;
import pl.com.galnolix.pcpos7.application.main.PosConfig;
import pl.com.galnolix.pcpos7.application.main.PosType;
import pl.com.galnolix.pcpos7.application.main.ViewPermissions;
import pl.com.galnolix.pos72db.DbFilters;

/**
 * Główne okno programu.
 */
public
class MainAppFrame
    extends PaymentController
    implements MainFrameHandler, DocumentActions {


  protected static MainController mainController = null;
 
	InfoPanel primaryPanel;
	InfoPanel secondaryPanel;
	boolean dirty = false;
	
	private PetrolPanelHandle cashierLock = null;
    
  private HashMap<ImageCategory, DataAccess<String, BufferedImage>> imageCache = null; 
  

  private FrameSettings settings2 = AppFlags.config().getFrameSettings();
  
  public
	void openTransportOrder() {

		InvoiceDocument document = DocumentFactory.createInvoiceDocument(new String[0], false);
		
		boolean moglTorsOfflineTrans = AppFlags.config().isOfflineTransportEnabled();
		boolean moglTorsGetawayTrans = AppFlags.config().isGetawayTransportEnabled();
		boolean moglTorsOnlineTrans = AppFlags.config().isOnlineTransportEnabled();
		
		InvoiceDialog zoptrans = new InvoiceDialog(this, document, null, moglTorsOfflineTrans, moglTorsGetawayTrans, "Zlecenie Transportu", false, moglTorsOnlineTrans, AppContext.instance().getSession());
		            	          			
		showScreen(zoptrans, true);

	}
  
  /**
   * Zwrot do paragonu
   */
  public
  void openReceiptRefund() {

  	// Without the refund permission nothing is read from the database and no dialog opens.
  	if (!hasPermission(DocumentPermissions.RECEIPT_REFUND, Messages3.get().getString("TMainAppFrame.Zwrot_do_paragonu")))
  		return;
  	
  	DataRecord sa = null;
  	try {
  		sa = AppFlags.db()
					 .documents()
					 .getDocumentSettings(DocumentType.RECEIPT_REFUND);
  	} catch (ParameterWriteException ex) {
  		// Without document settings there are no comment texts or required-comment flag, so the
  		// refund stops here.
  		AppFlags.logger().log(Level.SEVERE, Messages3.get().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu sa do dokumentu"));
  		return;
  	}
  	String[] table = getCommentTexts(sa);
  	
  	boolean reqstComment = false;
  	try {
	  	// A missing CommentObligatory key or an unreadable value leaves the comment optional.
	  	if (sa.contains("CommentObligatory"))
	  		reqstComment = sa.getBoolean("CommentObligatory");
  	} catch (DataException dex) { }
  	
  	InvoiceDocument document = DocumentFactory.createInvoiceDocument(table, reqstComment);
  	
  	ReceiptRefundDialog invdial =
  		new ReceiptRefundDialog(this,
  			    document,
  			    AppSettings.screens().getRefundOptions()
  				);

      
    showScreen(invdial, true);			
  }
  

  
  /**
   * Zwrot do wskazanego paragonu
   */
  public 
	void openReceiptRefundFor(Receipt rec) throws ReceiptException {

  	if (!hasPermission(DocumentPermissions.RECEIPT_REFUND, Messages3.get().getString("TMainAppFrame.Zwrot_do_paragonu")))
  		return;
  	

  	// An invoice already issued for this receipt needs explicit confirmation. Only a NO answer
  	// cancels; any other result goes on with the refund.
  	if (rec.getInvoice() != null) {
			DialogResult btn =
					askQuestion(Messages3.get().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura"),
	  				Messages3.get().getString("TVEReceiptRefund.Do_tego_paragonu_jest_wystawiona_faktura") + ": " +
			       rec.getInvoice().getNumber() + ". \n " +
			       Messages3.get().getString("TVEReceiptRefund.Czy_na_pewno_chcesz_wystawic_zwrot")
			       );
			if (DialogResult.NO == btn)
				return;
		}
  	
  	DataRecord sa = null;

  	
  	try {
  		sa = AppFlags.db()
					 .documents()
					 .getDocumentSettings(DocumentType.RECEIPT_REFUND);
  	} catch (ParameterWriteException ex) {
  		AppFlags.logger().log(Level.SEVERE, Messages3.get().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
  		return;
  	}
  	String[] table = getCommentTexts(sa);

  	boolean reqstComment = false;
  	try {
	  	if (sa.contains("CommentObligatory"))
	  		reqstComment = sa.getBoolean("CommentObligatory");
  	} catch (DataException dex) { }
   	    		

  	InvoiceDocument document =
  			DocumentFactory.createInvoiceDocument(table, reqstComment);

  	ReceiptRefundDialog ref =
  			new ReceiptRefundDialog(this, document, AppSettings.screens().getRefundOptions());
  	// The receipt is set after the dialog is built, so the refund starts from the given receipt
  	// and not from an empty document.
  	ref.setReceipt(rec);
		showScreen(ref, true);			
		
  }

  /**
   * Uzyskanie raportu obrotu kasjera
   */
  public
	void openShiftReport() {
  	
  	ShiftDataSource source = new ShiftDataSource(AppFlags.db());
  	
		String[] cols = new String[] 
				{	Messages3.get().getString("TMainAppFrame.Poczatek_zmiany"), 
					Messages3.get().getString("TMainAppFrame.Koniec_zmiany"), 
					Messages3.get().getString("TMainAppFrame.Kasjer") };

		
		// All three columns use type 2 with widths 150, 150 and 100. Each array lines up by index
		// with the field names and headers.
		int[] types = new int [] {2, 2, 2};
		int[] sizes = new int [] {150, 150, 100};
		
		List l = ColumnFactory.createColumns(new String[] { "ShiftStartDate", "ShiftEndDate", "OperatorName" }, types, sizes, cols);
		
		
	  ColumnSet it = new ColumnSet(l);  
		
    showScreen( 
    		AppSettings.screens().createListScreen(this, 
    				new ShiftListModel(this, source),
							false, null, null, null, true, null, null, it), true);
  }
  

  /**
   * Otwarcie okna raportu
   */
  public
	void openSalesReport() {
  	
  	if (!hasPermission(ViewPermissions.SALES_REPORT, " "))
  		return;
  	
  	try {
  		SalesReportDialog report = 
  					new SalesReportDialog(this, AppSettings.current().getReportSource(), false);
  		
  		showScreen(report, true);
  		
  	} catch (ParameterWriteException ex) {
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), Messages3.get().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }

  
  /**
   * Uzyskanie raportu PosAdmin
   */
  public 
	void openPosAdminReport() {
  	
  	// This report is available only on a minimarket or a PosAdmin terminal; any other terminal
  	// gets an info message and no dialog.
  	if (!(AppFlags.isMinimarket() || AppFlags.getPosType() == PosType.PosAdmin)) {
  		showInfo(Messages3.get().getString("TMainAppFrame.Informacja"), Messages3.get().getString("TMainAppFrame.Raport_dostepny_tylko_dla_PosAdmina_lub_Minimarketa"));
      	return;
  	}
  	
  	try {
  		PosAdminReportDialog report = 
					new PosAdminReportDialog(this, AppSettings.current().getReportSource(), false);
  		
  		showScreen(report, true);
  		
  	} catch (ParameterWriteException ex) {
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), Messages3.get().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
  
  

  /**
   * Uzyskanie podsumowania sprzedaży
   */
  void openSummaryReport() {
  	
  	try {
	
	  	// The permission check applies only on a minimarket; other terminal types open the summary
	  	// without it.
	  	if (AppFlags.isMinimarket()) {
	  		if (!hasPermission(ViewPermissions.SUMMARY_REPORT, " "))
	  			return;
	  	}
	  	
	  	SummaryReportDialog report = 
	  			new SummaryReportDialog(this, AppSettings.current().getReportSource(), false);
	  	showScreen(report, true);
	  	
  	} catch (ParameterWriteException ex) {
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), Messages3.get().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
    

  /**
   * Otwarcie okna raportu
   */
  void openDetailReport() {
  	
  	try {
	  	// As with the summary report, only a minimarket requires the detail report permission.
	  	if (AppFlags.isMinimarket()) {
	  		if (!hasPermission(ViewPermissions.DETAIL_REPORT, " "))
	  			return;
	  	}
	  	DetailReportDialog report = 
		  			new DetailReportDialog(this,
		  					AppSettings.current().getReportSource(),
		  					false);

	  	showScreen(report, true);
	  	
  	} catch (ParameterWriteException ex) {
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), Messages3.get().getString("TMainAppFrame.Blad_podczas_tworzenia_okna_raportu"), ex);
  	}
  	
  }
    

  /** 
   * Ponowny wydruk korekty do paragonu
   * @param incInv
   */
  public
	void reprintCorrectionReceipt(ConfigScope incInv) {
  	
  	try {
  		ReceiptCorrection sa = AppFlags.db().documents().loadReceiptCorrection(incInv);
  		Customer ref = null;
  		// A failed customer lookup leaves ref as null, and the correction is still printed without
  		// customer data.
  		try {
  			ref = AppFlags.db().customers().find(CustomerQuery.of(sa.getCustomerData(), PosConfig.getPriceType(), PosConfig.getVatMode()));
  		}
  		// bez klienta wydruk idzie dalej
  		catch (ParameterWriteException pwe) { }
  		catch (BusinessException bex) { }
  		catch (CustomerException sa2) { }
  		
  		// Print correction
  		
  		DocumentList dl =
  				new DocumentList();
  		// Print errors are only written to the stack trace, so the user sees neither a success
  		// message nor an error dialog.
  		try {
  		DocumentFactory.printReceiptCorrection(sa, ref, dl);
  		showInfo("", Messages3.get().getString("TMainAppFrame.Korekta_do_paragonu_zostala_ponownie_wydrukowana"));
  		} catch (PrintException pex) {
  			pex.printStackTrace();
  		} catch (ParameterWriteException ex) {
  			ex.printStackTrace();
  		}

  	} catch (ParameterWriteException ex) {
  		showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  }
  
  
  /** 
   * Ponowny wydruk faktury do paragonu, z pytaniem o duplikat
   * @param docId
   */
  public 
	void reprintReceipt(ConfigScope docId) {
  	
  	try {

  		boolean duplicate = false;
  		
     	// Only a YES answer prints a duplicate; NO or any other dialog result reprints the
     	// original form.
     	DialogResult sa = askQuestion(Messages3.get().getString("TMainAppFrame.Pytanie"),
 									  		 Messages3.get().getString("TMainAppFrame.Wydrukowac_jako_duplikat")
 									  		);
    	if (DialogResult.YES == sa)
    		duplicate = true;

    		// The tax card is always required when reprinting through this path.
    		reprintInvoiceForReceipt(docId, duplicate, true);

  	} catch (Exception ex) {
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  }
  
  
  /** 
   * Ponowny wydruk faktury korygującej
   * @param incInv
   */
  public
	void reprintCorrectionInvoice(ConfigScope incInv) {
  	
  	try {
  			// The id is logged before loading so that a failed load still leaves a trace of which
  			// correction was requested.
  			getLogger().log(Level.INFO, "Proba ponownego wydruku faktury korygujacej: id=" + incInv.toString());

  			InvoiceCorrection sa = AppFlags.db().documents().loadInvoiceCorrection(incInv);

  			DocumentList dl =
  					new DocumentList();
  			try {
  				DocumentFactory.printInvoiceCorrection(sa, dl);

	      	getLogger().log(Level.INFO, "Ponowny wydruk faktury korygujacej: nr=" + sa.getNumber() + " id=" + sa.getId().toString());
  	    	showInfo("", Messages3.get().getString("TMainAppFrame.Faktura_do_korekty_zostala_ponownie_wydrukowana"));
  			} catch (PrintException pex) {
  				pex.printStackTrace();
  			} catch (ParameterWriteException ex) {
  				ex.printStackTrace();
  			}
  		
  	} catch (ParameterWriteException ex) {
  		showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}
  	
  	
  }
  

/**
* Ekran listy wpłat i wypłat
*/
public 
void openPaymentList() {

		if (!hasPermission(ViewPermissions.PAYMENT_LIST,
				 				"Lista wpłat i wypłat"))
			return;
	  
    try {
    	
        ShopInfo shopInfo =
        		AppFlags.db().documents().getShopInfo();
        PrintManager printMng =
        		AppFlags.printManager();
	
		PaymentDataSource source = new PaymentDataSource(AppFlags.db());
		PaymentListModel model = new PaymentListModel(this, source);        
        
        // Key "3" must match the numeric list id 3 passed to createPaginator and the key used when
        // saving below.
        ArrayList paymentList = ListColumns.load("3", false, null);
        
        Paginator pgnt =
        		ListColumns.createPaginator(this, paymentList, 3, false);
        ColumnSet it = 
        		new ColumnSet(paymentList);
        
		ListFilter filter =
				new ListFilter(DbFilters.DEFAULT);
        
        showScreen(
                AppSettings.screens().createListScreen(this,
                				model,
                                false,
                                null,
                                null,
                                null,
                                pgnt,
                                filter,
                                printMng,
                                shopInfo, 
    	                        true,
    	                        it), true);
    
        // The paginator and column layout are saved only after showScreen returns, so any changes
        // made while the list was open are stored under the same key "3" they were loaded from.
        ListColumns.save(pgnt, paymentList, "3");
        
    } catch (Exception ex) {

    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }

}

  
/**
 * Ekran listy raportów dobowych
 */
public void openDailyReportList() {

	if (!hasPermission(ViewPermissions.DAILY_REPORTS,
	 "Brak uprawnienia na odczyt listy raportów dobowych"))
	return;
    try {
    	
        ShopInfo shopInfo =
        		AppFlags.db().documents().getShopInfo();
        PrintManager printMng =
        		AppFlags.printManager();

		DailyReportDataSource source = new DailyReportDataSource(AppFlags.db());
		DailyReportListModel model = new DailyReportListModel(this, source);        
        
        ArrayList rList = ListColumns.load("1998", false, null);
        
        Paginator pgnt =
        		ListColumns.createPaginator(this, rList);
        ColumnSet it = 
        		new ColumnSet(rList);
        
		ListFilter filter =
				new ListFilter(DbFilters.DEFAULT);
        
        showScreen(
                AppSettings.screens().createListScreen(this,
                				model,
                                false,
                                null,
                                null,
                                null,
                                pgnt,
                                filter,
                                printMng,
                                shopInfo, 
    	                        true,
    	                        it), true);
    
        // The list settings are saved under the same key "1998" used to load them; if the two keys
        // differed, the layout would not be kept between visits.
        ListColumns.save(pgnt, rList, "1998");
        
    } catch (Exception ex) {

    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }

}

  


  /** 
   * Wydruk dokumentu wpłaty/wypłaty
   * @param incInv
   */
  public 
	void printCashMovement(ConfigScope incInv) {

    // Wydruk wpłat/wypłat
  	PrintManager printService = AppFlags.printManager();
  	try {
  		
    	ShopInfo shpInf =
    			AppFlags.db().documents().getShopInfo();

    	CashMovement sa = 
    			AppFlags.db().documents().loadCashMovement(incInv);
    	
    	
     	// The operator field on the printout holds the POS number, not the name of a person.
     	String operator = String.valueOf(AppFlags.db().getPosNumber());
    	
    	String revType = "";
    	// Any type other than PAY_IN is labelled as a payout, so a new document type would fall
    	// into that branch.
    	if (sa.getType() == DocumentType.PAY_IN)
    		revType = Messages3.get().getString("TMainAppFrame.Wplata");
    	else
    		revType = Messages3.get().getString("TMainAppFrame.Wyplata");

    	revType += " " + sa.getNumber();
    	
    	PrintTemplate dt = null;
    	
    	    	// dokument typu 19 drukowany szablonem wpłaty do faktury VAT
    	    	if (sa.getDocTypeCode() == 19) { 
    	    		dt =  printService.getTemplate("PosDocPaymentInoiceVat", PrintLayouts.vatInvoicePaymentLayout());
    	    	}
    	    	else
    	    		dt = printService.getTemplate("PosDocPayment", PrintLayouts.paymentLayout());
    	   
    	printService.print(dt, new CashMovementPrintData(sa, shpInf, revType, operator, sa.getPaymentForm().getName()),
					   false, 
					   new DocumentList());
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
  	}
  	
  }
  
  
  /** 
   * Ponowny wydruk WZ wybranego dokumentu
   * @param wzId
   */
  public
  void reprintWz(ButtonFactory ButtonFactory, 
				        ConfigScope wzId, int st) {
  	
  	try {
  		
  		Receipt rec = AppFlags.db().documents().loadReceipt(wzId, false);

      SaleDocument sa = 
    	DocumentFactory.createSaleDocument(rec, 
    			CopyOption.YES, 
    			true, true, 
    			true, true, true, 
    			true,
    			null, true, 
    			true, true, PriceOption.STANDARD, 
    			PriceOption.STANDARD, false, SummaryOption.NO, false, false, false, false, false, false, false, FiscalOption.NO, 0);
    	
 
    	PrintoutKind wzKind;
    	// The petrol WZ layout is used as soon as either the fuel code or the pump number is
    	// non-empty; only a document with both empty gets the standard WZ layout.
    	if (sa.getFuelCode().length() == 0 && sa.getPumpNumber().length() == 0)
    		wzKind = PrintoutKind.WZ_STANDARD;
    	else
    		wzKind = PrintoutKind.WZ_PETROL;

		  showScreen(new WzDialog(ButtonFactory,
												sa,
						                wzKind,
						                "Ponowny wydruk WZ",
						                false, null), true);
    	
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}

  }

  
  /** 
   * Ponowny wydruk wybranego dokumentu
   * @param wzId
   */
  public
  void reprintDocument(ConfigScope wzId, int st) {
  	
  	Receipt sa = null;
  	
  	try {
  		
  		sa = AppFlags.db()
								 .documents()
								 .loadReceipt(wzId, false);
  		

      DocumentPrinter wzPrinter =
        DocumentFactory.createSaleDocument(sa, 
        				CopyOption.YES, 
        				true, true, 
        				true, true, true, 
        				true,
        				null, true, 
        				true, true, PriceOption.STANDARD, 
        				PriceOption.STANDARD, false, SummaryOption.NO, false, false, false, false, false, false, false, FiscalOption.NO, 0);

      String docType = "";
      // Type codes outside 1, 13, 14 and 15 leave docType empty, so the progress title and the
      // final message then carry no document name.
      switch (st) {
      case 1:
      	docType = Messages3.get().getString("TMainAppFrame.Paragonu");
      	break;
      	
      case 13:        
       	docType = Messages3.get().getString("TMainAppFrame.WZ");
       	break;
       	
      case 14:        
       	docType = Messages3.get().getString("TMainAppFrame.WZ");
       	break;
       	
      case 15:        
       	docType = Messages3.get().getString("TMainAppFrame.RW");
       	break;
      }
      
      
      
      PrintProgress prgMon =
        createProgress(Messages3.get().getString("TMainAppFrame.Ponowny_wydruk_dokumentu") + docType, 0, true, true, true, true);

      
      PrintoutKind dt = null;
      
       // Unlike reprintWz, only the fuel code is checked here, so a document with a pump number
       // but no fuel code prints as a standard WZ.
       if (sa.getFuelCode().length() == 0)
        dt = PrintoutKind.WZ_STANDARD;
      else
        dt = PrintoutKind.WZ_PETROL;
      
      if (st == 15)
        dt = PrintoutKind.RW;
      else
      if (st == 1)
        dt = PrintoutKind.RECEIPT;
      
      wzPrinter.print(prgMon, dt, true, true);
      showInfo("", Messages3.get().getString("TMainAppFrame.Dokument") + docType + Messages3.get().getString("TMainAppFrame.Zostal_ponownie_wydrukowany"));
      
  		
  	} catch (Exception ex) {
  		ex.printStackTrace();
    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
  	}

  }
  

  /**
   * Ponowny wydruk faktury do paragonu
   * @param invoiceId
   */
  public 
	void reprintInvoiceForReceipt(ConfigScope invoiceId, boolean duplicate, boolean taxCardReq) {
    try {
    	
      InvoiceDocument sa =
        buildInvoiceDocument(invoiceId);
      sa.setDuplicate(duplicate);
      
      boolean moglTorsOfflineTrans = AppFlags.config().isOfflineTransportEnabled();
      boolean moglTorsGetawayTrans = AppFlags.config().isGetawayTransportEnabled();
      boolean moglTorsOnlineTrans = AppFlags.config().isOnlineTransportEnabled();
      
      // A missing document number shows as a blank space between the brackets rather than "null".
      String wTitle = Messages3.get().getString("TMainAppFrame.Ponowny_wydruk_faktury_do_paragonu") + " [" + (sa.getDocNumber() != null ? sa.getDocNumber() : " ") + "]";
      InvoiceDialog pintTrans = new InvoiceDialog(this, sa, "", moglTorsOfflineTrans, moglTorsGetawayTrans, wTitle, true, moglTorsOnlineTrans, AppContext.instance().getSession());
      
      // The tax-card requirement is set before the screen is shown so that the dialog opens with
      // it in force.
      pintTrans.setTaxCardRequired(taxCardReq);
      showScreen(pintTrans, true);
    } catch(Exception e) {
      e.printStackTrace();
      showError(Messages3.get().getString("TMainAppFrame.Blad"), e.getMessage(), e);
    }
  }
  

  
  /**
	 * Metoda pomocnicza funInvoiceToReceipt. Sluzy do zbudowania i
	 * uzupełnienia faktury/paragonu
	 */
	private 
	InvoiceDocument buildInvoiceDocument(ConfigScope invoiceId)
			throws DocumentException,
						 CategoryStorageException, 
						 ParameterWriteException,
						 VatLineException,
						 DataException {

		DataRecord sa =
				 AppFlags.db()
				         .documents()
				         .loadInvoiceRecord(invoiceId);
		
		DateFormatter acDate =
				Clock.parse(sa.getValue("Date"));

		// The payment due date takes priority over the document date when it exists and is not
		// null; otherwise the document date is used.
		if (sa.contains("PaymentToDate") && sa.getValue("PaymentToDate") != null) {
			acDate =
				Clock.parse(sa.getValue("PaymentToDate"));
		}


		Customer customer =
  			AppFlags.db().customers().find(sa.getId("customerId"));

		UserSession operator =
				AppFlags.db().operators().find(sa.getId("operatorId"));

  	String invoiceNumber =
  			sa.getString("DocNumber");

    // An invoice without a stored number is titled with this terminal's POS number, so the dialog
    // title is never empty.
    if (invoiceNumber.length() == 0)
    	invoiceNumber = "" + AppFlags.db().getPosNumber();

  	DateFormatter carDate =
  			Clock.parse(sa.getValue("Date"));

		ShopInfo shopInfo =
				AppFlags.db().documents().getShopInfo();

		String posNumber =
				sa.getString("PosNumber");
  
  	ReceiptSource source =
  			new ReceiptSource(sa, false, PosConfig.getPriceType(), PosConfig.getVatMode());
  	
  	// Dodanie powiązanych paragonów
  	if (sa.contains("BaseReceipt")) {
  		DataList causer = sa.getList("BaseReceipt");
  		for (int i = 0; i < causer.size(); i++) {
  			DataRecord schema =
			
			// Wygenerowanie dokumentu paragonu
  					(DataRecord) causer.get(i);

  			SaleDocument doc =
			 DocumentFactory.createReceipt(schema);
  			source.addReceipt(doc);
  		}
  		
  	}
  	
 	
	DataRecord sa2 = null;
  	try {
  		sa2 = AppFlags.db()
											 .documents()
											 .getDocumentSettings(DocumentType.INVOICE_FOR_CUSTUMER);
  	} catch (ParameterWriteException ex) {
  		AppFlags.logger().log(Level.SEVERE, Messages3.get().getString("TMainAppFrame --> funInvoiceToReceipt() błąd odczytu komentarza do dokumentu"));
  	}
  	// If settings could not be read, sa2 stays null and is passed on as is; the CommentObligatory
  	// check below then relies on that call.
  	String[] cm = getCommentTexts(sa2);

  	boolean isAd = false;
  	try {
	  	if (sa2.contains("CommentObligatory"))
	  		isAd = sa2.getBoolean("CommentObligatory");
  	} catch (DataException dex) { }
  	      		
  	// Wygenerowanie dokumentu faktury
    InvoiceDocument invDocument =
			 DocumentFactory.createInvoiceDocument(source,
					   customer,
					   posNumber,
					   operator,
					   invoiceNumber,
					   carDate,
					   shopInfo,
					   acDate,
					   cm,
					   isAd);

    // Order data is attached only when the id, number and gross total are all present, so a partly
    // filled order never reaches the invoice.
    if (sa.hasValue("OOid") && sa.hasValue("OONumber") && sa.hasValue("OOTotalBrutto")) {
    	DataStruct dac =
			new DataStruct();
    	// The id is read with the key "ooId" even though the presence check above uses "OOid";
    	// both spellings must keep resolving to the same field.
    	ConfigScope acting = sa.getId("ooId");
    	dac.put("OOid", acting);
    	dac.put("OONumber", sa.getString("OONumber"));
    	dac.put("OOTotalBrutto", sa.getAmount("OOTotalBrutto"));

    	invDocument.setOrderId(acting);
    	invDocument.setOrderData(dac);
    }
      	
    return invDocument;

  }
	  
  public 
  void openVatInvoice(final ConfigScope ido) {
      try {
    	// The document is read as a VAT invoice through the inactive-receipt document type.
    	ConfigScope docId = ido;
          // Uzyskanie faktury VAT z bazy
          DocumentDatabase docDb = (DocumentDatabase) AppFlags.db();
          InvoiceVat ret =
            	DocumentLoader.load(docDb.loadDocument(docId, (ProgressMonitor) null), 
	            	docDb, 
	            	AppFlags.logger(), 
	            	DocumentType.INACTIVE_RECEIPT);
          // Payment parameters are built for a PAY_IN context and passed to both screen branches
          // below.
          ParameterSet prmSet = 
              PosConfig
                .createPaymentContext(
                  DocumentType.PAY_IN,
                  AppFlags.getTerminal(),
                  AppSettings.current()
                    .getPaymentOptions(),
                  false,
                  false)
                .getParameters();
          
          // A state of 1 or a closed invoice opens the printable VAT invoice dialog. Any other
          // invoice opens in the editable invoice screens instead.
          if (ret.getState() == 1 || ret.isClosed()) {
      	  	boolean olsc = AppFlags.config().isGetawayTransportEnabled();
      	  	DataRecord sa = null;
      	  	String[] iText = new String[0];
      	  	boolean isAd = false;
      	  	try {
      	  		sa = AppFlags.db().documents().getDocumentSettings(DocumentType.INVOICE_VAT);
      	  		DataList causer = sa.getList("Texts");
      	  		
      	  		iText = new String[causer.size()];
              for (int i = 0; i < causer.size(); i++)
              	iText[i] = (String) causer.get(i);
      	  		
      	  		if (sa.contains("CommentObligatory"))
      	  			isAd = sa.getBoolean("CommentObligatory");
      	  	} catch (Exception ex) {
              iText = new String[0];
              isAd = false;
      	  	}
  			  	VatInvoiceDialog invoiceReceipt =
  			  			new VatInvoiceDialog(this, ret, olsc, "Faktura VAT", true, iText, isAd, null, null, null, prmSet);
              showScreen(invoiceReceipt, true);              
          }
          
          else {
          	showModalScreen(InvoiceScreens.create(this, ret, prmSet), true);
          
            // The modal screen has closed by the time this runs, so the topmost screen is dropped.
            // The count check keeps an empty stack from being asked for index -1.
            if (getScreenCount() > 0)
          	  removeScreen(getScreenCount() - 1);
          }
          
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
 
  /**
   * Lista zamówień
   */
  public
  void openOrderList() {
  	
    try {

    	OrderDataSource source = new OrderDataSource(AppFlags.db());
  		
  		OrderListModel model = new OrderListModel(this, source);
  		
      // The key "8" must stay in step with the numeric id 8 given to createPaginator and with the
      // save after the screen closes.
      ArrayList listOfRecords = ListColumns.load("8", false, null);
      
      Paginator financialNavigation =
      	ListColumns.createPaginator(this, listOfRecords, 8, false);
      ColumnSet it = new ColumnSet(listOfRecords);

      
        showScreen(
                AppSettings.screens().createListScreen(this,
                							model,
                              false,
                              null,
                              null,
                              null,
                              financialNavigation,
                              null,
                              null,
                              null,
  	                          true,
  	                        it), true);
        
        // The settings go back under key "8", matching the load above, so column and page changes
        // carry over to the next opening.
        ListColumns.save(financialNavigation, listOfRecords, "8");
        
    } catch (Exception ex) {

    	showError(Messages3.get().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
    	
    }
  	
  }
      
	
}
