/*
 * Runs one card-terminal operation chosen by the payment editor: a sale or refund, a day-closing
 * report, or a reprint of the last transaction. executePayment locks the editor and passes the
 * editor's amount, POS, cashier and direction to runTransaction. It then writes either acceptance
 * or the thrown exception's message back to the editor. runTransaction opens a new
 * TerminalConnection for each call and sends one start request. It reads pushed frames in a loop,
 * dispatching on the operation code until an end frame returns or throws, and closes the
 * connection in a finally block. TerminalConnection frames bytes over a TCP socket behind a
 * two-byte length, and TerminalMessage splits received frames into direction, module, operation,
 * payload and tags.
 */
package unnamed;

import java.util.Date;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentTransaction;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.cardpayment.TCardPaymentDailyReportData;
import pl.com.galnolix.cardpayment.TCardPaymentTools;
import pl.com.galnolix.cardpayment.TTag;

/**
 * Holds the editor listener and the shared context for every operation it runs; cashback and
 * accepted are per-run state written during a run and read after it.
 */
class PaymentTransaction implements ICardPaymentTransaction {

	/**
	 * Receives every progress text, lock and unlock, and yes/no prompt shown to the cashier.
	 */
	private final ICardPaymentVisualEditorListener listener;
	/**
	 * Supplies the connection settings, the loggers, the printer, the rule sets, the report title
	 * and file, and the transaction store.
	 */
	private final TransactionContext context;

	/**
	 * Assigned from the cashback rules before a sale or refund request is built; null selects the
	 * plain-sale type tag, omits the cashback tag and leaves the editor's cashback amount
	 * untouched.
	 */
	private Amount cashback = null;
	/**
	 * Reset to false at the start of each cashier dialog and set true when the terminal returns
	 * the dialog result or the 60-second wait runs out.
	 */
	boolean accepted;

