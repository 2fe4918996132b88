/*
 * Connects the station's fuel service to payment webhooks. Dispenser state lives in pumpsById,
 * keyed by pump number: it is rebuilt from the fuel service at construction and after a
 * reconnection, and refreshed by the status listener callbacks. reservePump checks the station
 * mode, the request signature and the pump's state. It then locks the sale or pump through the
 * fuel service, records a PaymentTransaction2 in paymentsByPump and starts that transaction's
 * asynchronous task. completePayment later finds the transaction by token and hands it the
 * request. A DocumentsRunnable thread runs from construction until stop.
 */
package unnamed;

import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Obsługa dystrybutorów paliwa i płatności za tankowanie.
 */
public class PumpEngine implements PumpStatusListener, StationConnectionListener {

    private SparkApiClient server;
    ActivityLogger logger;
    private int stationId;
    private String posIdPrefix;
    private String webhookSecret;

    /**
     * Customer card codes passed unchanged to each PaymentTransaction2.
     */
    private String cardLevel0;
    private String cardLevel1;
    private String cardLevel2;

    private String documentContentUrl;

    private FuelStationService fuelService;
    private OperatingMode operatingMode;

    private DocumentsRunnable documentsRunnable = null;

    /**
     * Cleared and refilled only by loadPumps. The listener callbacks change the DispenserInfo
     * objects it holds, never the map itself. volatile covers only the field reference, not the
     * map's contents.
     */
    private volatile HashMap<Integer, DispenserInfo> pumpsById = new HashMap<>();
    /**
     * Holds one transaction per pump number; an entry that is present blocks a new reservation of
     * that pump. This field is package-visible.
     */
    volatile HashMap<Integer, PaymentTransaction2> paymentsByPump = new HashMap<>();

    public PumpEngine(
            SparkApiClient server,
            ActivityLogger alogger,
            String posIdPrefix,
            String webhookSecret,
            String cardLevel0,
            String cardLevel1,
            String cardLevel2,
            String documentContentUrl
    ) {

        this.server = server;
        this.logger = alogger;
        this.posIdPrefix = posIdPrefix;
        this.webhookSecret = webhookSecret;

        this.cardLevel0 = cardLevel0;
        this.cardLevel1 = cardLevel1;
        this.cardLevel2 = cardLevel2;

        this.documentContentUrl = documentContentUrl;

        // Read once; later sent as a decimal string with every lock request.
        stationId = AppFlags.getApplication().getStationId();

        fuelService = AppFlags.getFuelService();
        // Pumps are loaded only when a fuel service is configured.
        if (fuelService != null) {
            loadPumps(true);
            // Listeners are registered after the first load, so status updates find the loaded
            // dispensers.
            fuelService.addPumpStatusListener(this);
            fuelService.addConnectionListener(this);
        } else {
            // Without a fuel service, pumpsById stays empty and operatingMode stays null, so every
            // reservation fails at the pump lookup.
            alogger.log(
                    Level.SEVERE,
                    "Brak włączonego serwisu stacji paliw"
            );
        }

        // Obsluga wysylania dokumentow
        documentsRunnable = new DocumentsRunnable(this);
        // The thread starts whether or not a fuel service exists; stop ends it.
        new Thread(documentsRunnable, "TPosSparkPetrolEngine - DocumentsRunnable").start();

        // Sprawdzanie trybu pracy stacji
        if (fuelService != null) {
            // Later changes arrive through onModeChanged.
            operatingMode = fuelService.getOperatingMode();
        }
    }

    public void stop() {
        if (documentsRunnable != null) {
            documentsRunnable.stop();
        }
        // Clearing the field makes a second stop call do nothing.
        documentsRunnable = null;
    }

    @Override
    public void onModeChanged(OperatingMode mode) {
        // Tryb dzienny / nocny
        logger.log(Level.INFO, "Zmiania trybu pracy: " + mode.toString());
        // Only NIGHT is acted on, in reservePump.
        this.operatingMode = mode;
    }

