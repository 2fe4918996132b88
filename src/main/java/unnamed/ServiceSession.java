/*
 * A session backed by import settings rather than a live connection: it always reports not
 * connected, reset does nothing, and each condition source it creates reads the same settings.
 */
package unnamed;

public class ServiceSession implements Session2 {

  private ImportSettings settings;

  /**
   * Nowa sesja usługi
   * @param settings ustawienia
   */ 
  public ServiceSession(ImportSettings settings) {
    this.settings = null;
    this.settings = settings;
  }

  @Override
  public void reset() {
  }

  /**
   * Źródło warunków oparte na ustawieniach
   */ 
  @Override
  public ConditionSource createConditionSource() {
    return new SettingsConditionSource(this, settings);
  }

  @Override
  public void checkTimeout(long index) throws LoyaltyBusyException {
    // The index argument is ignored; the call fails with LoyaltyBusyException whenever the
    // settings report busy.
    if (settings.isBusy())
      throw new LoyaltyBusyException("");
  }

  @Override
  public boolean isConnected() {
    return false;
  }
	
}
