/*
 * A mutable holder pairing a primary record, a rule, a secondary rule and a secondary record, each
 * with its own Amount identifier. Every field starts null, so a new instance reports nothing
 * present. Setters store values without checks, and the has-methods decide presence.
 */
package unnamed;

/**
 * Dane reguły podstawowej i dodatkowej wraz z identyfikatorami.
 */ 


public class RuleSelection {

  private TransactionData primaryRecord;
  private Amount primaryId;
  private RuleItem rule;
  private Amount ruleId;
  private RuleItem secondaryRule;
  private Amount secondaryRuleId;
  private TransactionData secondaryRecord;
  private Amount secondaryRecordId;

  public RuleSelection() {
    this.primaryRecord = null;
    this.primaryId = null;
    this.rule = null;
    this.ruleId = null;
    this.secondaryRule = null;
    this.secondaryRuleId = null;
    this.secondaryRecord = null;
    this.secondaryRecordId = null;
  }

  public TransactionData getPrimaryRecord() {
    return this.primaryRecord;
  }

  public void setPrimaryRecord(TransactionData value) {
    this.primaryRecord = value;
  }

  public Amount getPrimaryId() {
    return this.primaryId;
  }

  public void setPrimaryId(Amount value) {
    this.primaryId = value;
  }

  /**
   * True only when both the record and its id are set; setting just one leaves the primary counted
   * as absent.
   */
  public boolean hasPrimary() {
    if (this.primaryRecord==null||this.primaryId==null)
      return false;
    return true;
  }

  public RuleItem getRule() {
    return this.rule;
  }

  public void setRule(RuleItem value) {
    this.rule = value;
  }

  public Amount getRuleId() {
    return this.ruleId;
  }

  public void setRuleId(Amount value) {
    this.ruleId = value;
  }

  public boolean hasRule() {
    if (this.rule==null||this.ruleId==null)
      return false;
    return true;
  }

  /**
   * Same rule as hasRule: the secondary rule counts as present only with both the rule and its id
   * set.
   */
  public boolean hasSecondaryRule() {
    if (this.secondaryRule==null||this.secondaryRuleId==null)
      return false;
    return true;
  }

  public TransactionData getSecondaryRecord() {
    return this.secondaryRecord;
  }

  public void setSecondaryRecord(TransactionData value) {
    this.secondaryRecord = value;
  }

  public Amount getSecondaryRecordId() {
    return this.secondaryRecordId;
  }

  public void setSecondaryRecordId(Amount value) {
    this.secondaryRecordId = value;
  }

  public boolean hasSecondaryRecord() {
    if (this.secondaryRecord==null||this.secondaryRecordId==null)
      return false;
    return true;
  }
	
  public RuleItem getSecondaryRule() {
    return this.secondaryRule;
  }

  public void setSecondaryRule(RuleItem value) {
    this.secondaryRule = value;
  }

  public Amount getSecondaryRuleId() {
    return this.secondaryRuleId;
  }

  public void setSecondaryRuleId(Amount value) {
    this.secondaryRuleId = value;
  }

}
