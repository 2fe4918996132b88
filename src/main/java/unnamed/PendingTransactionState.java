/*
 * Holds the state of one pending transaction for its owning context; text, code and description
 * start as empty strings and amount and limit start as zero rather than null.
 */
package unnamed;

/**
 * Klasa zawierająca stan transakcji
 */ 

class PendingTransactionState {

  /**
   * Kontekst stanu transakcji
   */ 
	final TransactionContext owner;
  
  String text;
	Amount amount;
  Amount limit;
  String code;
  String description;
  
  PendingTransactionState(TransactionContext owner) {
    super();
    this.owner = owner;
    this.text = "";
    this.amount = Amounts.ZERO;
    this.limit = Amounts.ZERO;
    this.code = "";
    this.description = "";
  }
    
}
