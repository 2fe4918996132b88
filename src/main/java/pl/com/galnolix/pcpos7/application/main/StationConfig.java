package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;
import unnamed.ConnectionControl;
import unnamed.OperationMode;
import unnamed.PaymentOptions;
import unnamed.ReceiptOption;
import unnamed.ServerMode;

/**
 * Konfiguracja stanowiska z sekcji {@value #SECTION} pliku ustawień: numer kasy, tryb serwera,
 * synchronizacja, rodzaj cen i VAT, opcja paragonu i zakładki, praca bez połączenia, przekazanie
 * paragonu, tryb wylogowania, dźwięk, liczba poziomów cen towarów, liczenie tysięcy w formach
 * płatności, ustawienia urządzeń (te numeru kasy) i drukarka stanowiska (PrinterId i PrinterProfile:
 * urządzenie z wykazu urządzeń i profil drukarki, 0 gdy nie ustawiono). Kontekst płatności tworzy obsługa płatności zarejestrowana w
 * {@link AppFlags}.
 */
public class StationConfig implements PosConfig, TerminalConfig, StationSettings, LocalSettings, DevicesConfig,
		PrinterHolder, NetworkState, TerminalSettings {

	/** Sekcja pliku ustawień ze stanowiskiem. */
	public static final String SECTION = "Pos";

	private final ConnectionControl settings;
	private boolean selfServiceMode;

	public StationConfig(ConnectionControl settings) {
		this.settings = settings;
	}

	@Override
	public int getPosNumber() {
		// Read on each call, so a settings change shows at once. The default of 1 matches
		// StationCashRegister and ShiftSummary.
		return settings.getInt(SECTION, "PosNumber", 1);
	}

	/** The station as the card terminals know it: its number. */
	@Override
	public String getTerminalId() {
		// PosNumber 3 gives "3", and an unset PosNumber gives "1".
		return String.valueOf(getPosNumber());
	}

	@Override
	public ServerMode getServerMode() {
		// The setting must be the exact name of a ServerMode constant: any other text makes
		// valueOf throw IllegalArgumentException. PCM72_SINGLEDB is used when it is unset.
		return ServerMode.valueOf(settings.getString(SECTION, "ServerMode", ServerMode.PCM72_SINGLEDB.name()));
	}

	@Override
	public Synchronization getSynchronization() {
		// ServerMode is read again on each call, so the answer follows the current setting. Only
		// the two DBSYNCH modes count.
		return () -> getServerMode() == ServerMode.PCM72_DBSYNCH || getServerMode() == ServerMode.PREMIUM_DBSYNCH;
	}

	@Override
	public int getPriceType() {
		return settings.getInt(SECTION, "PriceType", 0);
	}

	@Override
	public int getVatMode() {
		return settings.getInt(SECTION, "VatMode", 0);
	}

	@Override
	public ReceiptOption getReceiptOption() {
		// As with ServerMode, the text must name a ReceiptOption constant exactly. NO is used when
		// it is unset.
		return ReceiptOption.valueOf(settings.getString(SECTION, "ReceiptOption", ReceiptOption.NO.name()));
	}

	@Override
	public boolean isTabsEnabled() {
		return settings.getBoolean(SECTION, "Tabs", false);
	}

	/**
	 * Tryb samoobsługowy stanowiska (kasa samoobsługowa); trwa do zmiany. Włączony uruchamia łącze z
	 * kasą samoobsługową ({@link unnamed.ScoSession}, sekcja SelfCheckout), wyłączony je kończy.
	 */
	@Override
	public void setSelfServiceMode(boolean selfService) {
		selfServiceMode = selfService;
		// the self-checkout link runs while the station is in self-service mode
		if (selfService) {
			unnamed.ScoSession.start(settings);
		} else {
			unnamed.ScoSession.stop();
		}
	}

	@Override
	public PaymentContext createPaymentContext(OperationMode mode, PosTerminal terminal, PaymentOptions options,
			boolean option1, boolean option2) {
		return AppFlags.getPaymentSupport().createPaymentContext(mode, terminal, options, option1, option2);
	}

	@Override
	public boolean isOfflineMode() {
		return settings.getBoolean(SECTION, "OfflineMode", false);
	}

	/** The station is online unless it works without its server. */
	@Override
	public boolean isOnline() {
		return !isOfflineMode();
	}

	@Override
	public ReceiptOption getTransferOption() {
		// The text must name a ReceiptOption constant exactly, or valueOf throws. NO is used when
		// it is unset.
		return ReceiptOption.valueOf(settings.getString(SECTION, "TransferOption", ReceiptOption.NO.name()));
	}

	@Override
	public int getLogoutMode() {
		return settings.getInt(SECTION, "LogoutMode", 0);
	}

	@Override
	public boolean isSoundEnabled() {
		return settings.getBoolean(SECTION, "Sound", false);
	}

	/** Przełącznik CashierMode sekcji {@value AppFlags#MODULES_SECTION}. */
	@Override
	public boolean isCashierModeEnabled() {
		return AppFlags.isCashierModeAvailable();
	}

	/** Przełącznik NextDocumentActivation sekcji {@value #SECTION}. */
	@Override
	public boolean useNextDocumentActivation() {
		return settings.getBoolean(SECTION, "NextDocumentActivation", false);
	}

	/** Poziomy cen towarów (cztery ceny tabeli Product, gdy nie ustawiono innej liczby). */
	@Override
	public int getPriceLevels() {
		return settings.getInt(SECTION, "PriceLevels", 4);
	}

	@Override
	public boolean isThousandEnabled() {
		return settings.getBoolean(SECTION, "ThousandEnabled", false);
	}

	/** Ustawienia urządzeń stanowiska: te numeru kasy. */
	@Override
	public ConfigScope getDeviceSettings() {
		// Keyed by the station number as text, e.g. "3" for PosNumber 3, so every station has its
		// own device settings.
		return new ConfigScope(String.valueOf(getPosNumber()));
	}

	@Override
	public int getPrinterId() {
		return settings.getInt(SECTION, "PrinterId", 0);
	}

	@Override
	public int getProfile() {
		return settings.getInt(SECTION, "PrinterProfile", 0);
	}
}