    /**
     * Aktualizacja stanów dystrybutorów
     */
    @Override
    public void updatePumpStates(PumpStatus[] npfl) {
        // Updates for pump numbers that are not in pumpsById are ignored.
        for (int i = 0; i < npfl.length; i++) {
            NozzleStatus[] nozzles = npfl[i].getNozzles();

            DispenserInfo dispenser = pumpsById.get(npfl[i].getPumpNumber());
            if (dispenser != null) {
                if (nozzles.length == 0) {
                    // A pump reporting no nozzles is shown as READY, which reservePump rejects.
                    dispenser.setState(PumpState.READY);

                } else {

                    // Brany jest pod uwagę tylko pierwszy pistolet
                    NozzleStatus pistolet = nozzles[0];
                    dispenser.setState(pistolet.getState());
                    dispenser.setFuelPrice(Amounts.ZERO);
                    dispenser.setFuelValue(pistolet.getCurrentValue());

                    // Fuel, price, value, quantity and sale id are copied from the first nozzle.
                    // The sale id later decides whether a reservation locks the sale or the whole
                    // pump.
                    dispenser.setFuelCode(pistolet.getFuel().getCode());
                    dispenser.setFuelName(pistolet.getFuel().getName());
                    dispenser.setFuelPrice(pistolet.getPrice());
                    dispenser.setFuelValue(pistolet.getValue());
                    dispenser.setFuelQuantity(pistolet.getQuantity());

                    dispenser.setSaleId(pistolet.getSaleId());

                }
            }
        }
    }

    /**
     * Aktualizacja szczegółów dystrybutorów
     */
    @Override
    public void updatePumpDetails(PumpDetails[] ndl) {
        for (PumpDetails ndi : ndl) {
            DispenserInfo dispenser = pumpsById.get(ndi.getPumpNumber());
            if (dispenser != null) {
                // Unlike updatePumpStates, this also fills the hose and tank codes and leaves the
                // sale id unchanged.
                dispenser.setState(ndi.getState());

                dispenser.setHoseCode(ndi.getHoseCode());
                dispenser.setTankCode(ndi.getTankCode());
                dispenser.setFuelCode(ndi.getFuel().getCode());
                dispenser.setFuelName(ndi.getFuel().getName());
                dispenser.setFuelPrice(ndi.getPrice());
                dispenser.setFuelValue(ndi.getValue());
                dispenser.setFuelQuantity(ndi.getQuantity());

            }
        }
    }

    /**
     * Blokujemy dostęp
     */
    @Override
    public void onConnectionLost() {
        logger.log(Level.WARNING, "Zerwano połączenie z serwerem stacji paliw");

        // Blokada
        for (DispenserInfo dispenser : pumpsById.values()) {
            // ERROR_CONNECT falls into the final else of reservePump's state check, so no
            // reservation can succeed until the pumps are reloaded.
            dispenser.setState(PumpState.ERROR_CONNECT);
        }

    }

    /**
     * Zdejmijmy blokade dostepu
     */
    @Override
    public void onConnectionRestored() {
        // The reload replaces every DispenserInfo with a new object, which drops the ERROR_CONNECT
        // marks, and logs no pump list.
        logger.log(Level.INFO, "Wzniowiono połączenie z serwerem stacji paliw");

        // Ponowne zaladowanie listy dystrybutorow
        loadPumps(false);
    }

