/*
 * Runs a background loop that keeps the loyalty service's connection state current and, while
 * online, imports discount rules, uploads rule resources and sends transactions stored offline.
 * run() calls initialize() once, then repeats syncOnline() and an interruptible sleep of
 * service.offlineInterval milliseconds until stop() is called, or after one pass in single-run
 * mode. Other threads steer it through the volatile paused, waiting and stopped flags, and
 * setPaused(true) blocks until the worker reports that it is parked in waitWhilePaused(). A
 * ServiceConnectionException from the import or send steps becomes setConnected(false), so the
 * next pass probes the server again.
 */
package unnamed;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

class OfflineTransferThread implements Runnable {

  /**
   * Set by setPaused; the worker checks it before each pass, before each transaction it sends and
   * during sleeps.
   */
  private volatile boolean paused;
  /**
   * Set by the worker while it is parked on a pause and cleared when it leaves waitWhilePaused;
   * setPaused(true) polls it to learn that the pause has taken effect.
   */
  private volatile boolean waiting;
  /**
   * Nothing in this class clears it once set; it ends the main loop, a pause wait, the sleep and
   * the transaction cursor loop.
   */
  private volatile boolean stopped;
  /**
   * When true, run() performs one sync pass and exits without sleeping.
   */
  private final boolean singleRun;
  final LoyaltyService2 service;
  
  OfflineTransferThread(
        LoyaltyService2 service, boolean singleRun) {
    this.service = service;
    this.paused = false;
    this.waiting = false;
    this.stopped = false;
    this.singleRun = singleRun;
  }

  /**
   * Pausing polls in 100 ms steps until the worker sets waiting to match, so on return the worker
   * is parked at a pass boundary, inside the sleep or between two transactions. Unpausing returns
   * at once, and the worker clears waiting itself.
   */
  void setPaused(boolean value) {
    this.paused = value;
    if (value) {
      // czekamy, aż wątek faktycznie się zatrzyma
      while(this.waiting!=this.paused)
        TimeUtil.sleep(100);
    }
  }

  void stop() {
    this.stopped = true;
  }

  @Override
  public void run() {
    this.service.logger.log(Level.FINE, "Start w\u0105tku offline w trybie singleRun = "+
            this.singleRun);
    // Store preparation runs once before the first pass; a failure is only logged and the loop
    // still starts.
    initialize();
    while(!this.stopped) {
      waitWhilePaused();
      if (this.stopped)
        break;
      // Any Throwable from a pass is logged, so the loop keeps running for the next interval.
      try {
        syncOnline();
      } catch (Throwable t) {
        this.service.logger.log(Level.SEVERE, "B\u0142\u0105d w w\u0105tku transmisji pakiet\u00f3w offline PC LOYALTY.", t);
      }
      if (this.singleRun)
        break;
      if (this.stopped)
        break;
      sleepFor(this.service.offlineInterval);
    }
    this.service.logger.log(Level.FINE, "Koniec pracy w\u0105tku offline w trybie "+
            this.singleRun);
  }

  /**
   * Loops in 100 ms steps while paused and marks waiting on each step; stop() ends the wait even
   * while paused, and waiting is cleared on every exit.
   */
  private void waitWhilePaused() {
    for (;;) {
      if (!this.paused)
        break;
      this.waiting = true;
      if (this.stopped)
        break;
      TimeUtil.sleep(100);
    }
    this.waiting = false;
  }

  /**
   * Sleeps in 100 ms steps until delay milliseconds after the start, or until stopped. A pause
   * inside the sleep counts toward the delay: with a delay of 60000 and a 90 s pause, the loop
   * ends right after resuming.
   */
  private void sleepFor(int delay) {
    long start = System.currentTimeMillis();
    long end = start+delay;
    while(System.currentTimeMillis()<end && !this.stopped) {
      TimeUtil.sleep(100);
      waitWhilePaused();
    }
  }

