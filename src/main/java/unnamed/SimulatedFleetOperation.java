package unnamed;

/**
 * Operacja płatności kartą flotową. 
 * 
 *
 */
public class SimulatedFleetOperation implements FleetSession 
{
	/**
	 * Parametry operacji.
	 */
	PaymentConfig state;
		
	/**
	 * Tworzy sesję operacji.
	 * @param state Parametry operacji
	 */
	public SimulatedFleetOperation(PaymentConfig state) {
		// getConfig hands out this same object as the operation's config.
		this.state = state;
	}
	
	@Override
	public OperationConfig getConfig() {
		return state;
	}

	@Override
	public void assignClient(CashierScreen cashierScreen, OperationCallback callback) 
	{
		// Both paths end the session with completed set and the screen hidden; only accepted and
		// the error message differ.
		try 
		{
			// Zapytaj kasjera o dane klienta
	        requestCustomerId(cashierScreen, callback);		        
            // Rejestracja powiodła się.            
	        callback.setAccepted(true);
	        
			// Zamknij sesję.
	        callback.setCompleted(true);
	        cashierScreen.hide();
		} 
		catch (OperationException ex)
		{
			// Rejestracja nie powiodła się.
	        callback.setAccepted(false);
	        
			// Zamknij sesję.
	        callback.setCompleted(true);
	        // A cancel in requestCustomerId reaches the caller as this message.
	        callback.setErrorMessage(ex.getLocalizedMessage());
	        cashierScreen.hide();
		}	
	}
	
	/**
	  * Realizuje pełną transakcję płatności kartą flotową.
	  * 
	  * @param cashierScreen interfejs konsola kasjera
	  * @param callback dane operacji płatności
	  */
	 @Override
	 public void runTransaction(CashierScreen cashierScreen, OperationCallback callback) 
	 {
		// Wyczyść stan konsoli kasjera
		cashierScreen.clear();	// Wyczyść informację o przebiegu operacji
		// A successful run blocks the calling thread for about 10 s in all: 8.5 s of pauses in
		// performFuelTransaction (500+500+1000+2500+3000+1000 ms), plus 1.5 s after acceptance
		// below.
		cashierScreen.showMessage("");
		try 
		{
			// Wykonaj operację
			performFuelTransaction(cashierScreen, callback);
						
			// Transakcja zakończona powodzeniem.
			callback.setAccepted(true);
			
			// Zamknij sesję.
			callback.setCompleted(true);
			
			// Wyświetl końcową informację o akceptacji transakcji
	        cashierScreen.showMessage("Transakcja zaakceptowana.");
	        
	        // Przytrzymaj ekran przez 1.5 sek
	        StringUtils.sleep(1500);
	        
	        // Ukryj ekran konsoli
	        cashierScreen.hide();
		} 
		catch (OperationException ex) 
		{
			// Transakcja nie powiodła się.
			callback.setAccepted(false);
            
			// Zamknij sesję
            callback.setCompleted(true);
            // On failure the console is left shown with the error, whereas success hides it.
            callback.setErrorMessage(ex.getLocalizedMessage());

            // Wyświetl błąd
            cashierScreen.showMessage(ex.getMessage());

            // Pokaż konsolę
            cashierScreen.show();
		}
	}
	 