    public void reservePump(WebhookRequest request) throws ErrorStatusException {

        // Night mode is rejected before the signature is checked.
        if (operatingMode == OperatingMode.NIGHT) {
            logger.log(Level.WARNING, "Blokada pracy w trybie nocnym");
            throw new ErrorStatusException(80, 400);
        }

        // validate sig
        SignatureVerifier.verifyPosSignature(logger, webhookSecret, request);

        // lista:
        logPayments();

        // Find pump
        DispenserInfo pump = findPumpByPosId(request);
        // No dispenser has a unique name equal to the request's posId.
        if (pump == null) {
            // Nie ma takiego dystrybutora
            throw new ErrorStatusException(76, 400);
        }

        // Tworzenie obiektu
        PaymentTransaction2 paymentTransaction = new PaymentTransaction2(
                server,
                logger,
                pump,
                cardLevel0,
                cardLevel1,
                cardLevel2,
                documentContentUrl
        );

        // The transaction object is built before the state checks and is simply dropped if any
        // check below rejects the request.
        logger.log(Level.INFO, pump.toString());

        /*
         * Płatność jest możliwa tylko w stanie LOCK
         */
        if (pump.getState() == PumpState.READY) {
            // Only LOCK continues: READY gives 76, WORK gives 77, and ERROR or any other state,
            // including ERROR_CONNECT, gives 80.
            throw new ErrorStatusException(76, 400);
        } else if (pump.getState() == PumpState.WORK) {
            throw new ErrorStatusException(77, 400);
        } else if (pump.getState() == PumpState.ERROR) {
            // DLA ERROR
            throw new ErrorStatusException(80, 400);
        } else if (pump.getState() == PumpState.LOCK) {
            // stan LOCK - kontynuacja
        } else {

            throw new ErrorStatusException(80, 400);
        }

        // Brak platnosci, lock pump
        if (paymentsByPump.get(pump.getNumber()) != null) {
            // A transaction already recorded for this pump number blocks another one.
            logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: dla dystrybutora jest już przetwarzany rachunek");
            // Juz ktos jest obslugiwany
            throw new ErrorStatusException(80, 400);
        }

        // Test - DISPENSER LOCK
        if (pump.getFuelQuantity().isZero()) {
            // A locked pump whose reported quantity is zero is refused.
            logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: dystrybutor z zerową sprzedażą mimo stanu LOCK");
            throw new ErrorStatusException(80, 400);
        }

        /**
         * Dodanie na liste platnosci
         */
        try {
            // If locking throws, nothing is recorded in paymentsByPump and the task never starts.
            reserveTransaction(paymentTransaction, true);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Błąd rezerwacji dystrybutora: " + ex.getLocalizedMessage());
            throw new ErrorStatusException(80, 400);
        }

        // Tworzenie
        paymentsByPump.put(pump.getNumber(), paymentTransaction);

        // uruchomienie zadania asynchronicznego
        paymentTransaction.startAsyncTask();

    }

    public void completePayment(WebhookRequest request) throws ErrorStatusException {
        // validate sig
        // Secret/Token
        SignatureVerifier.verifyPaymentSignature(logger, webhookSecret, request);

        // Listowanie
        logPayments();

        // Matches the request's token against each transaction's remark.
        PaymentTransaction2 paymentTransaction = findPaymentByToken(request);

        if (paymentTransaction != null) {

            paymentTransaction.handleStatusMessage(request);

        } else {
            // An unknown token is only logged; the caller gets no exception.
            logger.log(Level.WARNING, "Brak płatności");
        }

    }

    private DispenserInfo findPumpByPosId(WebhookRequest request) {
        DispenserInfo pump = null;

        // The first dispenser whose unique name equals posId wins. If posId is null, equals is
        // false for every dispenser and the result is null.
        String posId = request.getString("posId");

        for (DispenserInfo dispenser : pumpsById.values()) {
            if (dispenser.getUniqueName().equals(posId)) {
                pump = dispenser;
                break;
            }
        }

        return pump;
    }

    private PaymentTransaction2 findPaymentByToken(WebhookRequest request) {
        PaymentTransaction2 transaction = null;

        String token = request.getString("token");

        // The values are copied to a new array on each step. The loop returns the first
        // transaction, in map order, whose non-null remark equals the token.
        for (int i = 0; i < paymentsByPump.values().toArray().length; i++) {
            PaymentTransaction2 paymentTransaction = (PaymentTransaction2) paymentsByPump.values().toArray()[i];
            if (paymentTransaction.getRemark() != null) {
                if (paymentTransaction.getRemark().equals(token)) {
                    transaction = paymentTransaction;
                    break;
                }
            }
        }

        return transaction;
    }

