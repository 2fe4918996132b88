package unnamed;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.zip.DataFormatException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.pcpos7.application.main.AccessRight;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.IconSet;
import pl.com.galnolix.pcpos7.application.main.LoginDialogCause;
import pl.com.galnolix.pcpos7.application.main.MainFrameActions;
import pl.com.galnolix.pcpos7.application.main.OrderSourceFactory;
import pl.com.galnolix.pcpos7.application.main.Permission;
import pl.com.galnolix.pcpos7.application.main.StartMode;

public class MainAppFrame extends CustomerConsent implements MainFrameActions, FrameListener {

  InfoPanel primaryPanel;
  InfoPanel secondaryPanel;

  
  boolean dirty = false;
  private FrameController frameController = null;
  
  @Override
  public void lockSession(boolean del) {
    // Both guards run before anything else, so a blocked receipt or shift leaves the session
    // untouched and shows no authorization prompt.
    if(!canProceedWithoutReceipt())return;
    if(!canEndOperatorShift()) return;
    try {
      boolean ret = false;
      // A true del skips the authorization prompt and locks unconditionally. Otherwise the
      // operator must hold LOCK_SESSION.
      if (del) {
        ret = true;
      } else {
        ret =AppSettings.getAuthorizer().authorize( Permission.LOCK_SESSION, Messages.getBundle().getString("TMainAppFrame.Czy_zablokowac_sesje"));
      }
      if(ret){
        // The pending task is closed while the session still exists, before logout ends it.
        closePendingTask();
        AppFlags.getSessionManager().logout();
        setLightSignalState(LightSignalState.Off);
        // This runs only after a successful lock, so a refused authorization leaves the app
        // running.
        closeAppAfterUpdate();
      }
    }
    catch (NotFoundException e) {
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
  }
  
  @Override
  public void openStartWindow()  {
    
    if(!canProceedWithoutReceipt())return;
    try {
  
        // The window is prepared before the session is read. A missing session or operator lands
        // in the catch below and shows the fixed start-window message.
        getStartWindow().prepare(true);
        
        UserSession session = AppFlags.getSessionManager().getSessionRegistry().getCurrentSession();
  
        getStartWindow().open( session.getOperatorData(true),
                            StartMode.CASHIER_FULL);

    } catch (Exception e) {
        showError("Nie uda\u0142o si\u0119 otworzy\u0107 okna startowego SCO ", e.getMessage(),e);
    }
  
  }

  @Override
  public void changeOperator() {
    
    if(!canProceedWithoutReceipt())return;
    if(!canEndOperatorShift()) return;
    try {
      closePendingTask();
      // The callback receives this frame so it can act on the frame once the new operator logs in.
      AppFlags.getSessionManager().showLoginDialog(LoginDialogCause.LDC_OperatorChange,new OperatorChangeCallback(this));
    }
    catch (NotFoundException e) {
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
    catch (SessionException e){
      // A login the user cancelled is not an error and is ignored. Only other session failures are
      // shown.
      if(!e.isCancelled())showError(Messages.getBundle().getString("TMainAppFrame.Blad"),e.getMessage(),e);
    }
  }

  
  void cardSale()
    {
    if(!canProceedWithoutReceipt())return;
    showWindow(AppSettings.getWindowFactory().createCardPaymentEditor(this, ICardPaymentEditor.CP_Direction.CPD_Sale),true);
		}

  void cardRefund()
    {
    if(!canProceedWithoutReceipt())return;
    // A refund needs CARD_REFUND on top of the receipt check. A sale needs only the receipt check.
    if(!AppSettings.getAuthorizer().authorize( Permission.CARD_REFUND, "Zwrot na kart\u0119 p\u0142atnicz\u0105"))return;
    showWindow(AppSettings.getWindowFactory().createCardPaymentEditor(this, ICardPaymentEditor.CP_Direction.CPD_Refund),true);
		}
  
  @Override
  public void showOperatorList() {
    if(!checkAccess(AccessRight.CASH_STATE_CONTROL,Messages.getBundle().getString("TMainAppFrame.Kontrola_stanu_kasy"))){ return;}
    try {
      
        ConfigDialogHost l=AppSettings.getWindowFactory().createOperatorListEditor(this, AppFlags.getSessionManager().getSessionRegistry().getCurrentSession().getOperator());  
        // A null editor is skipped silently.
        if(l!=null)showWindow(l,true);
    }
    catch (Exception e) {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_edytora_listy_operatorow"),e);
    }
    
  }
  
  
   void showInventory() {
      
      if(!checkAccess(AccessRight.INVENTORY,Messages.getBundle().getString("TMainAppFrame.Inwentaryzacja"))){ return;}
      // The order source is built from the configured warehouse and the shared database before the
      // editor opens.
      OrderSource osrc = OrderSourceFactory.create(AppSettings.getConfig().getWarehouse(), AppFlags.getDatabase());
      showDialog(AppSettings.getWindowFactory().createInventoryEditor(this, osrc),true);
  }

  void showSystemInfo() {
      String serverVersion = "";
      // If the server cannot be asked, the dialog still opens with an empty server version.
      try{serverVersion = AppFlags.getDatabase().getServerVersion();}catch(ParameterWriteException e){e.printStackTrace();}
      showAboutWindow(ButtonIcons.logo,IconSet.appIcon, AppFlags.getAppVersion(),serverVersion,System.getProperty("java.version"),AppFlags.getBuildInfo());
  }
  
  void showStockReport()
    {
    // The permission description passed here is a single space.
    if(!checkPermission(Permission.STOCK_REPORT," ")){ return;}
    try
    {
    	ArrayList<ReportParameter> params = new ArrayList<ReportParameter>();
        String text;
        ReportParameter param;
                
        text = new String(Messages.getBundle().getString("TMainAppFrame.Pokaz_pozycje_zerowe"));
        // UnsupportedEncodingException, caught below, is declared by this encode/decode pair.
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParamType.NO_YES_COMBO, 0, 2);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        params.add(param);
   
      text = new String(Messages.getBundle().getString("TMainAppFrame.Czy_uwzgledniac_towary_ukryte"));
      text = new String(text.getBytes("UTF-8"), "UTF-8");
      param = new ReportParameter(text, ParamType.NO_YES_COMBO, 0, 3);
      param.setLabelWidth(25);
      param.setInsets(5, 5, 5, 5);
      // This and the next two options start at "1", meaning yes. The first option has no preset
      // value.
      param.setValue("1");
      params.add(param);
      
    text = new String(Messages.getBundle().getString("TMainAppFrame.Czy_uwzgledniac_prepaidy"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParamType.NO_YES_COMBO, 0, 5);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        param.setValue("1");
        params.add(param);
    
    text = new String(Messages.getBundle().getString("TMainAppFrame.Czy_uwzgledniac_uslugi"));
    text = new String(text.getBytes("UTF-8"), "UTF-8");
    param = new ReportParameter(text, ParamType.NO_YES_COMBO, 0, 4);
    param.setLabelWidth(25);
    param.setInsets(5, 5, 5, 5);
    param.setValue("1");
    params.add(param);
        

      
      ParamDialog pdlg = new ParamDialog(this, params, Messages.getBundle().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_stanow_magazynowych"), false, AppSettings.getConfig().getDialogMode(), IconSet.dialogIcon, IconSet.mainIcon, IconSet.appIcon, IconSet.okIcon, IconSet.cancelIcon, IconSet.clearIcon,IconSet.keyboardIcon);
      
      showWindow(pdlg,true);
        if(!pdlg.isAccepted()) return;
        
	// rparams holds one slot per dialog parameter. A slot stays null when its parameter has no
	// value, and each value is shown as the localised yes/no text.
	ReportParamValue rparams[] = new ReportParamValue[params.size()];
        
        boolean posZero = false;
        boolean p9=false;
        // When its parameter has no value, p5 keeps true, while the other flags keep false.
        boolean p5=true;
        boolean p3=false;
        
          // Index 0, the zero-positions option, drives only the posZero display flag, not the
          // query.
          if(params.get(0).getValue() != null)
          {
          	posZero = false;
          	text = Messages.getBundle().getString("TMainAppFrame.Nie"); 
        		if(params.get(0).getValue().equals("1"))
        		{
                                  posZero = true;
                                  text = Messages.getBundle().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[0] = ParamValueFactory.create(params.get(0).getLabel(),  text);
          }

                  // Index 1, the hidden-goods option, sets p5.
                  if(params.get(1).getValue() != null)
          {
          	p5 = false;
          	text = Messages.getBundle().getString("TMainAppFrame.Nie"); 
        		if(params.get(1).getValue().equals("1"))
        		{
                    p5 = true;
                    text = Messages.getBundle().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[1] = ParamValueFactory.create(params.get(1).getLabel(),  text);
          }
                  
          // Index 2, the prepaid option, sets p9.
          if(params.get(2).getValue() != null)
          {
              p9 = false;
              text = Messages.getBundle().getString("TMainAppFrame.Nie"); 
        		if(params.get(2).getValue().equals("1"))
        		{
                                  p9 = true;
                                  text = Messages.getBundle().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[2] = ParamValueFactory.create(params.get(2).getLabel(),  text);
          }

          
                    // Index 3, the services option, sets p3.
                    if(params.get(3).getValue() != null)
          {
          	p3 = false;
          	text = Messages.getBundle().getString("TMainAppFrame.Nie"); 
        		if(params.get(3).getValue().equals("1"))
        		{
                    p3 = true;
                    text = Messages.getBundle().getString("TMainAppFrame.Tak");
                                  
        		}
        		rparams[3] = ParamValueFactory.create(params.get(3).getLabel(),  text);
          }
          

                
		// The argument order differs from the dialog order: (services, prepaid, hidden). For
		// example, the defaults give stockQuantities(true, true, true).
		ChangeEvent2 d = AppFlags.getDatabase().getReports().stockQuantities(p3,p9,p5);
    ReportOptions options = ReportOptionsFactory.create(ReportKind.ReportQuantity, true);

    // Unlike operation history, these parameter values carry yes/no text rather than the raw "0"
    // or "1".
    showWindow(ReportWindowFactory.create(this, d, Messages.getBundle().getString("TMainAppFrame.Stany_towaru_na_magazynie"), posZero, options, null, ReportKind.ReportQuantity, rparams),true);
    }
    catch(ParameterWriteException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
    catch(DataException e)
      {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
    catch(UnsupportedEncodingException e)
        {
        AppFlags.getLogger().log(Level.INFO,"",e);
        showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_stanow_towarow"),e);
    }
 }
 
    /**
     * Access is checked by permission, not access right. A DataException only goes to the stack
     * trace, so the user sees no error and no window.
     */
    public void showStocktakeAnalysis(DataRecord docRec) {

        if (!checkPermission(Permission.STOCKTAKE_ANALYSIS, "Analiza remanentu")) {
            return;
        }
        try {
            showWindow(AppSettings.getWindowFactory().createStocktakeAnalysis(this,
                    docRec,
                    new String[0],
                    new String[0],
                    Messages.getBundle().getString("TMainAppFrame.Analiza_remanentu_Spis_z_natury")),
                    true);
        } catch (DataException ex) {
            ex.printStackTrace();
        }
    }

    public void showOperationHistory()
    {
    try
    {
    	ArrayList<ReportParameter> params = new ArrayList<ReportParameter>();
        String text;
        ReportParameter param;

        text = new String(Messages.getBundle().getString("TMainAppFrame.Data_poczatkowa"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParamType.DATE, 0, 2);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        	// The start date is given default 0 and the end date default 1, which the ParamDialog
        	// interprets.
        	param.setDefaultDate(0);
        params.add(param);

        text = new String(Messages.getBundle().getString("TMainAppFrame.Data_koncowa"));
        text = new String(text.getBytes("UTF-8"), "UTF-8");
        param = new ReportParameter(text, ParamType.DATE, 0, 3);
        param.setLabelWidth(25);
        param.setInsets(5, 5, 5, 5);
        	param.setDefaultDate(1);
        params.add(param);

      ParamDialog pdlg = new ParamDialog(this, params, Messages.getBundle().getString("TMainAppFrame.Konfiguracja_parametrow_dla_raportu_historii_operacji"), false, AppSettings.getConfig().getDialogMode(), IconSet.dialogIcon, IconSet.mainIcon, IconSet.appIcon, IconSet.okIcon, IconSet.cancelIcon, IconSet.clearIcon,IconSet.keyboardIcon);
      showWindow(pdlg,true);
        if(!pdlg.isAccepted()) return;

        ReportParamValue rparams[] = new ReportParamValue[params.size()];
        // Here raw values go straight into the report parameters, without yes/no translation.
        for(int i=0; i<params.size();i++)
        	rparams[i] = ParamValueFactory.create(params.get(i).getLabel(), params.get(i).getValue());

        int idx = 0;
        boolean posZero = false;
      
        // idx follows the insertion order above: 0 is the start date and 1 is the end date.
        DateFormatter date1 = params.get(idx++).getDateField().getDate();
        
        DateFormatter date2=params.get(idx++).getDateField().getDate();
        
        // The end bound moves forward one day, so entries on the chosen end date are still inside
        // the range passed to the query.
        date2.addDays(1);
        date2.adjustTime(1);

        ChangeEvent2 d = AppFlags.getDatabase().getReports().operationHistory(date1, date2);
        
    // posZero is never set here, so it is always false for this report.
    showWindow(AppSettings.getWindowFactory().createReportWindow(this, d, Messages.getBundle().getString("TMainAppFrame.Historia_operacji_na_sejfie"), posZero, rparams),true);
    }
catch(ParameterWriteException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DataException e)
      {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(UnsupportedEncodingException e)
                  {
                  AppFlags.getLogger().log(Level.INFO,"",e);
                  showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DateException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
    catch(DataFormatException e)
    {
      AppFlags.getLogger().log(Level.INFO,"",e);
      showError(Messages.getBundle().getString("TMainAppFrame.Blad"),Messages.getBundle().getString("TMainAppFrame.Blad_utworzenia_raportu_historii_operacji"),e);
    }
  }
  
  void showSafeReport(){
  try{
    showWindow(new SafeReportView(this, IconSet.mainIcon), true);
  }catch(DateException e){
    showErrorMessage(Messages.getBundle().getString("TMainAppFrame.Sejf_jest_zamkniety"),
              Messages.getBundle().getString("TMainAppFrame.Nie_mozna_utworzyc_raportu_poniewaz_sejf_jest_zamkniety"));
  }

  }

}