	/**
	  * Pyta kasjera o numer karty lub NIP klienta.
	  * 
	  * @param cashierScreen Okno konsoli kasjera
	  * @param callback Dane transakcji
	  * @throws OperationException Anulowano wybór klienta
	  */
	private void requestCustomerId(CashierScreen cashierScreen, OperationCallback callback) throws OperationException {
		// Both numbers stay empty when the cashier declines both questions, so the selection then
		// carries neither a card nor a NIP.
		String cardNumber = "";
		String nipNumber = "";
		// A yes asks for the card number; a no goes on to the NIP question instead, so only one of
		// the two is ever asked.
		if (cashierScreen.confirm("")) 
		{
			// Spytaj o numer karty klienta
            CashierDialogResult result = cashierScreen.showInputDialog(DialogType.OkCancel, "Podaj numer karty", "",
            		InputType.Num, 0, 0, null);
            
            // Anulowano wybór klienta.
            if (result.getButton() == DialogButton.Cancel)
                throw new OperationException("Anulowano wybór klienta");
            
            // The entered text is not checked here; an empty entry goes through as the card
            // number.
            cardNumber = result.getText();
		}
		else if (cashierScreen.confirm("")) 
		{
			 // Zapytaj o numer NIP klienta.
            CashierDialogResult result = cashierScreen.showInputDialog(DialogType.OkCancel, "Podaj numer NIP", "", InputType.Num, 0, 0, null);
            
            // Anulowano wybór klienta.
            if (result.getButton() == DialogButton.Cancel)
                throw new OperationException("Anulowano wybór klienta");
            
            nipNumber = result.getText();
		}

		// Przekaż dane o kliencie.
		callback.setClientSelection(new CustomerSelection(this, cardNumber, nipNumber));
	}

	/**
	 * Realizuje pełen proces płatności kartą flotową.
	 * 
	 * @param cashierScreen Konsola kasjera
	 * @param callback Dane operacji flotowej
	 * @throws OperationException
	 */
	private void performFuelTransaction(CashierScreen cashierScreen, OperationCallback callback) throws OperationException 
	{
		// Komunikat o przetwarzaniu
		cashierScreen.showMessage("Przetwarzanie...");
		
		// Przytrzymaj ekran przez 500 ms
		StringUtils.sleep(500);

		// Wykrywanie nie-paliwa na liście produktów
		for (SaleItem product : callback.getReceipt().getItems())
			if (product.getProductType() != ProductKind.FUEL)
				throw new OperationException("Produkt \"" + product.getName() + "");

		// Przytrzymaj ekran przez krótką chwilę
		StringUtils.sleep(500);
		
		// Wyczyść informację o przebiegu operacji
		cashierScreen.showMessage("");

		// Przytrzymaj ekran przez krótką chwilę
		StringUtils.sleep(1000);

		// Wyczyść informację o przebiegu operacji
		cashierScreen.showMessage("");
		
		// Przytrzymaj ekran przez krótką chwilę
		StringUtils.sleep(2500);
		
		// Przebiegu pojazdu nie przekazano?
		if (callback.getMileage() == 0) 
		{
			// Krzyknij o przebieg pojazdu
			CashierDialogResult result = cashierScreen.showInputDialog(DialogType.OkCancel, "Podaj przebieg", "", InputType.Num, 0, 0, null);
          
			// Anulowano operację?
			if (result.getButton() == DialogButton.Cancel)
				throw new OperationException("Anulowano operację");
          
			// Zapisz przebieg
			int mileage = StringUtils.parseIntOrDefault(result.getText(), 0);
			// Text that does not parse gives 0, the same value that means no mileage was passed.
			callback.setMileage(mileage);
        }
		
		// Nie ustalono jeszcze rejestracji pojazdu?
		if (callback.getRegistrationNumber() == null || callback.getRegistrationNumber().length() == 0) 
		{
			// Krzyknij o numer rejestracyjny pojazdu
			CashierDialogResult result = cashierScreen.showInputDialog(DialogType.OkCancel, "Podaj numer rejestracyjny", "", InputType.AlphaNum, 0, 0, null);
          
			// Anulowano operację?
			if (result.getButton() == DialogButton.Cancel)
				throw new OperationException("Anulowano operację");
          
			// Zapisz numer rejestracyjny pojazdu
			callback.setRegistrationNumber(result.getText());
		}
		
		// Informuj o komunikacji z serwerem
        cashierScreen.showMessage("Próba łączenia z hostem.....");
        
        // Przytrzymaj ekran przez krótką chwilę
        StringUtils.sleep(3000);
        
        // Informuj o drukowaniu potwierdzenia
        cashierScreen.showMessage("Drukowanie potwierdzenia....");
        
        // Przytrzymaj ekran przez krótką chwilę
        StringUtils.sleep(1000);

        // Informuj o akceptacji transakcji
        cashierScreen.showMessage("Transakcja zaakceptowana....");
	}
}
