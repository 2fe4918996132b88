/*
 * Implements the loyalty service on top of a LoyaltyDatabase, running most queries on a fresh
 * thread. Each such method builds a fetcher Runnable with a progress monitor from AppContext,
 * starts it and blocks in waitForCompletion. It then reads the fetcher's error field and either
 * rethrows it or returns the fetcher's result. Card point, entry, type, discount and image reads
 * log failures and return a fallback value, while rule, history and fleet-code reads log and
 * rethrow. getRule and getDefaultId call the database directly on the caller's thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

class LoyaltyPointsClient
  implements LoyaltyService
{
  /**
   * Every fetcher reaches this database through owner.delegate; getRule and getDefaultId also use
   * it directly.
   */
  LoyaltyDatabase delegate = null;
  
  LoyaltySettings settings = null;

  /**
   * Returns the card number unchanged until CustomerManager reports it is initialized, then passes
   * it through NameNormalizer. Only the two entry reads use it; the other card methods pass the
   * number as given.
   */
  public static String normalizeCardNo(String cardNo)
  {
    String r = cardNo;
    if (CustomerManager.isInitialized())
      r = NameNormalizer.normalize(r);
    return r;
  }

  LoyaltyPointsClient(LoyaltyDatabase delegate, LoyaltySettings settings)
  {
    this.delegate = delegate;
    this.settings = settings;
  }

  /**
   * Picks the rule class by the RuleType column, ignoring case, so "productmix" and "ProductMix"
   * both yield a ProductMixRule. Any other value throws a RecordException naming the type.
   */
  static PointRule createRule(DataRecord rec) throws RecordException
  {
    String ruleType = rec.getString("RuleType");
    if (ruleType.equalsIgnoreCase("ProportionalValue"))
      return new ProportionalValueRule(rec);
    if (ruleType.equalsIgnoreCase("ProductMix"))
      return new ProductMixRule(rec);
    if (ruleType.equalsIgnoreCase("ProductGroup"))
      return new ProductGroupRule(rec);
    if (ruleType.equalsIgnoreCase("NoPoints"))
      return new NoPointsRule(rec);
    if (ruleType.equalsIgnoreCase("Package"))
      return new PackageRule(rec);
    if (ruleType.equalsIgnoreCase("PresentIssue")) {
      return new PresentIssueRule(rec);
    }
    throw new RecordException("Nie rozpoznany typ regu\u0142y: " + ruleType);
  }

  @Override
  public Amount getCardPoints(String cardNo)
  {
    try
    {
      // The monitor must reach the fetcher before the thread starts, because the fetcher calls
      // finish on it in its finally block.
      ProgressMonitor pm = AppContext.createProgressMonitor();
      final CardPointsFetcher siph = new CardPointsFetcher(this, pm, cardNo);
      new Thread(siph).start();
      // Blocks until the worker finishes. Result and error are read only after this returns, since
      // the worker writes them on its own thread.
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      // Error is checked first, so result is returned only when the worker's query succeeded.
      return siph.result;
    }
    catch (DatabaseException e) {
      // A failure is logged and reported as zero points, so callers cannot tell an empty balance
      // from an error.
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + "[cardNo=" + cardNo + "] zwracam ZERO", e);
      return Amounts.ZERO;
    }
    catch (TaskException e)
    {
      // A TaskException raised while waiting is handled the same way and falls through to the zero
      // return below.
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + "[cardNo=" + cardNo + "] zwracam ZERO", e);
    }return Amounts.ZERO;
  }

  @Override
  public LoyaltyEntry[] getCardEntries(String cardNo)
  {
    try
    {
      // The number is normalized before the query, but the log lines below show it as the caller
      // gave it.
      String normalizedCardNo = normalizeCardNo(cardNo);
      ProgressMonitor pm = AppContext.createProgressMonitor();
      CardEntriesFetcher siph = new CardEntriesFetcher(this, pm, normalizedCardNo);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + " [cardNo=" + cardNo + "] zwracam []", e);
      // An empty array stands for both "no entries" and "the read failed".
      return new LoyaltyEntry[0];
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + " [cardNo=" + cardNo + "] zwracam []", e);
    }return new LoyaltyEntry[0];
  }

  @Override
  public LoyaltyEntry[] getCardEntriesForAccount(String cardNo, Integer accountNo)
  {
    try
    {
      String normalizedCardNo = normalizeCardNo(cardNo);
      ProgressMonitor pm = AppContext.createProgressMonitor();
      // A non-null accountNo routes the fetcher to the account query, with includeAll fixed at
      // false here. A null accountNo falls back to the card-wide query.
      CardEntriesFetcher siph = new CardEntriesFetcher(this, pm, normalizedCardNo, accountNo, false);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + " [cardNo=" + cardNo + ", konto=" + accountNo + "] zwracam []", e);
      return new LoyaltyEntry[0];
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu punkt\u00f3w dla kontrahenta" + " [cardNo=" + cardNo + ", konto=" + accountNo + "] zwracam []", e);
    }return new LoyaltyEntry[0];
  }

  @Override
  public void saveCardDiscount(String cardNo, Amount discount)
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      CardDiscountWriter siph = new CardDiscountWriter(this, pm, cardNo, discount);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null)
        throw siph.error;
    }
    catch (DatabaseException e) {
      // Write failures are only logged; the caller gets no exception and no status.
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu rabatu dla kontrahenta [cardNo=" + cardNo + "] zwracam []", e);
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu rabatu dla kontrahenta [cardNo=" + cardNo + "] zwracam []", e);
    }
  }

  /**
   * Unlike the card lookups, the rule and history reads rethrow failures. A TaskException is
   * wrapped into a DatabaseException that keeps only the message.
   */
  @Override
  public NewCustomerRule[] getNewCustomerRules() throws DatabaseException
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      NewCustomerRulesFetcher siph = new NewCustomerRulesFetcher(this, pm);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu regu\u0142y dla nowego kontrahenta", e);
      throw e;
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu regu\u0142y dla nowego kontrahenta", e);
      throw new DatabaseException(e.getMessage());
    }
  }

  @Override
  public PointRule[] getPointRules(boolean calculateAll) throws DatabaseException
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      PointRulesFetcher siph = new PointRulesFetcher(this, pm, calculateAll);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu regu\u0142y dla obliczania punkt\u00f3w", e);
      throw e;
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu regu\u0142y dla obliczania punkt\u00f3w", e);
      throw new DatabaseException(e.getMessage());
    }
  }

  @Override
  public RecordCursor getTransactionHistory(String cardNo) throws DatabaseException
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      TransactionHistoryFetcher siph = new TransactionHistoryFetcher(this, pm, cardNo);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.history;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu historii transakcji", e);
      throw e;
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d odczytu historii trasakcji", e);
      throw new DatabaseException(e.getMessage());
    }
  }

  @Override
  public Integer getCardType(String cardNo)
  {
    try
    {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      CardTypeFetcher siph = new CardTypeFetcher(this, pm, cardNo);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (Exception e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu typu karty dla [cardNo=" + cardNo + "] zwracam []", e);
    }
    return null;
  }

  @Override
  public Integer getCardTypeForAccount(String cardNo, Integer accountNo)
  {
    try
    {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      CardTypeForAccountFetcher siph = new CardTypeForAccountFetcher(this, pm, cardNo, accountNo);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (Exception e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu typu karty dla [cardNo=" + cardNo + "] zwracam []", e);
    }
    return null;
  }

  @Override
  public int calculateDiscount(boolean calculateAll, Purchase po)
  {
    try
    {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      // On failure the method logs and returns 0, which callers cannot tell apart from a computed
      // discount of 0.
      DiscountCalculation siph = new DiscountCalculation(this, pm, calculateAll, po);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.discount;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguł rabatowych  zwracam []", e);
      return 0;
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguł rabatowych  zwracam []", e);
    }return 0;
  }

  @Override
  public List<DiscountRule> getDiscountRules(int clientId, ProductPrice[] vprs, pl.com.galnolix.pos72db.MarkupMode markemode, DateFormatter from, DateFormatter to)
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      // This fetcher takes the monitor as its last argument, unlike most fetchers here, which take
      // it second.
      DiscountRulesFetcher siph = new DiscountRulesFetcher(this, clientId, vprs, markemode, from, to, pm);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguł rabatowych zwracam pustą liste", e);
      // Failures yield a new empty list rather than null.
      return new ArrayList();
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguł rabatowych zwracam pustą liste", e);
    }return new ArrayList();
  }

  @Override
  public LoyaltyRule getRule(ProductRef ruleId)
  {
    try {
      // Runs on the caller's thread with no monitor. A missing record gives null, and so does a
      // read or build failure.
      DataRecord r = this.delegate.getRuleRecord(ruleId);
      if (r == null) {
        return null;
      }
      return LoyaltyRuleFactory.create(r);
    }
    catch (DatabaseException e)
    {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguły ", e);
    }
    catch (RecordException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguły ", e);
    }
    return null;
  }

  @Override
  public LoyaltyRule getRuleForCard(String cardNo, ProgressMonitor pm)
  {
    try {
      // Waits on the monitor the caller passes in instead of creating one; any failure is logged
      // and gives null.
      CardRuleFetcher siph = new CardRuleFetcher(this, cardNo, pm);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguły ", e);
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu reguły ", e);
    }
    return null;
  }

  @Override
  public ProductRef getDefaultId() throws DatabaseException
  {
    // Called directly on the caller's thread; a DatabaseException reaches the caller without being
    // logged.
    return this.delegate.getDefaultId();
  }

  @Override
  public String getFleetCode(ProductRef productId, String cardNo) throws DatabaseException
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      FleetCodeFetcher siph = new FleetCodeFetcher(this, pm, productId, cardNo);
      new Thread(siph).start();
      pm.waitForCompletion();
      if (siph.error != null) {
        throw siph.error;
      }
      return siph.result;
    }
    catch (DatabaseException e) {
      // Failures are logged with the product id, then rethrown. A TaskException becomes a
      // DatabaseException carrying only its message.
      AppContext.getLogger().log(Level.SEVERE, "Błąd odczytu kodu flotowego dla towaru o id = " + productId.toString(), e);

      throw e;
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd odczytu kodu flotowego dla towaru o id = " + productId.toString(), e);

      throw new DatabaseException(e.getMessage());
    }
  }

  @Override
  public ArrayList<ImageEntry> getImages(Integer customerId, String resourceKey)
  {
    try {
      ProgressMonitor pm = AppContext.createProgressMonitor();
      // Arguments go customer id first here; the fetcher swaps them for the database call.
      ImagesFetcher gbfp = new ImagesFetcher(this, pm, customerId, resourceKey);
      new Thread(gbfp).start();
      pm.waitForCompletion();
      if (gbfp.error != null) {
        throw gbfp.error;
      }
      return gbfp.images;
    }
    catch (DatabaseException e) {
      // Failures are logged with the resource key and give a new empty list.
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu obrazka o nazwie[" + resourceKey + "]", e);

      return new ArrayList();
    }
    catch (TaskException e) {
      AppContext.getLogger().log(Level.SEVERE, "Błąd podczas odczytu obrazka o nazwie[" + resourceKey + "]", e);
    }

    return new ArrayList();
  }
}