  private void syncOnline() {
    // A shop number of 0 means no shop is assigned, so the service is marked offline and the
    // server is not contacted.
    if (this.service.shopNumber ==0) {
      this.service.setConnected(false);
      this.service.logger.log(Level.FINER, "Brak przypisanego numeru sklepu do stanowiska. " +
            "Komunikacja z serwisem PC-Loyalty wymaga przypisania numeru sklepu do stanowiska.");
      return;
    }
    // When offline, a successful checkConnection() flips the service online for this same pass;
    // any exception leaves it offline without logging.
    if (!this.service.connected) {
      try {
        // nie nawiązano połączenia, sprawdzamy dostępność serwera
        this.service.logger.log(Level.FINER, "Pr\u00f3ba ustanowenia komunikacji [ONLINE] "+
                "z serwisem PC-Loyalty ");
        this.service.client.checkConnection();
        this.service.setConnected(true);
        this.service.logger.log(Level.FINER, "Ustanowiono komunikacj\u0119 [ONLINE] "+
                "z serwisem PC-Loyalty ");
      } catch (Exception e) {
        // serwer nie jest dostępny, komunikacja nadal pracuje w trybie offline
      }
    }
    // Rules are imported before resources are uploaded because uploadResources reads the
    // missing-images list that importDiscountRules has just updated. If the probe failed, the else
    // branch calls setConnected(false) again.
    if (this.service.connected) try {

      // import reguł rabatowych w trybie online
      if (this.service.importRulesEnabled) {
        importDiscountRules();
        uploadResources();
      }
      // wysyłanie pakietów transakcyjnych
      if (this.service.sendTransactionsEnabled)
        sendOfflineTransactions();
    } catch (ServiceConnectionException ex) {
      this.service.logger.log(Level.FINER, "Utrata po\u0142\u0105czenia z serwisem PC-LOYALTY");
      if (ex.getMessage()!=null)
        this.service.logger.log(Level.FINER,  ex.getMessage());
      // Marking the service offline sends the next pass back to the connection probe.
      this.service.setConnected(false);
		  ex.printStackTrace();
    } else
      this.service.setConnected(false);
  }

  private void initialize() {
    try {
      this.service.store.prepare();
    } catch (Exception ex) {
      this.service.logger.log(Level.WARNING, "B\u0142ad przy pierwszej wykonywanej akcji w\u0105tku.", ex);
    }
  }

  /**
   * Walks the store's offline transactions with a cursor, sends each one through the client and
   * records the credited points and send time in the store. Connection loss propagates to
   * syncOnline, while the other listed errors end the batch after logging.
   */
  private void sendOfflineTransactions() throws ServiceConnectionException {
    // Stays true until the first record is read, so the start and end log lines appear only when
    // at least one transaction was processed.
    boolean firstRun = true;
    RecordCursor list = this.service.store.getOfflineTransactions();
    try {
      // The stop flag is checked after next() has advanced, and a pause is honoured before each
      // record is sent.
      while (list.next()&&!this.stopped) {
        waitWhilePaused();
        if (firstRun) {
          firstRun = false;
          this.service.logger.log(Level.FINER, "-> Rozpocz\u0119cie przesy\u0142ania transakcji [OFFLINE] "+
                  "do serwisu PC-Loyalty ");
        }
        DataRecord trn = list.getRecord();
        TransactionData data  = this.service.toTransactionData(trn, this.service.conversionOptions);
        Amount requestId = Amounts.of(
          trn.getDecimal("receiptservicerequestid"));
        // The timestamp is taken before the send, so the stored time precedes the server
        // round-trip.
        DateFormatter timestamp = Clock.now();
        boolean forceNotify = false;
        RuleMatchResult cards = this.service.client.sendTransaction(data, requestId,
                forceNotify);
        // Credited points default to zero when no rule matched; otherwise they are points times
        // multiplier, e.g. 10 points with multiplier 2 stores 20.
        Amount balance = Amounts.ZERO;
        RuleMatch matchedRule = cards.getMatch();
        if (matchedRule!=null)
          balance = matchedRule.getPoints().multiply(matchedRule.getMultiplier());
        int receiptId = DataFieldUtil.getInt(trn, "receiptid");
        int posId = DataFieldUtil.getInt(trn, "posId");
        // A failure while storing one result is printed and the loop moves on to the next record.
        try {
          this.service.store.markTransactionSent(receiptId,
                  posId, balance, timestamp, requestId); // zapis wyniku przesłania transakcji na stanowisku
          this.service.logger.log(Level.FINER, "Przes\u0142anie transakcji [OFFLINE] ["+
              posId+":"+receiptId+"] "
              + "do serwisu PC-Loyalty. Punkt\u00f3w naliczonych ["+balance.format("0.000")+"]");
        } catch(Exception ex){ ex.printStackTrace(); }
      }
    } catch (DataException exc) {
				this.service.logger.log(Level.WARNING, "Blad przy odczycie pol transakcji [OFFLINE]", exc);	
    } catch (SocketTimeoutException ex) {
      this.service.logger.log(Level.WARNING, "Up\u0142yn\u0105\u0142 limit czasu odpowiedzi serwera");
    } catch (NoSuchFieldException ex) {
      this.service.logger.log(Level.WARNING, "B\u0142\u0105d NoSuchFieldException przy przesy\u0142aniu"
              + " transakcji offline [OFFLINE]", ex);
    } catch (LoyaltyException ex) {
      this.service.logger.log(Level.WARNING, "B\u0142\u0105d EPCLoyaltyInterfaceException przy"
              + " przesy\u0142aniu transakcji offline [OFFLINE]", ex);
    } catch (ServiceConnectionException ex) {
      // Connection loss is rethrown so syncOnline marks the service offline; the finally block
      // still closes the cursor.
      throw (ServiceConnectionException) ex;
    } finally {
      if (list!=null)
        list.close();
      if (!firstRun)
        this.service.logger.log(Level.FINER, "<- Zako\u0144czenie przesy\u0142ania transakcji [OFFLINE] "+
                "do serwisu PC-Loyalty ");
		}
  }
  
