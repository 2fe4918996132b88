package unnamed;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import javax.swing.JFileChooser;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ApplicationController;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.DataProviders;
import pl.com.galnolix.pcpos7.application.main.IconSet;
import pl.com.galnolix.pcpos7.application.main.MainFrameActions;
import pl.com.galnolix.pcpos7.application.main.Permissions;

public class MainAppFrame extends PaymentController implements MainFrameActions, MainFrameListener {
	InfoPanel primaryPanel;
	InfoPanel secondaryPanel;

	boolean dirty = false;
	private PetrolPanelHandle cashierLock = null;
	private PosSettings settings2 = AppFlags.getSettingsRegistry().getPosSettings();
	private JFileChooser fileChooser = null;

	protected static ApplicationController mainController = null;

	boolean closing = false;

	@Override
	public void openCashDrawer() {
		// The drawer opens only after the permission check passes. Counting and logging happen
		// only after openDrawer returns.
		if (confirm(Permissions.OPEN_DRAWER, Messages3.getBundle().getString("TMainAppFrame.Otwarcie_szuflady"))) {
			AppFlags.getPrinter().openDrawer();
			
			AppFlags.getDatabase().getDrawerCounter().increment();
			
			try {
				// A missing cashier record is only logged. The drawer has already opened and the
				// counter has already been incremented.
				AppFlags.getEventRegistry().registerDrawerOpening(AppFlags.getSession().getCashier().getId());
			} catch (NotFoundException ex) {
				AppFlags.getLog().log(
						Level.INFO,
						Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_zapisu_zdarzenia_otwarcia_szuflady"),
						ex);
			}
		}
	}
	
