package unnamed;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * Main application window. It builds the menu bar, the window title and the extra panels for the
 * logged-in session, and it listens for petrol service events.
 */
public class MainAppFrame extends PaymentController implements pl.com.galnolix.pcpos7.application.main.MainWindow, PetrolServiceListener {
  /**
   * Together with the server mode and export checks, this flag decides whether the maintenance
   * submenu is built and which items it holds. It starts as false.
   */
  boolean dirty = false;
  // Panel dystrybutorów paliwa
  private PetrolPanelHandle cashierLock = null;
  // Panel informacji dodatkowych
  InfoPanel secondaryPanel;

  /**
   * Builds the whole main menu and the window title, attaches the info and dispenser panels, and
   * installs the closing handler. Which items appear depends on the server mode, the AppFlags
   * feature switches, the access rights and the session roles, so every check runs once, at build
   * time. Items left out here do not appear later unless the menu is rebuilt. secondaryPanel must
   * be assigned before this method runs, and so must the prepaid service and the card payment
   * manager, because they are used without null checks.
   */
  private void buildMenuBar(FrameHost frameHost, UserSession session) {

      // The window does not close by itself. Closing goes only through the handler installed at
      // the end of this method, so removing that handler would leave the close button doing
      // nothing.
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      JMenuBar menuBar = new JMenuBar();

      JMenu dictionariesMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Wykazy")); //$NON-NLS-1$
      dictionariesMenu.setFont(AppSettings.getMenuFont());
      dictionariesMenu.setMnemonic(KeyEvent.VK_W);
      dictionariesMenu.getAccessibleContext().setAccessibleDescription(Messages3.getBundle().getString("TMainAppFrame.Okna_list_wykazow")); //$NON-NLS-1$
      menuBar.add(dictionariesMenu);

      JMenuItem productListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_towarow")); //$NON-NLS-1$
      productListItem.setFont(AppSettings.getMenuFont());
      productListItem.setMnemonic(KeyEvent.VK_T);
      productListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
      productListItem.addActionListener(new ProductListAction(this));
      dictionariesMenu.add(productListItem);

      JMenuItem assortmentListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_asortymentow")); //$NON-NLS-1$
      assortmentListItem.setFont(AppSettings.getMenuFont());
      assortmentListItem.setMnemonic(KeyEvent.VK_A);
      // The third argument, true, makes this shortcut fire when the key is released rather than
      // when it is pressed, unlike the other shortcuts in this menu.
      assortmentListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, true));
      assortmentListItem.addActionListener(new AssortmentListAction(this));
      dictionariesMenu.add(assortmentListItem);

      JMenuItem unitListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_jednostek_miary")); //$NON-NLS-1$
      unitListItem.setFont(AppSettings.getMenuFont());
      unitListItem.setMnemonic(KeyEvent.VK_M);
      unitListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
      unitListItem.addActionListener(new UnitListAction(this));
      dictionariesMenu.add(unitListItem);

      JMenuItem vatRateListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_stawek_vat")); //$NON-NLS-1$
      vatRateListItem.setFont(AppSettings.getMenuFont());
      vatRateListItem.setMnemonic(KeyEvent.VK_V);
      vatRateListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
      vatRateListItem.addActionListener(new VatRateListAction(this));
      dictionariesMenu.add(vatRateListItem);

      JMenuItem currencyListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_walut")); //$NON-NLS-1$
      currencyListItem.setFont(AppSettings.getMenuFont());
      currencyListItem.setMnemonic(KeyEvent.VK_W);
      currencyListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      currencyListItem.addActionListener(new CurrencyListAction(this));
      dictionariesMenu.add(currencyListItem);

      JMenuItem paymentFormListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_form_platnosci")); //$NON-NLS-1$
      paymentFormListItem.setFont(AppSettings.getMenuFont());
      paymentFormListItem.setMnemonic(KeyEvent.VK_P);
      paymentFormListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      paymentFormListItem.addActionListener(new PaymentFormListAction(this));
      dictionariesMenu.add(paymentFormListItem);

      JMenuItem operatorListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_operatorow")); //$NON-NLS-1$
      operatorListItem.setFont(AppSettings.getMenuFont());
      operatorListItem.setMnemonic(KeyEvent.VK_O);
      operatorListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
      operatorListItem.addActionListener(new OperatorListAction(this));
      dictionariesMenu.add(operatorListItem);
      
      // The operator profile list is shown in every server mode except the two PCM72 modes.
      if ((AppFlags.getPosConfig().getServerMode() != ServerMode.PCM72_DBSYNCH) && (AppFlags.getPosConfig().getServerMode() != ServerMode.PCM72_SINGLEDB)) {
            JMenuItem opProfList = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_profili_operatorow")); //$NON-NLS-1$
            opProfList.setFont(AppSettings.getMenuFont());
            opProfList.addActionListener(new OperatorProfileListAction(this));
            dictionariesMenu.add(opProfList);
      }

      JMenu discountCardsMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Karty_rabatowe")); //$NON-NLS-1$
      discountCardsMenu.setFont(AppSettings.getMenuFont());
      discountCardsMenu.setMnemonic(KeyEvent.VK_F);
      dictionariesMenu.add(discountCardsMenu);

      JMenuItem cardFormatListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_formatow_kart")); //$NON-NLS-1$
      cardFormatListItem.setFont(AppSettings.getMenuFont());
      cardFormatListItem.setMnemonic(KeyEvent.VK_F);
      cardFormatListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
      cardFormatListItem.addActionListener(new CardFormatListAction(this));
      discountCardsMenu.add(cardFormatListItem);

      JMenuItem discountTableListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Tabela_rabatow")); //$NON-NLS-1$
      discountTableListItem.setFont(AppSettings.getMenuFont());
      discountTableListItem.setMnemonic(KeyEvent.VK_R);
      discountTableListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
      discountTableListItem.addActionListener(new DiscountTableAction(this));
      discountCardsMenu.add(discountTableListItem);

      JMenuItem customerListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_klientow")); //$NON-NLS-1$
      customerListItem.setFont(AppSettings.getMenuFont());
      customerListItem.setMnemonic(KeyEvent.VK_K);
      customerListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK));
      customerListItem.addActionListener(new CustomerListAction(this));
      dictionariesMenu.add(customerListItem);

      JMenuItem codeFormatListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_formatow_kodow")); //$NON-NLS-1$
      codeFormatListItem.setFont(AppSettings.getMenuFont());
      codeFormatListItem.setMnemonic(KeyEvent.VK_E);
      codeFormatListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
      codeFormatListItem.addActionListener(new CodeFormatListAction(this));
      dictionariesMenu.add(codeFormatListItem);

      JMenuItem categoryListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_kategorii")); //$NON-NLS-1$
      categoryListItem.setFont(AppSettings.getMenuFont());
      categoryListItem.setMnemonic(KeyEvent.VK_S);
      categoryListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
      categoryListItem.addActionListener(new CategoryListAction(this));
      dictionariesMenu.add(categoryListItem);

      JMenuItem pictureListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_obrazkow")); //$NON-NLS-1$
      pictureListItem.setFont(AppSettings.getMenuFont());
      pictureListItem.setMnemonic(KeyEvent.VK_Z);
      pictureListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
      pictureListItem.addActionListener(new PictureListAction(this));
      dictionariesMenu.add(pictureListItem);

      // The cash register submenu appears if the operator may manage cash registers or if the
      // warehouse module is on. Either condition alone is enough.
      if (getAccessRights().canManageCashRegisters() || AppFlags.isWarehouseEnabled()) {

          JMenu cashesMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Kasy")); //$NON-NLS-1$
          cashesMenu.setFont(AppSettings.getMenuFont());
          cashesMenu.setMnemonic(KeyEvent.VK_F);
          dictionariesMenu.add(cashesMenu);

          JMenuItem cashRegisterListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_kas")); //$NON-NLS-1$
          cashRegisterListItem.setFont(AppSettings.getMenuFont());
          cashRegisterListItem.setMnemonic(KeyEvent.VK_F);
          // This shortcut uses Ctrl+Alt, so it does not clash with the Ctrl+K shortcut of the
          // customer list.
          cashRegisterListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          cashRegisterListItem.addActionListener(new CashRegisterListAction(this));
          cashesMenu.add(cashRegisterListItem);

          JMenuItem cashRegisterGroupListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_grup_kas")); //$NON-NLS-1$
          cashRegisterGroupListItem.setFont(AppSettings.getMenuFont());
          cashRegisterGroupListItem.setMnemonic(KeyEvent.VK_R);
          cashRegisterGroupListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          cashRegisterGroupListItem.addActionListener(new CashGroupListAction(this));
          cashesMenu.add(cashRegisterGroupListItem);

          JMenuItem devices = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Urzadzenia")); //$NON-NLS-1$
          devices.setFont(AppSettings.getMenuFont());
          devices.addActionListener(new DeviceListAction(this));
          cashesMenu.add(devices);

      }

      // The configuration menu is always added. Several of its items are shown but disabled when
      // the service behind them is unavailable, rather than being left out.
      JMenu configurationMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Konfiguracja")); //$NON-NLS-1$
      configurationMenu.setFont(AppSettings.getMenuFont());
      configurationMenu.setMnemonic(KeyEvent.VK_N);
      menuBar.add(configurationMenu);

      JMenuItem programParamsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Parametry_programu")); //$NON-NLS-1$
      programParamsItem.setFont(AppSettings.getMenuFont());
      programParamsItem.setMnemonic(KeyEvent.VK_P);
      programParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
      programParamsItem.addActionListener(new ProgramParamsAction(this));
      configurationMenu.add(programParamsItem);

      JMenuItem localProgramParamsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Lokalne_parametry_programu")); //$NON-NLS-1$
      localProgramParamsItem.setFont(AppSettings.getMenuFont());
      localProgramParamsItem.setMnemonic(KeyEvent.VK_T);
      localProgramParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
      localProgramParamsItem.addActionListener(new LocalParamsAction(this));
      configurationMenu.add(localProgramParamsItem);

      // This label is a plain literal, not a bundle key, so it is not translated with the rest of
      // the menu.
      JMenuItem pcMarketParamsItem = new JMenuItem("Parametry importowane z PC-Market");
      pcMarketParamsItem.setFont(AppSettings.getMenuFont());
      pcMarketParamsItem.setMnemonic(KeyEvent.VK_T);
      pcMarketParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      pcMarketParamsItem.addActionListener(new PcMarketParamsAction(this));
      configurationMenu.add(pcMarketParamsItem);

      JMenuItem shopDataItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Edycja_danych_sklepowych")); //$NON-NLS-1$
      shopDataItem.setFont(AppSettings.getMenuFont());
      shopDataItem.setMnemonic(KeyEvent.VK_L);
      shopDataItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
      shopDataItem.addActionListener(new ShopDataAction(this));
      configurationMenu.add(shopDataItem);

      JMenuItem companyDataItem = new JMenuItem("Dane firmy");
      companyDataItem.setFont(AppSettings.getMenuFont());
      companyDataItem.setMnemonic(KeyEvent.VK_D);
      companyDataItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
      companyDataItem.addActionListener(new CompanyDataAction(this));
      configurationMenu.add(companyDataItem);

      // Each item of this submenu opens the comment list for one document type. The warehouse-only
      // document types are added further down, and only when the warehouse module is on.
      JMenu commentListsMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Listy_komentarzy")); //$NON-NLS-1$
      commentListsMenu.setFont(AppSettings.getMenuFont());
      commentListsMenu.setMnemonic(KeyEvent.VK_I);
      configurationMenu.add(commentListsMenu);

      JMenuItem depositsCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wplaty")); //$NON-NLS-1$
      depositsCommentItem.setFont(AppSettings.getMenuFont());
      depositsCommentItem.setMnemonic(KeyEvent.VK_W);
      depositsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      depositsCommentItem.addActionListener(new DepositsAction(this));
      commentListsMenu.add(depositsCommentItem);

      JMenuItem withdrawalsCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wyplaty")); //$NON-NLS-1$
      withdrawalsCommentItem.setFont(AppSettings.getMenuFont());
      withdrawalsCommentItem.setMnemonic(KeyEvent.VK_Y);
      withdrawalsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
      withdrawalsCommentItem.addActionListener(new WithdrawalsAction(this));
      commentListsMenu.add(withdrawalsCommentItem);

      JMenuItem receiptsCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Paragony")); //$NON-NLS-1$
      receiptsCommentItem.setFont(AppSettings.getMenuFont());
      receiptsCommentItem.setMnemonic(KeyEvent.VK_P);
      receiptsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      receiptsCommentItem.addActionListener(new ReceiptsAction(this));
      commentListsMenu.add(receiptsCommentItem);

      JMenuItem receiptInvoicesCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Faktury_do_paragonu")); //$NON-NLS-1$
      receiptInvoicesCommentItem.setFont(AppSettings.getMenuFont());
      receiptInvoicesCommentItem.setMnemonic(KeyEvent.VK_F);
      receiptInvoicesCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
      receiptInvoicesCommentItem.addActionListener(new ReceiptInvoicesAction(this));
      commentListsMenu.add(receiptInvoicesCommentItem);

      JMenuItem vatInvoicesCommentItem = new JMenuItem("Faktury VAT"); //$NON-NLS-1$
      vatInvoicesCommentItem.setFont(AppSettings.getMenuFont());
      vatInvoicesCommentItem.setMnemonic(KeyEvent.VK_V);
      vatInvoicesCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
      vatInvoicesCommentItem.addActionListener(new VatInvoicesAction(this));
      commentListsMenu.add(vatInvoicesCommentItem);

      JMenuItem returnsCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zwroty_do_paragonu")); //$NON-NLS-1$
      returnsCommentItem.setFont(AppSettings.getMenuFont());
      returnsCommentItem.setMnemonic(KeyEvent.VK_W);
      returnsCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
      returnsCommentItem.addActionListener(new ReceiptReturnsAction(this));
      commentListsMenu.add(returnsCommentItem);

      JMenuItem internalOutflowCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Rozchod_wewnetrzny")); //$NON-NLS-1$
      internalOutflowCommentItem.setFont(AppSettings.getMenuFont());
      internalOutflowCommentItem.setMnemonic(KeyEvent.VK_R);
      internalOutflowCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
      internalOutflowCommentItem.addActionListener(new InternalOutflowAction(this));
      commentListsMenu.add(internalOutflowCommentItem);

      JMenuItem internalInflowCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Przychod_wewnetrzny")); //$NON-NLS-1$
      internalInflowCommentItem.setFont(AppSettings.getMenuFont());
      internalInflowCommentItem.setMnemonic(KeyEvent.VK_P);
      internalInflowCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
      internalInflowCommentItem.addActionListener(new InternalInflowAction(this));
      commentListsMenu.add(internalInflowCommentItem);

      JMenuItem kitchenOrderItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zamowienie_kuchenne"));
      kitchenOrderItem.setFont(AppSettings.getMenuFont());
      kitchenOrderItem.addActionListener(new KitchenOrderAction(this));
      commentListsMenu.add(kitchenOrderItem);

      // The warehouse document types and all the safe operations are added only when the warehouse
      // module is on.
      if (AppFlags.isWarehouseEnabled()) {

          JMenuItem internalDeliveryDiscrepancyCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Rozbieznosc_z_dostawy_wewnetrznej")); //$NON-NLS-1$
          internalDeliveryDiscrepancyCommentItem.setFont(AppSettings.getMenuFont());
          internalDeliveryDiscrepancyCommentItem.setMnemonic(KeyEvent.VK_Z);
          internalDeliveryDiscrepancyCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
          internalDeliveryDiscrepancyCommentItem.addActionListener(new InternalDeliveryDiscrepancyAction(this));
          commentListsMenu.add(internalDeliveryDiscrepancyCommentItem);

          JMenuItem supplierReturnCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zwrot_do_dostawcy")); //$NON-NLS-1$
          supplierReturnCommentItem.setFont(AppSettings.getMenuFont());
          supplierReturnCommentItem.addActionListener(new SupplierReturnAction(this));
          commentListsMenu.add(supplierReturnCommentItem);

          JMenuItem stocktakingCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Remanent")); //$NON-NLS-1$
          stocktakingCommentItem.setFont(AppSettings.getMenuFont());
          stocktakingCommentItem.setMnemonic(KeyEvent.VK_M);
          stocktakingCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
          stocktakingCommentItem.addActionListener(new StocktakingAction(this));
          commentListsMenu.add(stocktakingCommentItem);

          JMenuItem lossCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Strata")); //$NON-NLS-1$
          lossCommentItem.setFont(AppSettings.getMenuFont());
          lossCommentItem.setMnemonic(KeyEvent.VK_S);
          lossCommentItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
          lossCommentItem.addActionListener(new LossAction(this));
          commentListsMenu.add(lossCommentItem);

          JMenuItem externalDeliveryCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Dostawa_zewnetrzna")); //$NON-NLS-1$
          externalDeliveryCommentItem.setFont(AppSettings.getMenuFont());
          externalDeliveryCommentItem.addActionListener(new ExternalDeliveryAction(this));
          commentListsMenu.add(externalDeliveryCommentItem);

          JMenuItem internalDeliveryCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Dostawa_wewnetrzna")); //$NON-NLS-1$
          internalDeliveryCommentItem.setFont(AppSettings.getMenuFont());
          internalDeliveryCommentItem.addActionListener(new InternalDeliveryAction(this));
          commentListsMenu.add(internalDeliveryCommentItem);

          JMenuItem externalOrderCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zamowienie_zewnetrzne")); //$NON-NLS-1$
          externalOrderCommentItem.setFont(AppSettings.getMenuFont());
          externalOrderCommentItem.addActionListener(new ExternalOrderAction(this));
          commentListsMenu.add(externalOrderCommentItem);

          JMenuItem internalOrderCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zamowienie_wewnetrzne")); //$NON-NLS-1$
          internalOrderCommentItem.setFont(AppSettings.getMenuFont());
          internalOrderCommentItem.addActionListener(new InternalOrderAction(this));
          commentListsMenu.add(internalOrderCommentItem);

          JMenuItem externalIssueCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydanie_zewnetrzne")); //$NON-NLS-1$
          externalIssueCommentItem.setFont(AppSettings.getMenuFont());
          externalIssueCommentItem.addActionListener(new ExternalIssueAction(this));
          commentListsMenu.add(externalIssueCommentItem);

          JMenuItem internalIssueCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydanie_wewnetrzne")); //$NON-NLS-1$
          internalIssueCommentItem.setFont(AppSettings.getMenuFont());
          internalIssueCommentItem.addActionListener(new InternalIssueAction(this));
          commentListsMenu.add(internalIssueCommentItem);

          JMenuItem complaintCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Reklamacja")); //$NON-NLS-1$
          complaintCommentItem.setFont(AppSettings.getMenuFont());
          complaintCommentItem.addActionListener(new ComplaintAction(this));
          commentListsMenu.add(complaintCommentItem);

          JMenuItem markedDownTransferCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Przesuniecie_towarow_przecenionych")); //$NON-NLS-1$
          markedDownTransferCommentItem.setFont(AppSettings.getMenuFont());
          markedDownTransferCommentItem.addActionListener(new MarkedDownTransferAction(this));
          commentListsMenu.add(markedDownTransferCommentItem);

          JMenuItem openSafeCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Otwarcie_sejfu")); //$NON-NLS-1$
          openSafeCommentItem.setFont(AppSettings.getMenuFont());
          openSafeCommentItem.addActionListener(new SafeOpenAction(this));
          commentListsMenu.add(openSafeCommentItem);

          JMenuItem closeSafeCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zamkniecie_sejfu")); //$NON-NLS-1$
          closeSafeCommentItem.setFont(AppSettings.getMenuFont());
          closeSafeCommentItem.addActionListener(new SafeCloseAction(this));
          commentListsMenu.add(closeSafeCommentItem);

          JMenuItem safeDepositCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wplata_do_sejfu")); //$NON-NLS-1$
          safeDepositCommentItem.setFont(AppSettings.getMenuFont());
          safeDepositCommentItem.addActionListener(new SafeDepositAction(this));
          commentListsMenu.add(safeDepositCommentItem);

          JMenuItem safeWithdrawalCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wyplata_z_sejfu")); //$NON-NLS-1$
          safeWithdrawalCommentItem.setFont(AppSettings.getMenuFont());
          safeWithdrawalCommentItem.addActionListener(new SafeWithdrawalAction(this));
          commentListsMenu.add(safeWithdrawalCommentItem);

          JMenuItem safeIssuelCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydanie_z_sejfu")); //$NON-NLS-1$
          safeIssuelCommentItem.setFont(AppSettings.getMenuFont());
          safeIssuelCommentItem.addActionListener(new SafeIssueAction(this));
          commentListsMenu.add(safeIssuelCommentItem);

          JMenuItem safeReceiptCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Przyjecie_do_sejfu")); //$NON-NLS-1$
          safeReceiptCommentItem.setFont(AppSettings.getMenuFont());
          safeReceiptCommentItem.addActionListener(new SafeReceiptAction(this));
          commentListsMenu.add(safeReceiptCommentItem);

          JMenuItem safeSettlementCommentItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Rozliczenie_sejfu")); //$NON-NLS-1$
          safeSettlementCommentItem.setFont(AppSettings.getMenuFont());
          safeSettlementCommentItem.addActionListener(new SafeSettlementAction(this));
          commentListsMenu.add(safeSettlementCommentItem);

      }

      JMenuItem documentNumberingItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Numeracja_dokumentow")); //$NON-NLS-1$
      documentNumberingItem.setMnemonic(KeyEvent.VK_U);
      documentNumberingItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.ALT_MASK));
      documentNumberingItem.setFont(AppSettings.getMenuFont());
      documentNumberingItem.addActionListener(new DocumentNumberingAction(this));
      configurationMenu.add(documentNumberingItem);

      JMenuItem autoUpdateItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Konfiguracja_automatycznej_aktualizacji")); //$NON-NLS-1$
      autoUpdateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      autoUpdateItem.setFont(AppSettings.getMenuFont());
      autoUpdateItem.addActionListener(new AutoUpdateConfigAction(this));
      configurationMenu.add(autoUpdateItem);

      JMenuItem gastroCfg = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Konfiguracja_uslug_gastronomicznych"));
      gastroCfg.setFont(AppSettings.getMenuFont());
      gastroCfg.setMnemonic(KeyEvent.VK_G);
      gastroCfg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.ALT_MASK));
      gastroCfg.addActionListener(new GastronomyConfigAction(this));
      configurationMenu.add(gastroCfg);
      
      JMenuItem ceidgCfg = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Konfiguracja_CEIDG"));
      ceidgCfg.setFont(AppSettings.getMenuFont());
      ceidgCfg.setMnemonic(KeyEvent.VK_C);
      ceidgCfg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      ceidgCfg.addActionListener(new CeidgConfigAction(this));
      configurationMenu.add(ceidgCfg);

      configurationMenu.addSeparator();

      JMenuItem fullDataSyncItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykonaj_pelna_synchronizacje_danych_pomiedzy_baza_zdalna_a_lokalna")); //$NON-NLS-1$
      fullDataSyncItem.setFont(AppSettings.getMenuFont());
      fullDataSyncItem.setMnemonic(KeyEvent.VK_W);
      fullDataSyncItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.ALT_MASK));
      fullDataSyncItem.addActionListener(new FullDataSyncAction(this));
      // Full data synchronisation stays visible but disabled when the POS configuration reports
      // synchronisation as unavailable.
      if (!AppFlags.getPosConfig().getSynchronization().isAvailable()) {
          fullDataSyncItem.setEnabled(false);
      }
      configurationMenu.add(fullDataSyncItem);

      configurationMenu.addSeparator();

      JMenuItem cashierEmergencyLogoutItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Awaryjne_wylogowanie_kasjera")); //$NON-NLS-1$
      cashierEmergencyLogoutItem.setFont(AppSettings.getMenuFont());
      cashierEmergencyLogoutItem.setMnemonic(KeyEvent.VK_A);
      cashierEmergencyLogoutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
      cashierEmergencyLogoutItem.addActionListener(new EmergencyCashierLogoutAction(this));
      configurationMenu.add(cashierEmergencyLogoutItem);

      configurationMenu.addSeparator();

      // The four refresh items below depend on the CLM service. When AppFlags.getClmService()
      // returns null, each one is added disabled rather than hidden, so the menu layout stays the
      // same.
      JMenuItem refreshDiscountRulesItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Odswiez_reguly_rabatowe_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshDiscountRulesItem.setFont(AppSettings.getMenuFont());
      refreshDiscountRulesItem.setMnemonic(KeyEvent.VK_R);
      refreshDiscountRulesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
      refreshDiscountRulesItem.addActionListener(new RefreshDiscountRulesAction(this));
      if (AppFlags.getClmService() == null) {
          refreshDiscountRulesItem.setEnabled(false);
      }
      configurationMenu.add(refreshDiscountRulesItem);

      JMenuItem refreshMessageCodesItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Odswiez_kody_wiadomosci_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshMessageCodesItem.setFont(AppSettings.getMenuFont());
      refreshMessageCodesItem.setMnemonic(KeyEvent.VK_C);
      refreshMessageCodesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
      refreshMessageCodesItem.addActionListener(new RefreshMessageCodesAction(this));
      if (AppFlags.getClmService() == null) {
          refreshMessageCodesItem.setEnabled(false);
      }
      configurationMenu.add(refreshMessageCodesItem);

      JMenuItem refreshDiscountCardsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Odswiez_karty_rabatowe_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshDiscountCardsItem.setFont(AppSettings.getMenuFont());
      refreshDiscountCardsItem.setMnemonic(KeyEvent.VK_K);
      refreshDiscountCardsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));
      refreshDiscountCardsItem.addActionListener(new RefreshDiscountCardsAction(this));
      if (AppFlags.getClmService() == null) {
          refreshDiscountCardsItem.setEnabled(false);
      }
      configurationMenu.add(refreshDiscountCardsItem);

      JMenuItem refreshMaxDiscountItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Odswiez_maksymalny_rabat_w_CLPS_z_CLM_Comarch")); //$NON-NLS-1$
      refreshMaxDiscountItem.setFont(AppSettings.getMenuFont());
      refreshMaxDiscountItem.setMnemonic(KeyEvent.VK_M);
      refreshMaxDiscountItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
      refreshMaxDiscountItem.addActionListener(new RefreshMaxDiscountAction(this));
      if (AppFlags.getClmService() == null) {
          refreshMaxDiscountItem.setEnabled(false);
      }
      configurationMenu.add(refreshMaxDiscountItem);

      // The prepaid service is dereferenced right away, so it must not be null here. It is held in
      // a final local so the per-service actions below can share the same instance.
      final PrepaidService prepaidService = AppFlags.getPrepaidService();
      configurationMenu.addSeparator();
      JMenu prepaidMenu = new JMenu("Doładowania pre-paid");
      prepaidMenu.setFont(AppSettings.getMenuFont());
      prepaidMenu.setMnemonic(KeyEvent.VK_I);
      // The whole prepaid submenu is disabled when the service is off. Its items are still built,
      // so they are there when the menu is rebuilt with the service on.
      prepaidMenu.setEnabled(prepaidService.isEnabled());
      configurationMenu.add(prepaidMenu);

      // -- Import kodów do doładowań
      JMenuItem prepaidImportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Import_kodow_doladowan")); //$NON-NLS-1$
      prepaidImportItem.setFont(AppSettings.getMenuFont());
      prepaidImportItem.addActionListener(new PrepaidImportAction(this));
      // Import is enabled on its own flag, which is separate from the submenu flag above.
      prepaidImportItem.setEnabled(prepaidService.isImportAvailable());
      prepaidMenu.add(prepaidImportItem);

      // A separator is added only when at least one service name follows, so that the submenu
      // never ends with a separator.
      String[] serviceNames = prepaidService.getServiceNames();
      if(serviceNames.length != 0) {
    	  prepaidMenu.addSeparator();
      }
      // Each action receives the position of its name in the array, not the name itself. The
      // service must therefore keep getServiceNames in the same order as it resolves the indexes.
      // An empty array gives only the import item.
      for(int i = 0; i < serviceNames.length; i++) {
    	  JMenuItem serviceItem = new JMenuItem(serviceNames[i]);
    	  serviceItem.setFont(AppSettings.getMenuFont());
    	  serviceItem.addActionListener(new PrepaidServiceAction(this, prepaidService, i));
    	  prepaidMenu.add(serviceItem);
      }

      // One group of items is built for each registered card payment service, in the order the
      // manager returns them.
      final ICardPaymentServiceInfo[] configsList = AppFlags.getCardPaymentManager().getRegisteredServices();

      configurationMenu.addSeparator();
      JMenu cardPaymentServicesMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Serwisy_kart_platniczych"));
      cardPaymentServicesMenu.setFont(AppSettings.getMenuFont());
      cardPaymentServicesMenu.setMnemonic(KeyEvent.VK_S);
      // The submenu is enabled only when at least one service is registered. With none, it is
      // added empty and disabled.
      if(configsList.length > 0) {
          cardPaymentServicesMenu.setEnabled(true);
      } else {
          cardPaymentServicesMenu.setEnabled(false);
      }
      configurationMenu.add(cardPaymentServicesMenu);

      // Each group has a disabled header that shows the service description and acts as a label.
      // It is followed by four actions, each enabled by its own capability flag on the service.
      for(int i = 0; i < configsList.length; i++) {
          final ICardPaymentServiceInfo serviceConfig = configsList[i];
          // -- Nazwa serwisu
          JMenuItem serviceNameItem = new JMenuItem(serviceConfig.getDescription());
          serviceNameItem.setFont(AppSettings.getMenuFont());
          serviceNameItem.setEnabled(false);
          cardPaymentServicesMenu.add(serviceNameItem);
          // -- Raport zamknięcia dnia
          JMenuItem dailyReportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Raport_zamkniecia_dnia"));
          dailyReportItem.setFont(AppSettings.getMenuFont());
          // Each action is bound to its own service object, so reports and pairing always target
          // the service in the same group.
          dailyReportItem.addActionListener(new DailyReportAction(this, serviceConfig));
          dailyReportItem.setEnabled(serviceConfig.isDailyReportAvailable());
          cardPaymentServicesMenu.add(dailyReportItem);
          // -- Raport ostatniej transakcji
          JMenuItem lastTransactionReportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Raport_ostatniej_transakcji"));
          lastTransactionReportItem.setFont(AppSettings.getMenuFont());
          lastTransactionReportItem.addActionListener(new LastTransactionReportAction(this, serviceConfig));
          lastTransactionReportItem.setEnabled(serviceConfig.isLastTransactionAvailable());
          cardPaymentServicesMenu.add(lastTransactionReportItem);
          // -- Inicjalizacja terminala
          JMenuItem terminalPairingItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Inicjalizacja_terminala"));
          terminalPairingItem.setFont(AppSettings.getMenuFont());
          terminalPairingItem.addActionListener(new TerminalPairingAction(this, serviceConfig));
          terminalPairingItem.setEnabled(serviceConfig.isPairingAvailable());
          cardPaymentServicesMenu.add(terminalPairingItem);
          // -- Inicjalizacja menu
          JMenuItem terminalMenuItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Inicjalizacja_menu"));
          terminalMenuItem.setFont(AppSettings.getMenuFont());
          terminalMenuItem.addActionListener(new TerminalMenuAction(this, serviceConfig));
          terminalMenuItem.setEnabled(serviceConfig.isMenuAvailable());
          cardPaymentServicesMenu.add(terminalMenuItem);
          // -- Jeśli nie ostatni dodajemy separator
          if(configsList.length != (i + 1)) {
              cardPaymentServicesMenu.addSeparator();
          }
      }

      JMenu reportsMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Raporty")); //$NON-NLS-1$
      reportsMenu.setFont(AppSettings.getMenuFont());
      reportsMenu.setMnemonic(KeyEvent.VK_R);
      menuBar.add(reportsMenu);

      JMenuItem stockValueReportsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Stany_ilosciowo_wartosciowe")); //$NON-NLS-1$
      stockValueReportsItem.setFont(AppSettings.getMenuFont());
      stockValueReportsItem.setMnemonic(KeyEvent.VK_I);
      stockValueReportsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      stockValueReportsItem.addActionListener(new StockValueReportAction(this));
      reportsMenu.add(stockValueReportsItem);

      JMenuItem salesReportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Sprzedaz_towarow")); //$NON-NLS-1$
      salesReportItem.setFont(AppSettings.getMenuFont());
      salesReportItem.setMnemonic(KeyEvent.VK_S);
      salesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      salesReportItem.addActionListener(new SalesReportAction(this));
      reportsMenu.add(salesReportItem);

      JMenuItem hourlyReportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Raport_godzinowy")); //$NON-NLS-1$
      hourlyReportItem.setFont(AppSettings.getMenuFont());
      hourlyReportItem.setMnemonic(KeyEvent.VK_S);
      hourlyReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      hourlyReportItem.addActionListener(new HourlyReportAction(this));
      reportsMenu.add(hourlyReportItem);

      JMenuItem monitoringEventsReportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykaz_zdarzen_monitoringu")); //$NON-NLS-1$
      monitoringEventsReportItem.setFont(AppSettings.getMenuFont());
      monitoringEventsReportItem.setMnemonic(KeyEvent.VK_N);
      monitoringEventsReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
      monitoringEventsReportItem.addActionListener(new MonitoringEventsReportAction(this));
      reportsMenu.add(monitoringEventsReportItem);
      
      // The PC-Loyalty and M/platform items are checked separately, so either one, both or neither
      // may appear. The rules items are added before the promotion-usage items.
      if (AppFlags.isPcLoyaltyEnabled()) {

            JMenuItem LCloyaltyRulesReportItem = new JMenuItem("Wykaz reguł systemu PC-Loyalty");
            LCloyaltyRulesReportItem.setFont(AppSettings.getMenuFont());
            LCloyaltyRulesReportItem.setMnemonic(KeyEvent.VK_L);
            LCloyaltyRulesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
            LCloyaltyRulesReportItem.addActionListener(new LoyaltyRulesReportAction(this));
            reportsMenu.add(LCloyaltyRulesReportItem);
      }
      if (AppFlags.isMPlatformEnabled()) {

          JMenuItem PlatformRulesReportItem = new JMenuItem("Wykaz reguł systemu M/platform");
          PlatformRulesReportItem.setFont(AppSettings.getMenuFont());
          PlatformRulesReportItem.setMnemonic(KeyEvent.VK_L);
          PlatformRulesReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
          PlatformRulesReportItem.addActionListener(new PlatformRulesReportAction(this));
          reportsMenu.add(PlatformRulesReportItem);
      }

      if (AppFlags.isPcLoyaltyEnabled()) {

          JMenuItem LCloyaltyItemsPromoReportItem = new JMenuItem("Raport użyć promocji PC-Loyalty - towary");
          LCloyaltyItemsPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
          LCloyaltyItemsPromoReportItem.setFont(AppSettings.getMenuFont());
          LCloyaltyItemsPromoReportItem.addActionListener(new LoyaltyPromoItemsReportAction(this));
          reportsMenu.add(LCloyaltyItemsPromoReportItem);
      }

      if (AppFlags.isPcLoyaltyEnabled()) {

        JMenuItem LCloyaltyRulesPromoReportItem = new JMenuItem("Raport użyć promocji PC-Loyalty - reguły");
        LCloyaltyRulesPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        LCloyaltyRulesPromoReportItem.setFont(AppSettings.getMenuFont());
        LCloyaltyRulesPromoReportItem.addActionListener(new LoyaltyPromoRulesReportAction(this));
        reportsMenu.add(LCloyaltyRulesPromoReportItem);
      }

      if (AppFlags.isMPlatformEnabled()) {
        JMenuItem PlatfomItemsPromoReportItem;
        // Only the label differs in RAD3 mode. The action and the shortcut stay the same.
        if (AppFlags.isMPlatformRad3())
          PlatfomItemsPromoReportItem = new JMenuItem("Raport użyć promocji M/platform (RAD3)");
        else
          PlatfomItemsPromoReportItem = new JMenuItem("Raport użyć promocji M/platform");
        PlatfomItemsPromoReportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        PlatfomItemsPromoReportItem.setFont(AppSettings.getMenuFont());
        PlatfomItemsPromoReportItem.addActionListener(new PlatformPromoReportAction(this));
        reportsMenu.add(PlatfomItemsPromoReportItem);
      }

      JMenu supervisionMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Kontrola")); //$NON-NLS-1$
      supervisionMenu.setFont(AppSettings.getMenuFont());
      supervisionMenu.setMnemonic(KeyEvent.VK_K);
      menuBar.add(supervisionMenu);

      JMenuItem sessionLockItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Blokada_sesji")); //$NON-NLS-1$
      sessionLockItem.setFont(AppSettings.getMenuFont());
      sessionLockItem.setMnemonic(KeyEvent.VK_B);
      sessionLockItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK));
      sessionLockItem.addActionListener(new SessionLockAction(this));
      supervisionMenu.add(sessionLockItem);

      JMenuItem operatorChangeItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zmiana_operatora")); //$NON-NLS-1$
      operatorChangeItem.setFont(AppSettings.getMenuFont());
      operatorChangeItem.setMnemonic(KeyEvent.VK_Z);
      operatorChangeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
      operatorChangeItem.addActionListener(new OperatorChangeAction(this));
      supervisionMenu.add(operatorChangeItem);

      supervisionMenu.addSeparator();

      JMenuItem inventoryItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Inwentaryzacja")); //$NON-NLS-1$
      inventoryItem.setFont(AppSettings.getMenuFont());
      inventoryItem.setMnemonic(KeyEvent.VK_I);
      inventoryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
      inventoryItem.addActionListener(new StocktakingSessionAction(this));
      supervisionMenu.add(inventoryItem);

      // Inventory export needs both the warehouse module and the inventory export switch.
      if (AppFlags.isWarehouseEnabled() && AppFlags.isInventoryExportEnabled()) {
          JMenuItem inventoryExportItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Eksport_danych_na_inwentaryzator")); //$NON-NLS-1$
          inventoryExportItem.setFont(AppSettings.getMenuFont());
          inventoryExportItem.addActionListener(new InventoryExportAction(this));
          supervisionMenu.add(inventoryExportItem);
      }
      
      // opcje serwisowe
      if (AppFlags.getPosConfig().getServerMode() == ServerMode.PREMIUM_SINGLEDB
              && AppSettings.getParameters().isDocumentExportEnabled()
              || dirty) {

          JMenu maintenanceMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Operacje_serwisowe")); //$NON-NLS-1$
          maintenanceMenu.setFont(AppSettings.getMenuFont());
          supervisionMenu.add(maintenanceMenu);

          // Re-export is offered only through the server-mode part of the outer condition, not
          // through dirty alone.
          if (AppFlags.getPosConfig().getServerMode() == ServerMode.PREMIUM_SINGLEDB && AppSettings.getParameters().isDocumentExportEnabled()) {
              JMenuItem reexportDocumentsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Ponowny_eksport_dokumentow")); //$NON-NLS-1$
              reexportDocumentsItem.setFont(AppSettings.getMenuFont());
              reexportDocumentsItem.setMnemonic(KeyEvent.VK_E);
              reexportDocumentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
              reexportDocumentsItem.addActionListener(new ReexportDocumentsAction(this));
              maintenanceMenu.add(reexportDocumentsItem);
          }

          if (dirty) {
              JMenuItem fixStatesItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Naprawa_stanow")); //$NON-NLS-1$
              fixStatesItem.setFont(AppSettings.getMenuFont());
              fixStatesItem.addActionListener(new FixStatesAction(this));
              maintenanceMenu.add(fixStatesItem);
          }

          // This repair item and the cleanup item at the end of the branch appear whenever the
          // branch is taken, whichever part of the condition was true.
          JMenuItem fixReturnInvoices = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Naprawa_faktur_do_zwrotow")); //$NON-NLS-1$
          fixReturnInvoices.setFont(AppSettings.getMenuFont());
          fixReturnInvoices.addActionListener(new FixReturnInvoicesAction(this));
          maintenanceMenu.add(fixReturnInvoices);

          if (dirty) {
              JMenuItem setLastImportTime = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Ustaw_czas_ostatniego_importu")); //$NON-NLS-1$
              setLastImportTime.setFont(AppSettings.getMenuFont());
              setLastImportTime.addActionListener(new SetLastImportTimeAction(this));
              maintenanceMenu.add(setLastImportTime);
          }

          // The cleanup in this branch uses DatabaseCleanupAction. The else branch below uses
          // ServiceDatabaseCleanupAction under the same label.
          JMenuItem databaseCleanup = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykonaj_czyszczenie_bazy_danych")); //$NON-NLS-1$
          databaseCleanup.setFont(AppSettings.getMenuFont());
          databaseCleanup.addActionListener(new DatabaseCleanupAction(this));
          maintenanceMenu.add(databaseCleanup);

      } else if (AppFlags.isDatabaseCleanupAvailable()) {

          JMenu maintenanceMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Operacje_serwisowe")); //$NON-NLS-1$
          maintenanceMenu.setFont(AppSettings.getMenuFont());
          supervisionMenu.add(maintenanceMenu);

          JMenuItem databaseCleanup = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wykonaj_czyszczenie_bazy_danych")); //$NON-NLS-1$
          databaseCleanup.setFont(AppSettings.getMenuFont());
          databaseCleanup.addActionListener(new ServiceDatabaseCleanupAction(this));
          maintenanceMenu.add(databaseCleanup);
      }

      JMenuItem receiptInvoiceStartItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Faktura_do_paragonu")); //$NON-NLS-1$
      receiptInvoiceStartItem.setFont(AppSettings.getMenuFont());
      receiptInvoiceStartItem.setMnemonic(KeyEvent.VK_F);
      receiptInvoiceStartItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.ALT_MASK));
      receiptInvoiceStartItem.addActionListener(new ReceiptInvoiceAction(this));
      supervisionMenu.add(receiptInvoiceStartItem);

      JMenuItem receiptInvoiceListItem = new JMenuItem("Lista faktur do paragonu");
      receiptInvoiceListItem.setFont(AppSettings.getMenuFont());
      receiptInvoiceListItem.addActionListener(new ReceiptInvoiceListAction(this));
      supervisionMenu.add(receiptInvoiceListItem);

      JMenuItem vatInvoiceListItem = new JMenuItem("Lista faktur VAT");
      vatInvoiceListItem.setFont(AppSettings.getMenuFont());
      vatInvoiceListItem.addActionListener(new VatInvoiceListAction(this));
      supervisionMenu.add(vatInvoiceListItem);

      // The Unicode escapes keep the Polish letters intact whatever the source encoding.
      JMenuItem returnsListItem = new JMenuItem("Lista zwrot\u00f3w do paragon\u00f3w");
      returnsListItem.setFont(AppSettings.getMenuFont());
      returnsListItem.addActionListener(new ReturnsListAction(this));
      supervisionMenu.add(returnsListItem);

      JMenuItem deposistListItem = new JMenuItem("Lista wp\u0142at i wyp\u0142at");
      deposistListItem.setFont(AppSettings.getMenuFont());
      deposistListItem.addActionListener(new DepositsWithdrawalsListAction(this));
      supervisionMenu.add(deposistListItem);

      JMenuItem unpaidReceiptsListItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydruk_zaleglych_pokwitowan_kart_platniczych")); //$NON-NLS-1$
      unpaidReceiptsListItem.setFont(AppSettings.getMenuFont());
      unpaidReceiptsListItem.addActionListener(new UnpaidCardReceiptsAction(this));
      supervisionMenu.add(unpaidReceiptsListItem);

      JMenu printoutsMenu = new JMenu(Messages3.getBundle().getString("TMainAppFrame.Drukuj_szablony_wydrukow")); //$NON-NLS-1$
      printoutsMenu.setFont(AppSettings.getMenuFont());
      supervisionMenu.add(printoutsMenu);

      JMenuItem graphicPpintoutsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydruki_graficzne")); //$NON-NLS-1$
      graphicPpintoutsItem.setFont(AppSettings.getMenuFont());
      graphicPpintoutsItem.addActionListener(new GraphicPrintoutsAction(this));
      printoutsMenu.add(graphicPpintoutsItem);

      JMenuItem textPrintoutsItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Wydruki_tekstowe")); //$NON-NLS-1$
      textPrintoutsItem.setFont(AppSettings.getMenuFont());
      textPrintoutsItem.addActionListener(new TextPrintoutsAction(this));
      printoutsMenu.add(textPrintoutsItem);

      supervisionMenu.addSeparator();

      JMenuItem aboutProgramItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Informacja_o_programie")); //$NON-NLS-1$
      aboutProgramItem.setFont(AppSettings.getMenuFont());
      aboutProgramItem.addActionListener(new AboutProgramAction(this));
      supervisionMenu.add(aboutProgramItem);

      JMenuItem exitItem = new JMenuItem(Messages3.getBundle().getString("TMainAppFrame.Zakoncz")); //$NON-NLS-1$
      exitItem.setFont(AppSettings.getMenuFont());
      exitItem.setMnemonic(KeyEvent.VK_Z);
      exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
      exitItem.addActionListener(new ExitAction(this));
      supervisionMenu.add(exitItem);

      // dodanie menu do okna głównego, pomijane w trybie kasjera i nadzoru
      if ((!session.getRoles().contains(UserRole.CASHIER)) && (!session.getRoles().contains(UserRole.SUPERVISOR))) {
          frameHost.setMainMenuBar(menuBar);
      }

      // nadanie ramce tytułu
      String title = AppFlags.getAppTitle();
      if (session.getRoles().contains(UserRole.CASHIER)) {
          title += Messages3.getBundle().getString("TMainAppFrame.kasjer"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.MANAGER)) {
          title += Messages3.getBundle().getString("TMainAppFrame.kierownik"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.SERVICE)) {
          title += Messages3.getBundle().getString("TMainAppFrame.serwis"); //$NON-NLS-1$
      }
      if (session.getRoles().contains(UserRole.SUPERVISOR)) {
          title += Messages3.getBundle().getString("TMainAppFrame.nadzor"); //$NON-NLS-1$
      }
      title += session.getOperatorName();
      frameHost.setFrameTitle(title);

      // dodanie panelu informacji dodatkowych
      secondaryPanel.setActive(false);
      frameHost.addInfoPanel(secondaryPanel);
      
      // The petrol panel is created only when the petrol service state is not INACTIVE. Otherwise
      // cashierLock stays null, and no dispenser view is added.
      if (AppFlags.getPetrolService().getState() != PetrolState.INACTIVE) {
          // The settings are read from the "PetrolService" section of the devices configuration.
          final AppConfig petrolConfig = DeviceFactory2.getConfig(AppFlags.getDevicesConfig(), "PetrolService");
          // The POS number is passed as a String. For example, POS number 3 is passed as "3".
          cashierLock = PetrolPanelFactory.create(AppFlags.getPetrolService(), this, AppFlags.getPosContext(), petrolConfig, AppSettings.getParameters().getPetrolSettings(), String.valueOf(AppFlags.getPosConfig().getPosNumber()));
          // The dispenser view is shown unless HideDispensersFrame is set to true. A missing key
          // defaults to false, so the view is shown.
          if(!petrolConfig.getBoolean("HideDispensersFrame", false)) {
              frameHost.addDispensersView(cashierLock.getView());
          }
      }

      // przypięcie obsługi zdarzenia zamykania okna
      getWindowController().setClosingHandler(new FrameClosingAction(this));
      // zastosowanie początkowego stanu okna
      setBusy(AppFlags.getInitialBusyState());
  }
}
