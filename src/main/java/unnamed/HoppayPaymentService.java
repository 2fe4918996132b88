/*
 * Card-payment service that prepares everything at construction. It makes sure the storage
 * directory ends in a separator and wraps the caller's logger under the "HPY" tag. It then reads
 * the API address from the config and creates one PaymentApiClient, primed with a token loaded
 * from that directory. Each transaction it creates gets a reference back to this service, so all
 * transactions share the same client, config, printer and logger through its fields. Its
 * capability answers are fixed constants: active, with daily report and pairing available, and no
 * last-transaction, menu or card-swipe wait.
 */
package unnamed;

import java.io.File;

import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentService;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

class HoppayPaymentService implements ICardPaymentService {

	 final String storagePath;
	    final String shopId;
	    final String posId;
	    final String operatorId;
	    final AppConfig config;
	    final ICardPaymentPrinter printer;
	    final ActivityLogger logger;
	    final boolean waitForCardSwipe;
	    final String apiAddress;
	    final PaymentApiClient apiClient;

	    HoppayPaymentService(AppConfig config, ICardPaymentPrinter printer, ActivityLogger logger, boolean waitForCardSwipe, String storagePath, String posCode, String terminalCode, String founderCode) {
	        // Makes sure storagePath ends in the platform separator, e.g. "/data/pos" becomes
	        // "/data/pos/", while a path already ending in one is stored unchanged.
	        if (!storagePath.endsWith(File.separator)) {
	            this.storagePath = storagePath + File.separator;
	        } else {
	            this.storagePath = storagePath;
	        }

	        this.shopId = posCode;
	        this.posId = terminalCode;
	        this.operatorId = founderCode ;
	        this.waitForCardSwipe = false;
	        this.config = config;
	        this.printer = printer;
	        // The client below receives this wrapped logger rather than the caller's, so its
	        // request traces carry the same tag.
	        this.logger = DeviceFactory.createLogger("HPY", logger);

	        // The second argument is the address used when the config has no Hoppay_Address entry.
	        apiAddress = config.getString("Hoppay_Address", "https://loyalty-service.example");
	        apiClient = new PaymentApiClient(this.logger, apiAddress);
	        // If the loaded token is null or empty, every client call except pair fails with a
	        // PaymentException before any connection is opened.
	        apiClient.setToken(CardPaymentHelper.loadToken(this.storagePath));
	    }

	    @Override
	    public ICardPaymentTransaction createTransaction(ICardPaymentVisualEditorListener visualEditor) {
	        // Each call returns a new transaction bound to this service; no per-transaction state
	        // is kept here.
	        ICardPaymentTransaction result = new CardPaymentTransaction(visualEditor, this);
	        return result;
	    }

	    @Override
	    public void dispose() {
	    }

	    @Override
	    public boolean isActive() {
	        return true;
	    }

	    @Override
	    public boolean isFeatureWaitForCardSwipe() {
	        return false;
	    }

	    @Override
	    public String getDescription() {
	        return "Hoppay";
	    }

	    @Override
	    public String getName() {
	        return "Hoppay";
	    }

	    @Override
	    public boolean isDailyReportAvailable() {
	        return true;
	    }

	    @Override
	    public boolean isLastTransactionAvailable() {
	        return false;
	    }

	    @Override
	    public boolean isPairingAvailable() {
	        return true;
	    }

	    @Override
	    public boolean isMenuAvailable() {
	        return false;
	    }

}