    private void logPayments() {
        logger.log(Level.INFO, "Lista płatności:");
        // Logs one line per recorded transaction, with its dispenser number, remark and state; an
        // empty map logs only the header.
        for (int i = 0; i < paymentsByPump.values().toArray().length; i++) {
            PaymentTransaction2 paymentTransaction = (PaymentTransaction2) paymentsByPump.values().toArray()[i];
            logger.log(Level.INFO, "[No:" + paymentTransaction.getDispenserNumber() + "|Token:" + paymentTransaction.getRemark() + "|State:" + paymentTransaction.getState() + "]");
        }
    }

    /**
     * Rezerwacja lub zdjęcie rezerwacji transakcji / dystrybutora
     */
    final void reserveTransaction(PaymentTransaction2 pt, boolean reserve) throws FuelServiceException {

        // A non-empty sale id selects sale-level locking; a null or empty one falls back to the
        // whole dispenser by number.
        if (pt.getSaleId() != null && pt.getSaleId().length() != 0) {

            if (reserve) {
                logger.log(
                        Level.INFO,
                        "Rezerwacja transakcji na dystrybutorze paliwa [No:" + pt.getDispenserNumber() + "|" + pt.getSaleId() + "]"
                );
            } else {
                logger.log(
                        Level.INFO,
                        "Zdjęcie rezerwacji transakcji kolejkowej na dystrybutorze paliwa [No:" + pt.getDispenserNumber() + "|" + pt.getSaleId() + "]"
                );
            }

            // The same call serves both directions: reserve true sets the lock and false removes
            // it, with the station id sent as a decimal string.
            fuelService.lockSale(
                    Integer.toString(stationId),
                    pt.getSaleId(),
                    reserve
            );

        } else {

            if (reserve) {
                logger.log(
                        Level.INFO,
                        "Rezerwacja dystrybutora paliwa [No:" + pt.getDispenserNumber() + "]"
                );
            } else {
                logger.log(
                        Level.INFO,
                        "Zdjęcie rezerwacji dystrybutora paliwa [No:" + pt.getDispenserNumber() + "]"
                );
            }

            fuelService.lockPump(
                    Integer.toString(stationId),
                    pt.getDispenserNumber(),
                    reserve
            );
        }
    }

    void releaseTransaction(PaymentTransaction2 pt) throws FuelServiceException {
        // Makes the same choice as reserveTransaction: a non-empty sale id releases that sale,
        // otherwise the dispenser is released by number. No station id is passed here.
        if (pt.getSaleId() != null && pt.getSaleId().length() != 0) {
            logger.log(
                    Level.INFO,
                    "Uwolnienie transakcji kolejkowej z dystrybutora paliwa [No:" + pt.getDispenserNumber() + "|" + pt.getSaleId() + "]"
            );
            fuelService.releaseSale(pt.getSaleId());

        } else {
            logger.log(
                    Level.INFO,
                    "Uwolnienie dystrybutora paliwa [No:" + pt.getDispenserNumber() + "]"
            );
            fuelService.releasePump(pt.getDispenserNumber());

        }
    }

    /**
     * Ładuj listę pomp paliw, synchronizuj tabelę
     */
    private synchronized void loadPumps(boolean showMessage) {
        // The map is cleared first, so if getPumps throws it stays empty and every lookup fails
        // until the next successful load.
        pumpsById.clear();

        try {

            PumpDefinition[] fuelDispensers = fuelService.getPumps();

            if (fuelDispensers.length > 0) {
                if (showMessage) {
                    logger.log(Level.INFO, "Lista dystrybutorów paliwa:");
                }

                for (PumpDefinition fuelDispenser : fuelDispensers) {
                    // Each dispenser is built from its number and posIdPrefix; its unique name is
                    // what webhook posId values are matched against.
                    DispenserInfo dispenser = new DispenserInfo(fuelDispenser.getNumber(), posIdPrefix);
                    if (showMessage) {
                        logger.log(Level.INFO, "- " + dispenser.getUniqueName());
                    }
                    pumpsById.put(fuelDispenser.getNumber(), dispenser);
                }
            }

        } catch (FuelServiceException ex) {
            // Failures are only logged; the caller is not told.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }

    }
}
