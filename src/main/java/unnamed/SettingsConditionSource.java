/*
 * A condition source that answers dates and limits from the import settings passed in by its
 * session. It has no items and a zero discount, never expires, and createRecord returns a new
 * DataStruct on each call.
 */
package unnamed;

class SettingsConditionSource implements ConditionSource {

  final ServiceSession owner;
  private ImportSettings settings;

  /** 
   * Źródło warunków zwracające wartości z ustawień
   * @param owner sesja
   * @param settings ustawienia
   */ 
  public SettingsConditionSource(ServiceSession owner, ImportSettings settings) {
    super();
    this.owner = owner;
    this.settings = null;
    this.settings = settings;
  }

  /**
   * Dates and limits are read from the settings on every call rather than cached in this object.
   */
  @Override
  public Amount getStartDate() {
    return settings.getStartDate();
  }
	
  @Override
  public Amount getEndDate() {
    return settings.getEndDate();
  }
  
  @Override
  public Item[] getItems() {
    return new Item[0];
  }
 
  @Override
  public DataRecord createRecord() {
    return new DataStruct();
  }

  @Override
  public boolean isExpired() {
    return false;
  }

  @Override
  public Amount getDiscount() {
    return Amounts.ZERO;
  }
	
  @Override
  public Amount getMinLimit() {
    return settings.getMinLimit();
  }

  @Override
  public Amount getMaxLimit() {
    return settings.getMaxLimit();
  }
	
}