	@Override
	public void showContractPanels() {
		try {	
			// Fixed page order: customers, tariff phones, contract and receipt. Each slot is
			// filled in turn. If receipt creation fails, the exception is rethrown and the outer
			// catch only prints it, so no panel is shown.
			Page[] pages = new Page[4];
			
			CustomerFinder customerFinder = CustomerFinders.create(
					DataProviders.getCustomerStore(), 
					DataProviders.getCustomerGroupStore());
			CustomerDataSource customerSource = new CustomerDataSource(customerFinder, DataProviders.getCustomerStore(), getLogger());
			pages[0] = new CustomerPanel(
					customerSource, this, ButtonIcons.LIST, 
					new CustomerListOptions(true, true, false), AppSettings.getLayouts().getCustomerLayout(), 
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, AppSettings.getOptions().getCustomerSearchMode());
			
			PhoneDataSource phoneSource = new PhoneDataSource(getLogger(), new TariffCatalog());
			pages[1] = new TariffPhonePanel(
					phoneSource, this, ButtonIcons.PHONE, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN,
					IconSet.SMALL, ButtonIcons.OK, 
					IconSet.LARGE, ButtonIcons.CANCEL, 
					AppSettings.getOptions().getKeypadLayout(), AppSettings.getOptions().getFontSize());
			
			// Tworzę dane do contractorGenerator
			String s1 = AppFlags.getConfig().getString("Crm", "OoProgram", ""); 
			String s2 = AppFlags.getConfig().getString("Crm", "OoIp", "127.0.0.1"); 
			int i1 = AppFlags.getConfig().getInt("Crm", "OoPort", 8001);

			ArrayList l = new ArrayList<String>();
			// Reads numbered keys in sequence: PlikUmowy, PlikUmowy1, PlikUmowy2 and so on, up to
			// PlikUmowy99. The first blank or missing key ends the list, so with PlikUmowy and
			// PlikUmowy1 set but PlikUmowy2 blank, PlikUmowy3 is never read. At most 100 files are
			// collected.
			for (int i = 0; i < 100; i++) {
				String s = AppFlags.getConfig().getString("Crm", "PlikUmowy" + (i == 0 ? "" : Integer.toString(i)), ""); 
				if (s.trim().length() == 0)
					break;
				l.add(s);
			}
			String as[] = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				as[i] = (String)l.get(i);
			}
			String s3 = AppFlags.getConfig().getString("Crm", "KatalogUmow", ""); 

			String s4 = AppFlags.getConfig().getString("Crm", "NazwaDrukarki", ""); 
			ContractGenerator contractGenerator = new ContractGenerator(getLogger(), s1, s2, i1, as, s3, s4, AppFlags.getSession().getCashier().getName());
			ContractPanel contractPanel = new ContractPanel(
					contractGenerator, this, ButtonIcons.DOCUMENT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

			// Both customer and phone selections feed the same contract generator, so the contract
			// is built from the latest choice in either panel.
			customerSource.addListener(new CustomerContractListener(this, contractGenerator));
			phoneSource.addListener(new PhoneContractListener(this, contractGenerator));

			pages[2] = contractPanel;
			
			ReceiptPrintMode k = AppSettings.getOptions().getReceiptPrintMode(); 
			PriceRoundingMode j = AppSettings.getOptions().getPriceRoundingMode(); 
			boolean b1 = AppSettings.getOptions().isDiscountAllowed(); 
			boolean b2 = AppSettings.getOptions().isPriceChangeAllowed(); 
			boolean b3 = AppSettings.getOptions().isQuantityChangeAllowed(); 
			boolean b4 = AppSettings.getOptions().isReturnAllowed(); 
			boolean b5 = AppSettings.getOptions().isCustomerRequired(); 
			boolean b6 = AppSettings.getOptions().isBarcodeSearchEnabled(); 
			boolean b7 = AppSettings.getOptions().isNameSearchEnabled(); 
			boolean b8 = AppSettings.getOptions().isPluSearchEnabled(); 
			Amount m1 = AppSettings.getOptions().getMinDiscount(); 
			Amount m2 = AppSettings.getOptions().getMaxDiscount(); 
			boolean b9 = AppSettings.getOptions().isItemMergingEnabled();
			boolean b10 = AppSettings.getOptions().isVoidAllowed(); 
			boolean b11 = AppSettings.getOptions().isNegativeStockAllowed(); 
			// Loyalty and extended pricing count only when their global switch is on. Otherwise
			// they are forced to false without reading the option.
			boolean b13 = AppFlags.isLoyaltyEnabled() ? AppFlags.getDatabase().getLoyalty().isActive() : false; 
			boolean b14 = AppSettings.getOptions().isPriceDisplayed(); 
			boolean b15 = AppFlags.isExtendedMode() ? AppSettings.getOptions().isExtendedPricing() : false; 
			boolean b16 = AppSettings.getOptions().isSerialNumbersEnabled();  
			SplitStrategy e = AppSettings.getOptions().getSplitStrategy();
			int maxQuantity = AppSettings.getOptions().getMaxQuantity();
    		
			try {
				// The positional flags must match ReceiptModels.create's parameter order. b2, the
				// price-change flag, comes before b1, the discount flag. The fourth and last
				// arguments are fixed false.
				ReceiptModel receiptModel = ReceiptModels.create(k, b2, b1, false, b3, b4,
							b5, new ContractReceiptCallback(this), b6, b7, b8,
							m1, m2, 
							b9, j, b10, b11, b13, b14,
							b15, b16, e, maxQuantity, false);
				
				receiptModel.getHeader().setCashierName(AppFlags.getSession().getCashier().getName());

				ReceiptDataSource receiptSource = new ReceiptDataSource(receiptModel, false, getLogger());
				
				pages[3] = new ReceiptPanel(
						receiptSource, this, ButtonIcons.RECEIPT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
						ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

				// Only the phone panel feeds the receipt here. Customer selection reaches only the
				// contract.
				phoneSource.addListener(new PhoneReceiptListener(this, receiptSource));
				
			} catch (Exception e1) {
				// Reports the error to the user, then rethrows so the remaining pages and
				// showPanel are skipped.
				AppFlags
						.reportError(Messages3.getBundle().getString("TMainAppFrame.Blad"),
								Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e1);
				throw e1;
			}
							
			showPanel(new PagedPanel(pages, this, ButtonIcons.PHONE, ButtonIcons.CANCEL, IconSet.LARGE, Messages3.getBundle().getString("TMainAppFrame.Umowa_z_klientem"), AppSettings.getOptions().getTabStyle(), AppSettings.getOptions().getFontSize(), AppSettings.getColorScheme()), true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	@Override
	public void showSaleRtvPanels() {
		try {
			
			String plik = System.getProperty("file.separator");
			String plikKonfiguracji = AppFlags.getPaths().getHomeDir() + plik + "cardPanels" + plik + "rtvpanels1.xml"; 
			
			// Fixed page order: two goods panels, warranty phones, customers, warranty and
			// receipt.
			Page[] pages = new Page[6]; 
			
			StockStore f1 = DataProviders.getStockStore();
			GroupView groupView = GroupViews.create(
					DataProviders.adapt(AppFlags.getDatabase().getProducts()),
					DataProviders.getUnitStore(), DataProviders.getTaxStore(),
					AppFlags.getLog(), f1, DataProviders.adapt(AppFlags.getDatabase().getPrices()),
					DataProviders.adapt(AppFlags.getDatabase().getStocks()), DataProviders.getGroupStore(),
					AppFlags.getPriceFormatter());

			GoodsDataSource goodsSource = new GoodsDataSource(
					groupView, DataProviders.adapt(AppFlags.getDatabase().getProducts()), 
					DataProviders.getUnitStore(), DataProviders.getTaxStore(), getLogger());

			pages[0] = new GoodsPanel(
					goodsSource, this, ButtonIcons.LIST, AppSettings.getLayouts().getGoodsLayout(), new GoodsListOptions(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, true, plikKonfiguracji, 
					AppFlags.getPanelStyles());
			
			// The second goods panel gets its own layout file and its own group view, so the two
			// panels browse independently.
			plikKonfiguracji = AppFlags.getPaths().getHomeDir() + plik + "cardPanels" + plik + "rtvpanels2.xml";
			
			GroupView groupView1 = GroupViews.create(
					DataProviders.adapt(AppFlags.getDatabase()
							.getProducts()), DataProviders.getUnitStore(), DataProviders
							.getTaxStore(), AppFlags.getLog(), f1,
					DataProviders.adapt(AppFlags.getDatabase()
							.getPrices()), DataProviders.adapt(AppFlags.getDatabase()
							.getStocks()), DataProviders.getGroupStore(), AppFlags
							.getPriceFormatter());

			GoodsDataSource goodsSource1 = new GoodsDataSource(
					groupView1, DataProviders.adapt(AppFlags.getDatabase()
							.getProducts()), DataProviders.getUnitStore(), DataProviders
							.getTaxStore(), getLogger());

			pages[1] = new GoodsPanel(
					goodsSource1, this, ButtonIcons.LIST, AppSettings.getLayouts().getGoodsLayout(),
							new GoodsListOptions(), ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, 
							true, plikKonfiguracji, AppFlags.getPanelStyles());				
			
			WarrantyPhoneDataSource phoneSource = new WarrantyPhoneDataSource(getLogger(), new WarrantyCatalog());
			pages[2] = new WarrantyPhonePanel(
					phoneSource, this, ButtonIcons.PHONE, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN,
					IconSet.SMALL, ButtonIcons.OK, 
					IconSet.LARGE, ButtonIcons.CANCEL, 
					AppSettings.getOptions().getKeypadLayout(), AppSettings.getOptions().getFontSize());
			
			CustomerFinder customerFinder = CustomerFinders.create(
					DataProviders.getCustomerStore(), 
					DataProviders.getCustomerGroupStore());
			CustomerDataSource customerSource = new CustomerDataSource(customerFinder, DataProviders.getCustomerStore(), getLogger());
			pages[3] = new CustomerPanel(
					customerSource, this, ButtonIcons.LIST, 
					new CustomerListOptions(true, true, false), AppSettings.getLayouts().getCustomerLayout(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN, AppSettings.getOptions().getCustomerSearchMode());
			
			
			// Tworzę dane do contractorGenerator
			String s1 = AppFlags.getConfig().getString("Crm", "OoProgram", ""); 
			String s2 = AppFlags.getConfig().getString("Crm", "OoIp", "127.0.0.1");
			int i1 = AppFlags.getConfig().getInt("Crm", "OoPort", 8001);

			ArrayList l = new ArrayList<String>();
			// Same numbered-key scan as the contract panels, but over PlikGwarancji keys. A gap
			// ends the list, and at most 100 files are read.
			for (int i = 0; i < 100; i++) {
				String s = AppFlags.getConfig().getString("Crm", "PlikGwarancji" + (i == 0 ? "" : Integer.toString(i)), ""); 
				if (s.trim().length() == 0)
					break;
				l.add(s);
			}
			String as[] = new String[l.size()];
			for (int i = 0; i < l.size(); i++) {
				as[i] = (String)l.get(i);
			}
			// Warranty generation reads the KatalogUmow key, the same directory key the contract
			// panels use.
			String s3 = AppFlags.getConfig().getString("Crm", "KatalogUmow", ""); 

			String s4 = AppFlags.getConfig().getString("Crm", "NazwaDrukarki", ""); 
			WarrantyGenerator warrantyGenerator = new WarrantyGenerator(getLogger(), s1, s2, i1, as, s3, s4, AppFlags.getSession().getCashier().getName());
			WarrantyPanel warrantyPanel = new WarrantyPanel(
					warrantyGenerator, this, ButtonIcons.DOCUMENT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
					ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

			customerSource.addListener(new CustomerWarrantyListener(this, warrantyGenerator));
			// The phone warranty listener also gets the customer source, so a phone selection can
			// be combined with the chosen customer.
			phoneSource.addListener(new PhoneWarrantyListener(this, warrantyGenerator, customerSource));

			pages[4] = warrantyPanel;
			
			ReceiptPrintMode k = AppSettings.getOptions().getReceiptPrintMode(); 
			PriceRoundingMode j = AppSettings.getOptions().getPriceRoundingMode(); 
			boolean b1 = AppSettings.getOptions().isDiscountAllowed(); 
			boolean b2 = AppSettings.getOptions().isPriceChangeAllowed(); 
			boolean b3 = AppSettings.getOptions().isQuantityChangeAllowed(); 
			boolean b4 = AppSettings.getOptions().isReturnAllowed(); 
			boolean b5 = AppSettings.getOptions().isCustomerRequired(); 
			boolean b6 = AppSettings.getOptions().isBarcodeSearchEnabled();
			boolean b7 = AppSettings.getOptions().isNameSearchEnabled(); 
			boolean b8 = AppSettings.getOptions().isPluSearchEnabled(); 
			Amount m1 = AppSettings.getOptions().getMinDiscount();
			Amount m2 = AppSettings.getOptions().getMaxDiscount();
			boolean b9 = AppSettings.getOptions().isItemMergingEnabled(); 
			boolean b10 = AppSettings.getOptions().isVoidAllowed(); 
			boolean b11 = AppSettings.getOptions().isNegativeStockAllowed(); 
			boolean b13 = AppFlags.isLoyaltyEnabled() ? AppFlags.getDatabase().getLoyalty().isActive() : false;
			boolean b14 = AppSettings.getOptions().isPriceDisplayed(); 
			boolean b15 = AppFlags.isExtendedMode() ? AppSettings.getOptions().isExtendedPricing() : false;
			boolean b16 = AppSettings.getOptions().isSerialNumbersEnabled();
			SplitStrategy e = AppSettings.getOptions().getSplitStrategy();
			int maxQuantity = AppSettings.getOptions().getMaxQuantity();
		
			try {
				ReceiptModel receiptModel = ReceiptModels.create(k, b2, b1, false, b3, b4,
						b5, new WarrantyReceiptCallback(this), b6, b7, b8,
						m1, m2,
						b9, j, b10, b11, b13, b14,
						b15, b16, e, maxQuantity, false);
				
				receiptModel.getHeader().setCashierName(AppFlags.getSession().getCashier().getName());

				// The second argument is true here and false on the contract receipt.
				ReceiptDataSource receiptSource = new ReceiptDataSource(receiptModel, true, getLogger());
				
				pages[5] = new ReceiptPanel(
						receiptSource, this, ButtonIcons.RECEIPT, AppSettings.getColorScheme(), AppSettings.getOptions().getButtonSize(),
						ButtonIcons.SCROLL_UP, ButtonIcons.SCROLL_DOWN);

				// Both goods panels feed the one shared receipt, so items picked in either panel
				// land on the same receipt.
				goodsSource.addListener(new FirstGoodsReceiptListener(this, receiptSource));
				goodsSource1.addListener(new SecondGoodsReceiptListener(this, receiptSource));

			} catch (Exception e1) {
				AppFlags
						.reportError(Messages3.getBundle().getString("TMainAppFrame.Blad"),
								Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_tworzenia_paragonu"), e1);
				throw e1;
			}
			
			showPanel(new PagedPanel(pages, this, ButtonIcons.PHONE, ButtonIcons.CANCEL, IconSet.LARGE, Messages3.getBundle().getString("TMainAppFrame.Sprzeda\u017c_rtv"), AppSettings.getOptions().getTabStyle(), AppSettings.getOptions().getFontSize(), AppSettings.getColorScheme()), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void ejectPaper() {
		try {
			// Feeds 5 units of paper. On a device failure, the error is logged and shown, and
			// nothing else happens.
			AppFlags.getPrinter().feedPaper(5);
		} catch (DeviceException e) {
			AppFlags.getLog().log(Level.INFO, "", e);
			showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), 
					Messages3.getBundle().getString("TMainAppFrame.Nie_udaje_sie_wysunac_papieru"), e);
		}
	}

	@Override
	public void printReceipt(boolean isFiscal) {
		try {
			Receipt receipt = AppFlags.createReceipt(isFiscal);
			showDialog(ReceiptDialogs.create(this, receipt, new ReceiptPrintOptions(isFiscal)), true);
		} catch (Exception e) {
			AppFlags.getLog().log(Level.INFO, "", e);
			showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), "", e);
		}
	}

	void reportPrintError() {
		// Builds an exception carrying a fixed message and a nested cause, purely so reportError
		// has something to display.
		DeviceException e = new DeviceException(Messages3.getBundle().getString("TMainAppFrame.Komunikat_msg"), new Exception(
				Messages3.getBundle().getString("TMainAppFrame.Wyjatek")));
		
		AppFlags.reportError(
				Messages3.getBundle().getString("TVEReceiptPayment.Blad_podczas_wydruku_paragonu_na_drukarce"),
				Messages3.getBundle().getString("TMainAppFrame.String_jakis"), e);
	}

	void printXmlFromTemplate() {
		try {
			// The chooser is created once and shared with printTextFromTemplate. Its title and
			// start directory are set by whichever method runs first, and later calls reuse it
			// unchanged.
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(Messages3.getBundle().getString("TMainAppFrame.Wskaz_plik_XML_z_szablonem_graficznym"));

				// The home directory is joined to printFormats with no separator, so it only
				// resolves as intended if getHomeDir ends with one. mkdir creates only the last
				// directory level.
				File dir = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
				if (!dir.exists())
					dir.mkdir();
				fileChooser.setCurrentDirectory(dir);
			}
			
			// Cancelling the dialog prints nothing. The dialog has no parent window.
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				String fname = fileChooser.getSelectedFile().getPath();

				ProgressMonitor2 m = createProgressMonitor(
					Messages3.getBundle().getString("TMainAppFrame.Drukowanie"),
					100,
					true,
					false,
					true,
					true);

				FormDataSource data = FormTemplates.createDataSource();
				// Only FormException is caught, and it is only printed, so the user sees no
				// message for a graphic print failure. The text path reports it instead.
				AppFlags.getFormPrinter().printGraphic(FormTemplates.load(fname), data, true, m);
			}
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	void printTextFromTemplate() {
		try {
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(Messages3.getBundle().getString("TMainAppFrame.Wskaz_plik_XML_z_szablonem_tekstowym"));

				File dir = new File(AppFlags.getPaths().getHomeDir() + "printFormats");
				if (!dir.exists())
					dir.mkdir();
				fileChooser.setCurrentDirectory(dir);
			}
			
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				String fname = fileChooser.getSelectedFile().getPath();
				
				FormPrinter printer = AppFlags.getFormPrinter();

				ProgressMonitor2 m = createProgressMonitor(
					Messages3.getBundle().getString("TMainAppFrame.Drukowanie"),
					100,
					true,
					false,
					true,
					true);

				FormDataSource data = FormTemplates.createDataSource();
				printer.printText(TextTemplates.load(fname), data, m);
			}
			
		} catch (FormException e) {
			AppFlags.reportError(
					Messages3.getBundle().getString("TMainAppFrame.Blad_wydruku"),
					e.getMessage(), e);
		}
	}
	
	@Override
	public void backupDatabase(String bfname) {
		try {
			// A total of 0 together with these flags configures the monitor for a backup whose
			// progress total is not given up front.
			ProgressMonitor2 m = createProgressMonitor(
				Messages3.getBundle().getString("TMainAppFrame.Trwa_backup_bazy_danych"), 
				0, 
				true, 
				false, 
				false, 
				true);
			
			// A DatabaseException is logged as severe and shown. The caller, for example
			// exitProgram, continues either way.
			AppFlags.getDatabase().backup(m, bfname, "", false);
			getLogger().log(Level.INFO, Messages3.getBundle().getString("TMainAppFrame.Backup_bazy_danych_zakonczony"));
		} catch (DatabaseException ex) {
			getLogger().log(Level.SEVERE, Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_Backupu_bazy_danych"), ex);
			showError(Messages3.getBundle().getString("TMainAppFrame.Blad"), Messages3.getBundle().getString("TMainAppFrame.Blad_podczas_Backupu_bazy_danych"), ex);
		}
	}

	@Override
	public void exitProgram(boolean fByCommandLine) {
		// A command-line exit skips the shift check, the confirmation dialogs, the permission
		// prompt and the backup. Only an interactive exit can be cancelled by the operator or take
		// the backup.
		if (!fByCommandLine) {
			if (!canEndOperatorShift ())
				return;
	
			if (askYesNo(Messages3.getBundle().getString("TMainAppFrame.Pytanie"), Messages3.getBundle().getString("TMainAppFrame.Czy_chcesz_zakonczyc_dzialanie_aplikacji")) != DialogResult.YES)
				return;
			
			if (!confirm(Permissions.EXIT_PROGRAM, Messages3.getBundle().getString("TMainAppFrame.Wyjscie_z_programu")))
				return;
	
			// An empty or blank backup file name means no backup is taken. The backup runs before
			// closing, so a backup failure is shown as an error but does not stop the exit.
			String fname = PanelsManager.getBackupFile(AppFlags.getConfig()).trim();
			if (fname.length() > 0) {
				backupDatabase(fname);
			}
		}
		closing = true;
		try {
			// Sets closing before the host close so listeners reacting to the close can tell a
			// shutdown is under way. If close throws, the flag is reset and the method returns
			// early, leaving the session, light signal and process untouched so the application
			// stays usable.
			if (frameHost != null) frameHost.close(fByCommandLine);
		} catch (Throwable e) {
			getLogger().log(Level.SEVERE, "[TMainAppFrame.funExitProgram()] ", e);
			closing = false;
			return;
		}
		
		// Shutdown order is signal off, session closed, application shut down, then process ended.
		// System.exit(0) does not return, so any code added after it never runs.
		setLightSignalState(LightSignal.Off);		
		
		AppFlags.getSession().close();
		AppFlags.shutdown();
		
		System.exit(0);
	}
	
	@Override
	public void restartView() {
		// Restarting the view only locks the session with false. No panels are rebuilt here.
		lockSession(false);
	}

}