  /**
   * Imports rules changed since the stored last rule date, then retries rules the store lists as
   * incomplete. It then saves the updated incomplete-rule and missing-images lists and passes the
   * still-incomplete rules to the listeners. The completed and incompleted lists split rules by
   * import status, while the two Identyfikator sets split internal rule IDs by whether all images
   * arrived.
   */
  private void importDiscountRules() throws ServiceConnectionException {
    // import reguł
    int ruleNumber = 0;
    List<DiscountRule> completed = new ArrayList();
    List<DiscountRule> incompleted = new ArrayList();
    Set<Integer> incompletedIdentyfikator = new LinkedHashSet();
    Set<Integer> completedIdentyfikator = new LinkedHashSet();
    try {
      //pobiera ostatnią datę pobranej reguły
      DateFormatter importFrom = this.service.store.getLastRuleDate();
      // pobieram nowe reguły
      RuleList rules = this.service.client.getRules(importFrom, 
              this.service.resourcesEnabled, true, this.service.store.getImportContext());
      ruleNumber = rules.size();
      if (ruleNumber>0) {
        // jest co importować
        logMessage("-> Rozpocz\u0119cie importu [" + ruleNumber + "] "
                + " regu\u0142 rabatowych z serwisu PC-Loyalty ");
        DateFormatter lastUpdate = null;
        RuleItem rule;
        // importuję kolejno pobrane reguły
        for (int i = 0; i < ruleNumber; i++) {
          rule = rules.get(i);
          try {
            DiscountRule importedRule = this.service.store.importRule(rule,
                this.service.ruleImportOptions); // import reguły na stanowisko
            if (importedRule!=null) {
              // reguła pobrana z serwisu
              if (importedRule.getStatus()==RuleStatus.Completed) {
                completed.add(importedRule);
              } else if (importedRule.getStatus()==RuleStatus.InCompleted_WriteExternalId) {
                incompleted.add(importedRule);
              }
              if (importedRule.isImagesIncomplete())
                incompletedIdentyfikator.add(importedRule.getRuleId());
              else
                completedIdentyfikator.add(importedRule.getRuleId());
            }
            // Keeps the latest modification date seen, including for rules the store returned as
            // null; e.g. dates Monday, Wednesday, Tuesday leave Wednesday.
            if (lastUpdate==null||lastUpdate.compareTo(rule.getModificationDate())<=0)
              // aktualizuj ostatnią datę
            	lastUpdate = rule.getModificationDate();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // The new starting date is saved only when the service returned rules and no exception
        // escaped the loop.
        this.service.store.setLastRuleDate(lastUpdate);
      }
    } catch (SocketTimeoutException ex) {
      logMessage("Up\u0142yn\u0105\u0142 limit czasu odpowiedzi serwera");
      ex.printStackTrace();
    } catch (ServiceConnectionException ex) {
      throw (ServiceConnectionException) ex;
    } catch (Exception ex) {
      this.service.logger.log(Level.WARNING, "Inny b\u0142\u0105d przy imporcie regu\u0142 rabatowych"
              + " z serwisu PC-Loyalty ", ex);
    } finally {
      if (ruleNumber>0) {
        // zakończenie importu
        logMessage("-> Zako\u0144czenie importu regu\u0142 rabatowych z serwisu PC-Loyalty ");
      }
    }
    // Stored incomplete rules are keyed by external ID. Those already imported in the first phase,
    // complete or not, are skipped.
    List<Integer> ids = this.service.store.getIncompleteRuleIds();
    try {
      // importuję wszystkie reguły zapisane na stanowisku jako nie pełne,
      // pomijając te, które zostały już zaimportowane powyżej
      Set<Integer> importedIds = new HashSet();
      for (DiscountRule importedRule : completed) {
        importedIds.add(importedRule.getExternalId());
      }
      for (DiscountRule importedRule : incompleted) {
        importedIds.add(importedRule.getExternalId());
      }
      for (Integer externalRuleId : ids) {
        if (importedIds.contains(externalRuleId)) {
          // reguła została już zaimportowana
        } else {
          // ponowny import reguły
          logMessage("Pr\u00f3ba zaimportowania regu\u0142y zapisanej jako nie pe\u0142na "
                  + "na stanowisku kasowym. Identyfikator zewn\u0119trzny regu\u0142y z serwisu "
                  + "PC-Loyalty [" + externalRuleId + "]");
          // pobieram regułę z serwisu PC-L. po identyfikatorze
          RuleList rules = this.service.client.getRule(externalRuleId,
                  this.service.store.getImportContext());
          // A retried rule is imported only when the service returns exactly one rule for the ID.
          if (rules.size()==1) {
            try {
              DiscountRule importedRule = this.service.store.importRule(rules.get(0),
                      this.service.ruleImportOptions);
              if (importedRule.getStatus()==RuleStatus.Completed) {
                completed.add(importedRule);
              } else if (importedRule.getStatus()==RuleStatus.InCompleted_WriteExternalId) {
                incompleted.add(importedRule);
              }
              
              if (importedRule.isImagesIncomplete())
                incompletedIdentyfikator.add(importedRule.getRuleId());
              else
                completedIdentyfikator.add(importedRule.getRuleId());
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    } catch (SocketTimeoutException ex) {
      logMessage("Up\u0142yn\u0105\u0142 limit czasu odpowiedzi serwera");
      ex.printStackTrace();
    } catch (ServiceConnectionException ex) {
      throw (ServiceConnectionException) ex;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    Set<Integer> completedIdentyfikatorX = new HashSet();
    for (DiscountRule completedX: completed) {
      completedIdentyfikatorX.add(completedX.getExternalId());
    }
    // wszystkie znalezione reguly, które trzeba zmienić na nie pełny import
    Set<Integer> clean = new LinkedHashSet();
    for (Integer eid : ids) {
      if (completedIdentyfikatorX.contains(eid)) {
      } else if (clean.contains(eid)) {
      } else
        clean.add(eid);
    }
    for (DiscountRule d : incompleted) {
      Integer r = d.getExternalId();
      if (clean.contains(r))
        continue;
      clean.add(r);
    }
    Integer[] incomplete = (Integer[]) clean.toArray(new Integer[clean.size()]);
		
    // Saving also happens when the result is empty but IDs were stored before, which clears
    // entries that are now complete; e.g. stored [7] with 7 completed saves [].
    if ((incomplete!=null&&incomplete.length>0)||
            ids.size()>0) {
			
    logMessage("[PC-Loyalty] Rozpocz\u0119cie zapisu informacji o zaimportowanych"
            + " niepe\u0142nych regu\u0142ach serwisu PC-L."+Arrays.toString(incomplete));
			
      this.service.store.saveIncompleteRuleIds(incomplete);
			
    logMessage("[PC-Loyalty] Zako\u0144czenie zapisu informacji o zaimportowanych"
            + " niepe\u0142nych regu\u0142ach serwisu PC-L.");
    }
    if (completedIdentyfikator.size()>0||
            incompletedIdentyfikator.size()>0) {
      // The missing-images list uses internal rule IDs: rules now complete are removed and newly
      // incomplete ones are appended once. Passing an Integer makes List.remove drop the matching
      // value rather than an index.
      List<Integer> incompletedFromSettings = this.service.store.getRulesMissingImages();
      for (Integer i : completedIdentyfikator)
        incompletedFromSettings.remove(i);
      for (Integer i : incompletedIdentyfikator) {
        if (!incompletedFromSettings.contains(i))
          incompletedFromSettings.add(i);
      }
      
      Integer[] incompletedValue = (Integer[]) incompletedFromSettings.toArray(
              new Integer[incompletedFromSettings.size()]);

      logMessage("[PC-Loyalty] Rozpocz\u0119cie zapisu informacji o regu\u0142ach w kt\u00f3rych nie"
            + " zaimportowano wszystkich obrazk\u00f3w."
            + " Warto\u015bc parametru = ["+Arrays.toString(incompletedValue)+"].");

      
      this.service.store.saveRulesMissingImages(incompletedValue);

      logMessage("[PC-Loyalty] Zako\u0144czenie zapisu informacji o regu\u0142ach w kt\u00f3rych nie"
            + " zaimportowano wszystkich obrazk\u00f3w.");
    }		
		
    // Listeners are called on every import, even when the list is empty.
    for (RuleImportListener listener : this.service.ruleImportListeners)
      listener.onIncompleteRules(incompleted);
  }

  /**
   * Acts only when resources are enabled and some rule is still missing images; the store uploads
   * using the client base URL with "resource/" appended.
   */
  private void uploadResources() {
    if (!this.service.resourcesEnabled)
      return;
    List<Integer> idRules = this.service.store.getRulesMissingImages();
    if (idRules.size()==0)
      return;
    String urlPath = this.service.client.getBaseUrl() +
                "resource/";
    this.service.store.uploadResources(urlPath);
  }

  /**
   * All import progress messages go to the service logger at FINER.
   */
  private void logMessage(String text) {
    this.service.logger.log(Level.FINER, text);
  }

}