	PaymentTransaction(ICardPaymentVisualEditorListener listener, TransactionContext context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void executePayment(ICardPaymentEditor cpeditor) {
		// The editor stays locked while the terminal works; both the success branch and the
		// ECardPaymentException branch below unlock or close it again.
		listener.lockEditor();
		listener.setMessage("Komunikacja z terminalem...");
		try {
			// Pokaż informację o rodzaju wykonywanej czynnośći
			if (cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport)
				context.log.log(Level.FINE, "-> Rozpoczęcie operacji pobrania raportu zamknięcia dnia");
			else if (cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction)
				context.log.log(Level.FINE, "-> Rozpoczęcie raportu ostatniej transakcji");
			else
				context.log.log(Level.FINE, String.format("-> Rozpoczęcie transakcji na kwotę %sz\u0142", cpeditor.getAmount().format("0.00")));

			listener.getMSRTrack2("");

			// Przeprowadź zleconą transakcję
			ReceiptBuilder receipt = new ReceiptBuilder(cpeditor);
			// Any normal return from runTransaction, including its early returns, is treated as
			// acceptance by the lines that follow; only an ECardPaymentException leads to the
			// declined branch.
			runTransaction(
			    cpeditor.getAmount(), cpeditor.getPOSNumber(), cpeditor.getDirection(), cpeditor.getPOSTransactionNumber(), cpeditor.getCashierNumber(),
			    receipt, cpeditor
			);

			// Zatwierdź i potwierdź operację
			if ((cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) || (cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction))
				context.log.log(Level.FINE, String.format("<- Zakończono operację"));
			else
				context.log.log(Level.FINE, String.format("<- Zakończono transakcję"));
			// On success the declined message and account number are cleared so nothing from an
			// earlier attempt stays on the editor.
			cpeditor.setAcceptance(true);
			cpeditor.setSessionFinished(true);
			cpeditor.setDeclinedMessage("");
			cpeditor.setAccountNumber("");
			// The cashback amount is copied only when runTransaction computed one for this run.
			if (cashback != null)
				cpeditor.setAmountCashback(cashback);
			// Report operations leave the editor open and unlocked for further work, while a
			// payment shows the accepted text for 1.5 seconds and then closes the editor.
			if ((cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_DayReport) || (cpeditor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_LastTransaction))
				listener.unlockEditor();
			else {
				listener.setMessage("Transakcja zaakceptowana.");
				StringUtils.sleep(1500);
				listener.closeEditor();
			}
		}
		catch (ECardPaymentException e) {
			// The exception's message serves as the log entry, the editor's declined message and
			// the on-screen text; the editor is unlocked rather than closed, so the cashier can
			// try again.
			context.log.log(Level.WARNING, "<- " + e.getMessage());
			cpeditor.setAcceptance(false);
			cpeditor.setSessionFinished(true);
			cpeditor.setDeclinedMessage(e.getMessage());
			cpeditor.setAccountNumber("");
			listener.setMessage(e.getMessage());
			listener.unlockEditor();
		}
	}

	/**
	 * Opens the connection, runs the report routines or a sale or refund conversation, and turns
	 * every non-ECardPaymentException failure into one generic ECardPaymentException, so callers
	 * handle a single type.
	 */
	private void runTransaction(
	    Amount amount, int posNumber, ICardPaymentEditor.CP_Direction direction, int transactionNumber, int cashierNumber,
	    ReceiptBuilder receipt, ICardPaymentEditor cpeditor
	) throws ECardPaymentException {
		// The constructor keeps the port as a host:port string, the logger and the timeout in
		// milliseconds.
		TerminalConnection connection = new TerminalConnection(
		    context.port, context.log, context.baudRate, context.timeout, context.retries,
		    context.protocol, context.keyStore, context.keyAlias
		);
		try {
			// A failed open throws ECardPaymentException, which the matching catch rethrows
			// unchanged; finally still calls close, which tolerates a socket that never connected.
			connection.open();
			if (direction == ICardPaymentEditor.CP_Direction.CPD_DayReport)
				runDayReport(connection);
			else if (direction == ICardPaymentEditor.CP_Direction.CPD_LastTransaction)
				runLastTransactionReport(connection, receipt);
			else {

				// A random GUID travels with the request; during recovery the GUID in the
				// terminal's end frame must equal this one, or the sale counts as unconfirmed.
				UUID send_guid = UUID.randomUUID();
				// Filled from report-data frames and, during recovery, from the end frame itself;
				// it stays null if neither carries one.
				UUID result_guid = null;
				// Becomes true only after a reconnect and a last-transaction request, and it is
				// what makes the end-frame handler check GUIDs.
				boolean last_transaction_query = false;

				// processCashback may ask the cashier through the listener; its result decides
				// both the type tag and whether a cashback tag is added.
				cashback = TCardPaymentTools.processCashback(listener, cpeditor, context.cashbackRules);
				listener.setMessage("Przetwarzanie...");
				TTag tag_transaction_type = null;
				// Type tag choice: a sale without cashback sends createDF01(0, 1), a sale with
				// cashback (0, 8) and a refund (0, 3); any other direction returns with nothing
				// sent.
				if (direction == ICardPaymentEditor.CP_Direction.CPD_Sale) {
					if (cashback == null)
						tag_transaction_type = TTag.createDF01((byte) 0, (byte) 1);
					else
						tag_transaction_type = TTag.createDF01((byte) 0, (byte) 8);
				}
				else if (direction == ICardPaymentEditor.CP_Direction.CPD_Refund)
					tag_transaction_type = TTag.createDF01((byte) 0, (byte) 3);
				else
					return;
				final TTag tag_amount = TTag.createBCDValue((byte) -33, (byte) 2, amount, 4, true);
				final TTag tag_pos = TTag.createBCDIValue((byte) -33, (byte) 11, posNumber, 2);
				final TTag tag_transaction_guid = TTag.createStringANS((byte) -33, (byte) -95, MessageHelper.guidToString(send_guid), TextEncoding.UTF8);
				byte[] request_raw;
				// The two requests differ only by the cashback tag, which goes between the POS tag
				// and the GUID tag.
				if (cashback != null) {
					TTag tag_cashback = TTag.createBCDValue((byte) -33, (byte) 12, cashback, 4, true);
					request_raw = connection.buildMessage(
					    MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
					    tag_transaction_type, tag_amount, tag_pos, tag_cashback, tag_transaction_guid
					);
				} else {
					request_raw = connection.buildMessage(
					    MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
					    tag_transaction_type, tag_amount, tag_pos, tag_transaction_guid
					);
				}
				// After this single send, every further step is driven by frames the terminal
				// pushes; the loop below ends only by a return or an exception.
				connection.send(request_raw);
				// Set from additional-data frames and passed to handleTransactionResult when the
				// end status is 0.
				boolean additionalData_CreditCardNotPresent = false;
				// The latest additional-data frame, given to finishTransaction; it is null if the
				// terminal sent none.
				TerminalMessage messageAdditionalData = null;
				while (true) {

					// Odbierz wiadomość
					byte[] raw;
					try {
						// Uses the configured timeout; a timeout, a closed socket or a short frame
						// all surface as ECardPaymentException here.
						raw = connection.receive();
					} catch (Exception e) {
						context.log.log(Level.WARNING, "Wystapił błąd podczas przetwarzania operacji: " + e.getLocalizedMessage());
						// The cashier decides on a failed read. No rethrows the original error.
						// Yes first tries one more 500 ms read for a late frame, and only if that
						// also fails does it reconnect and ask for the last transaction, so the
						// GUID check can confirm the outcome.
						final boolean gowno = listener.getYesNo(
						    "Wystapił błąd podczas przetwarzania operacji. Zweryfikuj stan terminala, poczekaj jeżeli transakcja jeszcze trwa na terminalu.\n" +
						        "Czy wykonać weryfikacje ostatniej transakcji teraz?", null, ICardPaymentVisualEditorListener.ACTION_DESTINATION.CASHIER
						);
						listener.setMessage("Przetwarzanie...");
						if (!gowno) {
							context.log.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji odrzucone");
							// Only ECardPaymentException can come from receive, so rethrowing the
							// caught Exception still fits the method's throws clause.
							throw e;
						}
						context.log.log(Level.WARNING, "Zlecenie weryfikacji ostatniej transakcji");
						try {
							raw = connection.receiveWithTimeout(500);
						} catch (Exception e2) {
							try {
								// A fresh socket is opened before the query is sent; the query's
								// type tag is createDF01(0, 115).
								connection.close();
								connection.open();
								final TTag tag_last_transaction = TTag.createDF01((byte) 0, (byte) 115);
								request_raw = connection.buildMessage(
								    MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
								    tag_last_transaction
								);
								connection.send(request_raw);
								last_transaction_query = true;
								// Goes back to reading, so the answer to the query is handled by
								// the same dispatch below with GUID checking switched on.
								continue;
							} catch (Exception e3) {
								// If the reconnect or the send fails, the loop just reads again; a
								// further read failure brings the cashier back to the same prompt.
								continue; // no, to nic nie zadziałało...
							}
						}
					}

					// Rozbij na komunikaty
					final TerminalMessage message = new TerminalMessage(connection, raw);
					// Frames not addressed to the PC, from another module, or with an unknown
					// operation code (operation null) are skipped and reading continues.
					if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_01CardPayment || message.operation == null)
						continue;

					// Wypełnij dane ekonomiczne
					String progress_message = "";
					// 9999 is the fallback for a payload that is not a number, so a garbled status
					// lands in the default branches.
					int progress_status = 9999;
					switch (message.operation) {

						case op_51EndTransaction:
							// Only during recovery: a GUID in the end frame replaces one read from
							// report data; a missing or different GUID throws before the status is
							// even read.
							if (last_transaction_query) {
								if (MessageHelper.readGuid(message) != null)
									result_guid = MessageHelper.readGuid(message);

								if (result_guid == null)
									throw new ECardPaymentException("Wystąpił błąd podczas transakcji. Brak możliwości zweryfikowania wyniku ostatniej transakcji (brak GUID).");

								if (result_guid.compareTo(send_guid) != 0)
									throw new ECardPaymentException("Wystąpił błąd podczas transakcji. Wynik ostatniej transakcji zwraca inne GUID. Transakcja niepotwierdzona na terminalu.");
							}

							// The payload carries the end status. For example "0" leads to the
							// acceptance path, while "abc" parses to 9999 and reaches default with
							// the text "Kod błędu: 9999".
							progress_status = StringUtils.parseIntOrDefault(message.payload, 9999);
							switch (progress_status) {
								case 0:	// Transakcja zakończona prawidłowym akceptowalnym rezultatem
									// Status 0 ends the run as accepted when
									// handleTransactionResult returns true. When it returns false,
									// finishTransaction runs with its flag set to true and the
									// payment is declined for a signature mismatch. Every other
									// code calls finishTransaction with false before throwing its
									// own text.
									if (MessageHelper.handleTransactionResult(listener, context.log, context.printer, context.transactions, context.cardRules, message, connection, amount, receipt, additionalData_CreditCardNotPresent))
										return;
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, true, receipt);
									throw new ECardPaymentException("Transakcja odrzucona. Niezgodność podpisu.");
								case 1: // Centrum autoryzacyjne
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona. Przez centrum autoryzacyjne.");
								case 2: // Inna przyczyna
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona - inna przyczyna (sprawdź czy użytkownik zalogowany).");
								case 3: // Brak wypłaty banknotów
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona prawdopodobnie z powodu braku obsługi sprzedaży z wypłatą gotówki dla danej karty. Spróbuj powtórzyć zapłatę bez wypłaty gotówki.");
								case 4: // Użyta karta flotowa
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona – dane karty przekazano do innej aplikacji (flota).");
								case 5: // Nie wykonano raportu zamknięcia dnia
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									// Code 5 offers to run the day report on the same open
									// connection. The payment is declined either way, and the text
									// says whether the report was fetched; an exception from
									// runDayReport replaces that text.
									if (listener.getYesNo("Nie pobrano raportu zamknięcia dnia. Czy pobrać raport teraz?", null, ICardPaymentVisualEditorListener.ACTION_DESTINATION.CASHIER)) {
										runDayReport(connection);
										throw new ECardPaymentException("Transakcja odrzucona z powodu braku pobrania raportu zamknięcia dnia.\nRaport został pobrany, można powtórzyć płatność.");
									}
									else {
										throw new ECardPaymentException("Transakcja odrzucona z powodu braku pobrania raportu zamknięcia dnia.\nRaport nie został pobrany, płatność niemożliwa do czasu pobrania raportu.");
									}
								case 6: // Błędny PIN
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona przez host autoryzacyjny z powodu wpisania niepoprawnego PIN karty.");
								case 7: // Użyta karta FleetCor
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja odrzucona – użyto karty FleetCor.");

								case 80: // Niedozwolone unieważnienie
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Niedozwolone unieważnienie transakcji offline (dla kart VISA, należy wykonać zwrot).");
								case 81: // Próba unieważnienia transakcji, która jest unieważnieniem
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Próba unieważnienia transakcji, która jest unieważnieniem.");
								case 82: // Unieważniana transakcja nie istnieje
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Brak unieważnianej transakcji (nieprawidłowy STAN).");
								case 83: // Niedozwolona kwota unieważnienia
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Niezgodna kwota unieważnienia (inna niż kwota unieważnianej transakcji)");
								case 20: // Próba unieważnieniu transakcji już unieważnionej
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Próba unieważnienia transakcji już unieważnionej.");
								case 30: // Kasjer niezalogowany
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Kasjer niezalogowany.");
								case 94: // Niedozwolony typ transakcji
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Niedozwolony typ transakcji (np. wyłączony w konfiguracji).");
								case 95: // Brak nr unieważnianej transakcji w komunikacie
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Brak nr unieważnianej transakcji w komunikacie");
								case 96: // Nieprawidłowa kwota transakcji
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Nieprawidłowa kwota transakcji.");
								case 97: // Nieprawidłowy typ transakcji
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Nieprawidłowy typ transakcji.");
								case 98: // Nieprawidłowy format tagów danych komunikatu
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Nieprawidłowy format tagów danych komunikatu.");
								case 99: // Niepoprawny komunikat z systemu kasowego
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Niepoprawny komunikat z systemu kasowego.");
								default:
									MessageHelper.finishTransaction(context.reportLog, context.log, context.printer, context.receiptStore, message, messageAdditionalData, false, receipt);
									throw new ECardPaymentException("Transakcja przerwana. Kod błędu: " + progress_status);
							}

						// Batch info only updates the on-screen text; the loop keeps reading.
						case op_53BatchInfo:
							listener.setMessage("Zapisu rekordu do bazy danych transakcji aplikacji płatniczej.");
							break;

						case op_52Progress:
							// Codes 10–19 show the attempt number as the code minus 10, so 12
							// gives "(2 próba)". Unlisted codes such as 7, 8 or the 9999 fallback
							// set an empty text and clear the display.
							progress_status = StringUtils.parseIntOrDefault(message.payload, 9999);
							switch (progress_status) {
								case 0: progress_message = "Inicjacja terminala."; break;
								case 1: progress_message = "Oczekiwanie na odczyt karty."; break;
								case 2: progress_message = "Weryfikacja PIN, podpisu, dowodu, itp..."; break;
								case 3: progress_message = "Trwa drukowanie."; break;
								case 4: progress_message = "Głosowa autoryzacja transakcji."; break;
								case 5: progress_message = "Oczekiwanie na usunięcie karty procesorowej z czytnika."; break;
								case 6: progress_message = "Oczekiwanie na wprowadzenie dodatkowych danych przez klienta."; break;

								case 9: progress_message = "Ostateczne zakończenie przetwarzania transakcji."; break;
								default:
									if (progress_status >= 10 && progress_status <= 19) {
										progress_message = "Łączenie... (" + (progress_status - 10) + " próba).";
									}
									break;
							}
							listener.setMessage(progress_message);
							break;

						case op_54AdditionalData:
							// Any nonzero value in the DFFC tag marks the card as not present; a
							// value that cannot be read as BCD is ignored.
							for (TTag tag : message.tags)
								switch (tag.getField()) {
									case 57340: // tag DFFC
										try {
											if (tag.getValueAsBCDI() != 0)
												additionalData_CreditCardNotPresent = true;
										} catch (Exception e) { } break;
								}

							// The frame goes into the receipt with the flag false and is parsed
							// again from the same bytes into a separate object kept for
							// finishTransaction.
							receipt.add(message, false);
							messageAdditionalData = new TerminalMessage(connection, raw);
							break;

						case op_56RaportData:
							// A report-data frame overwrites any GUID read earlier and may set it
							// to null.
							result_guid = MessageHelper.readGuid(message);
							break;

						case op_70CashierDialog:
							// Blocks this loop until the cashier dialog ends; reading then resumes
							// for the end frame.
							runCashierDialog(connection, message);
							break;
					}

				}

			}

		}
		catch (ECardPaymentException e) {
			// Passes through unchanged. Every other Throwable, such as a runtime error from a tag
			// parser or the printer, is logged as SEVERE and wrapped.
			throw e;
		}
		catch (Throwable e) {
			context.log.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", e);
			throw new ECardPaymentException("Poważny błąd podczas komunikacji z terminalem.", e);
		}
		finally {
			// Runs on the early returns, on success and on every exception, so each call leaves no
			// socket open.
			connection.close();
		}

	}

	/**
	 * Works in three phases on one connection. It requests the closing with createDF01(0, 114) and
	 * waits for its end status, then drains management-module frames until the terminal is quiet
	 * for 2.5 s. Last, it requests the report with (0, 112), gathers the headline and records into
	 * one report object, saves it as XML and prints it. Only the third phase is retried on the
	 * cashier's consent.
	 */
	private void runDayReport(TerminalConnection connection) throws ECardPaymentException {
		try {

			// One flag is shared by all three phases and set to true again before each.
			boolean loop;

			// Wykonaj raport zamknięcia dnia
			boolean vf_applicationId = true;
			listener.setMessage("wykonanie raportu zamknięcia dnia...");
			loop = true;
			int applicationId = 0;
			final TTag tag_application_id = TTag.createDF01((byte) 0, (byte) 114);
			connection.send(
			    connection.buildMessage(
			        MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
			        tag_application_id
			    )
			);
			// A continue in this do-while jumps to the condition, which is still true, so skipped
			// frames just lead to the next read.
			do {
				final byte[] raw = connection.receive();
				final TerminalMessage message = new TerminalMessage(connection, raw);
				if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_01CardPayment || message.operation == null)
					continue;

				// Wypełnij dane ekonomiczne
				String progress_message;
				int progress_status;
				switch (message.operation) {
					case op_52Progress:
						progress_status = StringUtils.parseIntOrDefault(message.payload, 9999);
						progress_message = "";
						switch (progress_status) {
							case 0: progress_message = "Inicjacja terminala."; break;
							case 1: progress_message = "Oczekiwanie na odczyt karty."; break;
							case 2: progress_message = "Weryfikacja PIN, podpisu, dowodu, itp..."; break;
							case 3: progress_message = "Trwa drukowanie."; break;
							case 4: progress_message = "Głosowa autoryzacja transakcji."; break;
							case 5: progress_message = "Oczekiwanie na usunięcie karty procesorowej z czytnika."; break;
							default:
								if (progress_status >= 10 && progress_status <= 19) {
									progress_message = "Łączenie... (" + (progress_status - 10) + " próba).";
								}
								break;
						}
						listener.setMessage(progress_message);
						break;
					case op_51EndTransaction:
						// End statuses 0, 5 and 99 all count as a finished closing. Any other
						// value throws with its code: payload "7" gives "kod błędu (7)", and a
						// non-numeric payload gives 9999.
						applicationId = StringUtils.parseIntOrDefault(message.payload, 9999);
						switch (applicationId) {
							case 0:	// Raport zamknięci a dnia wykonany prawidłowo
							case 5:
							case 99:
								listener.setMessage("wykonanie raportu zamknięcia dnia zakończone");
								loop = false;
								break;
							default:
								throw new ECardPaymentException("Wykonanie raportu zamknięcia dnia zakończone niepowodzeniem - kod błędu (" + applicationId + ").");
						}
						break;
				}

			} while (loop);

			// Obsłuż pakiety z modułu zarządzania terminala
			listener.setMessage("weryfikacja stanu terminala...");
			vf_applicationId = true;
			loop = true;
			// This loop has no exit other than an exception, so a 2500 ms read timeout, or a frame
			// that fails to parse, ends the phase.
			do {
				try {
					final byte[] raw = connection.receiveWithTimeout(2500);
					final TerminalMessage message = new TerminalMessage(connection, raw);
					if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_00TerminalManagementModule || message.operation == null)
						continue;

					// Logged as WARNING once for each management-module frame received.
					context.log.log(Level.WARNING, "Terminal przysyła pakiet z modułu zarządzania");
					String progress_message;
					switch (message.operation) {
						case op_52Progress:
							applicationId = StringUtils.parseIntOrDefault(message.payload, 9999);
							progress_message = "";
							switch (applicationId) {
								case 0: progress_message = "Analiza pakietu, wybór aplikacji do uruchomienia."; break;
								case 1: progress_message = "Rozpoczęcie okna “serwisowego”."; break;
								case 2: progress_message = "Zakończenie okna “serwisowego”."; break;
								default:
									progress_message = "Nieznany kod (" + applicationId + ").";
									break;
							}
							listener.setMessage(progress_message);
							break;
					}

				} catch (Exception e) {
					loop = false;
				}
			} while (loop);

			// Pobierz raport zamknięcia dnia
			vf_applicationId = true;
			// The blank entry and the time-stamped header set off each report in reportLog.
			context.reportLog.log(Level.INFO, "");
			context.reportLog.log(Level.INFO, String.format("RAPORT ZAMKNIECIA DNIA Z: {%s}", Clock.now().format("dd.MM.yyyy HH:mm:ss")));
			final TCardPaymentDailyReportData data = new TCardPaymentDailyReportData(context.reportTitle);
			// Ends only through the break after an end frame, or through a rethrow when the
			// cashier refuses a retry; the data object is built once above and is not reset
			// between attempts.
			do {
				try {

					// Wszystkie komunikaty które mogły uciec z terminala
					try {
						// Discards at most one pending frame; the expected timeout is swallowed.
						connection.receiveWithTimeout(500);
					} catch (Exception e) {
					}

					listener.setMessage("pobieranie raportu zamknięcia dnia...");
					final TTag tag_exchange_report = TTag.createDF01((byte) 0, (byte) 112);
					connection.send(
					    connection.buildMessage(
					        MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
					        tag_exchange_report
					    )
					);
					loop = true;
					do {
						final byte[] raw = connection.receive();
						final TerminalMessage message = new TerminalMessage(connection, raw);
						if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_01CardPayment || message.operation == null)
							continue;

						// Wypełnij dane ekonomiczne
						switch (message.operation) {
							case op_55RaportHeadline:
								MessageHelper.readDailyReportHeadline(context.reportLog, message, data);
								break;
							case op_56RaportData:
								listener.setMessage("Pobieranie bazy transakcji z terminala...");
								MessageHelper.readDailyReportRecord(context.reportLog, message, data);
								break;
							case op_51EndTransaction:
								applicationId = StringUtils.parseIntOrDefault(message.payload, 9999);
								switch (applicationId) {
									case 0:	// Raport zamknięci a dnia wykonany prawidłowo
										try {
											// A failed XML save is only logged, and printing still
											// goes ahead.
											data.saveXML(context.reportFile);
										} catch (Exception e) {
											context.log.log(Level.SEVERE, "Wystapił błąd podczas wydruku raportu zakmnięcia dnia: " + e.toString());
										}
										printDailyReport(listener, data.getAsPrintableData());
										listener.setMessage("Pobieranie raportu zamknięcia dnia zakończone.");
										break;
									default:
										// A nonzero status is only shown, not thrown, so the
										// method returns normally after the loop ends.
										listener.setMessage("Pobieranie raportu zamknięcia dnia zakończone niepowodzeniem - kod błędu (" + applicationId + ").");
										break;
								}
								loop = false;
								break;
						}

					} while (loop);

					break;

				} catch (Exception e) {
					// Any failure in an attempt, such as a read timeout, asks the cashier. Yes
					// repeats the discard and the request. No rethrows, and a
					// non-ECardPaymentException is then wrapped by the outer catch.
					context.log.log(Level.SEVERE, "Wystapił błąd podczas pobierania raportu zakmnięcia dnia (możliwa aktualizacja terminala): " + e.getLocalizedMessage());
					final boolean gowno = listener.getYesNo(
					    "Wystąpił problem podczas pobierania raportu zamknięcia. Możliwe ze trwa aktualizacja, zweryfikuj i ponów operację po zakończeniu na terminalu. Czy wykonać ponowny odczyt teraz?",
					    null, ICardPaymentVisualEditorListener.ACTION_DESTINATION.CASHIER
					);
					listener.setMessage("Przetwarzanie...");
					if (!gowno)
						throw e;
				}
			} while (vf_applicationId);

		}
		catch (ECardPaymentException e) {
			throw e;
		}
		catch (Throwable e) {
			context.log.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", e);
			throw new ECardPaymentException("Poważny błąd podczas komunikacji z terminalem.", e);
		}

	}

	/**
	 * Printer errors are only logged, so a failed printout does not fail the day report.
	 */
	private void printDailyReport(ICardPaymentVisualEditorListener listener, TCardPaymentDailyReportData.TEFTDailyReportPrintableData printableData) {
		try {
			TCardPaymentTools.printDailyReport(listener, context.printer, printableData, ICardPaymentPrinter.REPORT_MODE.UNKNOWN);
		}
		catch (ECardPaymentPrinterException e) {
			context.log.log(Level.SEVERE, "Wystapił błąd podczas wydruku raportu zakmnięcia dnia: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Sends createDF01(0, 113) and keeps the latest report-data frame. On end status 0 it prints
	 * that frame, picking the receipt type from tag DF50: "1" gives PIN, "5" gives signature, and
	 * anything else, including a missing tag (default "0"), gives non-approval. If no data frame
	 * came before status 0, nothing is printed, and a nonzero status only shows a message.
	 */
	private void runLastTransactionReport(TerminalConnection connection, ReceiptBuilder receipt)
	    throws ECardPaymentException {

		try {

			listener.setMessage("Pobieranie ostatniej transakcji...");
			boolean loop = true;
			int progress_status;
			TerminalMessage msg = null;

			// Zażądaj danych ostatniej transakcji
			final TTag tag_last_tansaction = TTag.createDF01((byte) 0, (byte) 113);
			TerminalMessage message;
			connection.send(
			    connection.buildMessage(
			        MessageDirection.UP0_toTerminal, TerminalModule.tt_01CardPayment, TerminalOperation.op_01StartApplication, "",
			        tag_last_tansaction
			    )
			);

			// Pobierz raport ostatniej transakcji
			byte[] raw;
			do {

				raw = connection.receive();
				message = new TerminalMessage(connection, raw);
				if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_01CardPayment || message.operation == null)
					continue;

				// Wypełnij raport
				switch (message.operation) {

					case op_56RaportData:
						listener.setMessage("Pobieranie bazy transakcji z terminala...");
						// A later data frame replaces an earlier one, so only the last is printed.
						msg = message;
						break;

					case op_51EndTransaction:
						progress_status = StringUtils.parseIntOrDefault(message.payload, 9999);
						switch (progress_status) {
							case 0:	// Transakcja zakończona prawidłowym akceptowalnym rezultatem
								if (msg != null) {

									// Wykonaj wydruk wybranego rodzaju
									String acceptMode = "0";
									for (TTag tag : msg.tags)
										switch (tag.getField()) {
											case 57168: // tag DF50
												acceptMode = tag.getValueAsAN();
												break;
										}
									// The data frame is added with the flag true, unlike the
									// additional-data frames in a sale.
									receipt.add(msg, true);

									context.printer.freePrinter(false, false, "");
									listener.setMessage("Trwa wydruk pokwitowania...");
									if (acceptMode.equals("1"))
										TCardPaymentTools.print(ICardPaymentPrinter.PRINT_TYPE.PIN, context.printer, receipt.build(), true);
									else if (acceptMode.equals("5"))
										TCardPaymentTools.print(ICardPaymentPrinter.PRINT_TYPE.SIGNATURE, context.printer, receipt.build(), true);
									else
										TCardPaymentTools.print(ICardPaymentPrinter.PRINT_TYPE.NON_APPROVAL, context.printer, receipt.build(), true);
								}
								listener.setMessage("Pobieranie ostatniej transakcji zakończone.");
								loop = false;
								break;
							default:
								listener.setMessage("Pobieranie ostatniej transakcji zakończone niepowodzeniem - kod błędu (" + progress_status + ").");
								loop = false;
								break;
						}
						break;
				}

			} while (loop);

		} catch (ECardPaymentException e) {
			throw e;
		} catch (Throwable e) {
			context.log.log(Level.SEVERE, "Wystapił błąd typu \"Throwable\"", e);
			throw new ECardPaymentException("Poważny błąd podczas komunikacji z terminalem.", e);
		}

	}

	/**
	 * Shows the terminal's cashier question on a TransactionDialog thread while this thread polls
	 * the connection. It ends on a dialog-result frame from the terminal, on a response from the
	 * dialog that is then sent to the terminal, or after 60 seconds with no answer. Being
	 * synchronized on this instance, only one such loop runs at a time per transaction object.
	 */
	private synchronized void runCashierDialog(TerminalConnection connection, TerminalMessage dialog_message) throws ECardPaymentException {
		final DialogCallback callback = new DialogCallback(this);
		final TransactionDialog dialog = new TransactionDialog(listener, connection, dialog_message, callback);
		Thread thread = new Thread(dialog, "TPePTransactionDialogTread");
		thread.start();
		// Set true by the dialog-result and timeout endings; it stays false when the dialog's own
		// response is sent.
		accepted = false;

		Date dtStart = Clock.now().toDate();
		boolean loop = true;
		connection.pause(100);
		do {
			try {
				// A 200 ms read. A timeout or an unparsable frame arrives as
				// ECardPaymentException, so each empty poll checks the dialog and the clock below.
				byte[] raw = connection.poll();

				TerminalMessage message = new TerminalMessage(connection, raw);
				if (message.direction != MessageDirection.UP1_toPC || message.module != TerminalModule.tt_01CardPayment || message.operation == null)
					continue;

				switch (message.operation) {
					case op_71CashierDialogResult:
						connection.abort();
						accepted = true;
						loop = false;
						break;
				}
			}
			catch (ECardPaymentException e) {
				// A non-null response means the dialog has finished; send adds the length prefix
				// to it.
				if (dialog.getResponse() != null) {
					connection.abort();
					connection.send(dialog.getResponse());
					loop = false;
				}
				else {
					Date dtNow = Clock.now().toDate();
					// Elapsed milliseconds since the dialog started. For example, a start of 1000
					// and a now of 61001 give 60001, which exceeds 60000 and ends the wait.
					int elapsed = (int) (dtNow.getTime() - dtStart.getTime());
					// Po 60 sekundach bez odpowiedzi kasjera poproś o potwierdzenie na terminalu
					if (elapsed > 60000) {
						connection.abort();
						// The editor is locked again and the message stays up for 2.5 seconds
						// before the loop ends.
						listener.lockEditor();
						listener.setMessage("Potwierdź odpowiedź na terminalu");
						StringUtils.sleep(2500);
						accepted = true;
						loop = false;
					}
				}
			}
		} while (loop);
	}

	@Override
	public boolean isLastTransactionAvailable() {
		return this.context.isLastTransactionAvailable();
	}

	/** Operacja komunikatu terminala UP0/UP1 (kod dwucyfrowy w ramce). */
	enum TerminalOperation {
		/**
		 * Each code is the two-digit operation number written by buildMessage and matched when a
		 * frame is parsed.
		 */
		op_01StartApplication(1), op_51EndTransaction(51), op_52Progress(52), op_53BatchInfo(53), op_54AdditionalData(54),
		op_55RaportHeadline(55), op_56RaportData(56), op_70CashierDialog(70), op_71CashierDialogResult(71);

		final int code;

		TerminalOperation(int code) {
			this.code = code;
		}
	}

	/**
	 * The link to the UP0/UP1 terminal: a TCP connection to the port (host:port); each frame its
	 * length in two bytes, then "UP0"/"UP1", the module and the operation (two digits each), the
	 * text payload, 0x1C and the TLV tags.
	 */
	static class TerminalConnection {

		/**
		 * Host and port in one string, split at the last colon in open.
		 */
		private final String port;
		private final ActivityLogger log;
		/**
		 * Used both as the connect timeout and as the default read timeout, in milliseconds.
		 */
		private final int timeout;
		private java.net.Socket socket;

		TerminalConnection(String port, ActivityLogger log, int baudRate, int timeout, int retries, int protocol,
				String keyStore, String keyAlias) {
			this.port = port;
			this.log = log;
			this.timeout = timeout;
		}

		void open() throws ECardPaymentException {
			// With no colon, lastIndexOf gives -1 and substring throws, which is reported as a
			// failed connection like any other error.
			int colon = port.lastIndexOf(':');
			try {
				socket = new java.net.Socket();
				socket.connect(new java.net.InetSocketAddress(port.substring(0, colon), Integer.parseInt(port.substring(colon + 1))), timeout);
			} catch (Exception e) {
				throw new ECardPaymentException("Brak połączenia z terminalem " + port + ": " + e.getMessage(), e);
			}
		}

		void close() {
			try {
				// Copes with a socket that was never created; a close error is only logged at
				// FINE.
				if (socket != null)
					socket.close();
			} catch (java.io.IOException e) {
				log.log(Level.FINE, "Zamknięcie połączenia z terminalem: " + e.getMessage());
			}
		}

		/**
		 * Builds the frame body without its length: "UP0" or "UP1", the module code, the operation
		 * as two digits (1 becomes "01"), the payload, 0x1C, then each tag's bytes in argument
		 * order.
		 */
		byte[] buildMessage(MessageDirection direction, TerminalModule module, TerminalOperation operation, String payload, TTag... tags) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			out.writeBytes((direction == MessageDirection.UP0_toTerminal ? "UP0" : "UP1").getBytes(java.nio.charset.StandardCharsets.US_ASCII));
			out.writeBytes(String.format("%s%02d%s", module.code(), operation.code, payload).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			out.write(0x1C);
			for (TTag tag : tags)
				out.writeBytes(tag.getBytes());
			return out.toByteArray();
		}

		/**
		 * writeShort sends the length as two big-endian bytes and keeps only its low 16 bits, so
		 * frames must stay under 65536 bytes.
		 */
		void send(byte[] message) throws ECardPaymentException {
			try {
				java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
				out.writeShort(message.length);
				out.write(message);
				out.flush();
			} catch (java.io.IOException e) {
				throw new ECardPaymentException("Błąd wysyłania do terminala: " + e.getMessage(), e);
			}
		}

		byte[] receive() throws ECardPaymentException {
			return receiveWithTimeout(timeout);
		}

		byte[] receiveWithTimeout(int millis) throws ECardPaymentException {
			try {
				// The timeout applies to each read. Creating a new DataInputStream per call loses
				// nothing, because DataInputStream adds no buffer of its own.
				socket.setSoTimeout(millis);
				java.io.DataInputStream in = new java.io.DataInputStream(socket.getInputStream());
				// Reads the two-byte length (0–65535), then blocks until the whole body arrives; a
				// timeout or end of stream is wrapped as "no response".
				byte[] message = new byte[in.readUnsignedShort()];
				in.readFully(message);
				return message;
			} catch (java.io.IOException e) {
				throw new ECardPaymentException("Brak odpowiedzi terminala: " + e.getMessage(), e);
			}
		}

		/** A frame already waiting (a short read); fails when none has come. */
		byte[] poll() throws ECardPaymentException {
			// Its short timeout is what lets the cashier-dialog loop check its own state about
			// five times a second.
			return receiveWithTimeout(200);
		}

		/**
		 * Sleeps the calling thread; nothing is read during the pause.
		 */
		void pause(int millis) {
			StringUtils.sleep(millis);
		}

		/** Ends the wait for a frame; a poll never outlasts its short read, so nothing is pending. */
		void abort() {
		}
	}

	/** One received frame of the UP0/UP1 terminal, split into its parts. */
	static class TerminalMessage {

		final MessageDirection direction;
		final TerminalModule module;
		final TerminalOperation operation;
		final String payload;
		final java.util.List<TTag> tags = new java.util.ArrayList<>();

		/**
		 * Parses a body whose byte 2 is the direction digit ('0' means UP0, anything else UP1),
		 * bytes 3–4 the module and bytes 5–6 the operation. The payload runs from byte 7 to the
		 * first 0x1C, and tags follow after it. Any RuntimeException, such as a short frame,
		 * non-digits or a missing separator, becomes ECardPaymentException.
		 */
		TerminalMessage(TerminalConnection connection, byte[] raw) throws ECardPaymentException {
			try {
				direction = raw[2] == '0' ? MessageDirection.UP0_toTerminal : MessageDirection.UP1_toPC;
				// The module number indexes TerminalModule by its ordinal, so "01" picks
				// values()[1], and the constants' order must match the module numbers.
				module = TerminalModule.values()[Integer.parseInt(new String(raw, 3, 2, java.nio.charset.StandardCharsets.US_ASCII))];
				int code = Integer.parseInt(new String(raw, 5, 2, java.nio.charset.StandardCharsets.US_ASCII));
				TerminalOperation found = null;
				// An unmatched code leaves operation null, and every caller skips such frames.
				for (TerminalOperation op : TerminalOperation.values())
					if (op.code == code)
						found = op;
				operation = found;
				int end = 7;
				// With no 0x1C the scan runs past the end and throws, which the catch reports as
				// an invalid frame.
				while (raw[end] != 0x1C)
					end++;
				payload = new String(raw, 7, end - 7, java.nio.charset.StandardCharsets.UTF_8);
				// Each tag advances the position by the length of its own encoding, so parsing
				// depends on getBytes matching the bytes the tag consumed.
				for (int at = end + 1; at < raw.length; ) {
					TTag tag = TTag.createReceived(raw, at);
					tags.add(tag);
					at += tag.getBytes().length;
				}
			} catch (RuntimeException e) {
				throw new ECardPaymentException("Niepoprawny komunikat terminala", e);
			}
		}
	}
}
