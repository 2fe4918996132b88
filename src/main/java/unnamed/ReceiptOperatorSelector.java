/*
 * Lets a receipt choose its operator from a copy of the operator collection that is taken at
 * construction time. Logging in by name and password, or by code, stores a matching operator that
 * has receipt access in selectedOperator. applyOperator then writes that operator to the receipt,
 * while selectOperator and setOperator write to the receipt directly. Queries about the current
 * operator read the receipt and treat any failure as no operator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.OperatorListEditorImpl;
import pl.com.galnolix.pcpos7.application.main.Permissions;

class ReceiptOperatorSelector implements OperatorSelector {

  /**
   * This is created lazily by getOperatorListEditor over operatorList.
   */
  private OperatorListEditor operatorListEditor = null;
  private OperatorCollection operatorList = null;
  private Receipt receipt = null;
  private OperatorFinder operatorFinder = null;
  private ArrayList<UserSession> operators = null;

  private UserSession selectedOperator = null;
  private boolean locked = false;

  static OperatorSelector create(Receipt aReceipt, OperatorFinder operatorFinder, OperatorCollection aOperatorList) {
    return new ReceiptOperatorSelector(aReceipt, operatorFinder, aOperatorList);
  }

  /**
   * The editor is created on the first call. If creation fails, the error is logged, null is
   * returned and the next call tries again.
   */
  @Override
  public OperatorListEditor getOperatorListEditor() {
    try {
      if (operatorListEditor == null) {
        operatorListEditor = EditorFactory.create(new OperatorListEditorImpl(operatorList), AppLogger.getLogger());
      }
    } catch (EditorException ex) {
      AppLogger.getLogger().log(Level.SEVERE, "Błąd podczas utworzenia edytora listy operatorów", ex);
    }

    return operatorListEditor;
  }

  @Override
  public UserSession getCurrentOperator() {
    // Any Throwable raised while reading the receipt's operator is reported as null.
    try {
      return receipt.getOperator();
    } catch (Throwable th) {
      return null;
    }
  }

  @Override
  public boolean isOperatorNull() {

    // A failure while reading the operator counts as no operator.
    try {
      if (receipt.getOperator() == null) {
        return true;
      } else {
        return false;
      }
    } catch (Throwable th) {
      return true;
    }
  }

  @Override
  public void clearOperator() {
    receipt.setOperator((UserSession)null);
  }

  /**
   * The index is resolved by operatorFinder and then looked up in operatorList. On any of the
   * three caught exceptions, the failure is logged at INFO and the receipt's operator is left as
   * it was.
   */
  @Override
  public void selectOperator(int index) {
    try {
      UserSession operator = operatorList.find(operatorFinder.findByIndex(index));
      receipt.setOperator(operator);
    } catch (ParameterWriteException ex) {
      AppLogger.getLogger().log(Level.INFO, "", ex);
    } catch (CategoryStorageException ex) {
      AppLogger.getLogger().log(Level.INFO, "Brak operatora", ex);
    } catch (OperatorLookupException ex) {
      AppLogger.getLogger().log(Level.INFO, "", ex);
    }
  }

  /**
   * The receipt receives session.snapshot(true) rather than the session object itself.
   */
  @Override
  public void setOperator(UserSession session) {
    receipt.setOperator(session.snapshot(true));
  }

  /**
   * Names match case-insensitively and the password must also check out. The first matching
   * session decides the result: OK and selection when it has receipt access, otherwise
   * ACCESS_ERROR without looking further. No match, or an exception, gives LOGIN_ERROR and keeps
   * any earlier selection.
   */
  @Override
  public LoginResult loginByName(String login, char[] password) {

    try {

      for (int i = 0; i < operators.size(); i++) {

        UserSession session = operators.get(i);

        if (session.getName().compareToIgnoreCase(login) == 0
                && session.checkPassword(new String(password))) {

          if (session.getRights().has(Permissions.ACCESS_RECEIPT)) {

            selectedOperator = session;
            return LoginResult.OK;
          } else {
            return LoginResult.ACCESS_ERROR;
          }

        }

      }

    } catch (Exception ex) {
      AppLogger.getLogger().log(Level.SEVERE, "Błąd podczas przypisywania operatora do paragonu", ex);
    }

    return LoginResult.LOGIN_ERROR;
  }

  @Override
  public LoginResult loginByCode(char[] code) {

    // A code that is empty or made only of whitespace fails immediately without scanning any
    // sessions.
    if (new String(code).trim().length() == 0) {
      return LoginResult.LOGIN_ERROR;
    }

    for (int i = 0; i < operators.size(); i++) {

      UserSession session = operators.get(i);

      String code1 = "";
      // A session whose code cannot be read keeps the empty default and so is never matched.
      // Stored codes are trimmed before comparison, so a stored " AB12 " matches an entered
      // "ab12".
      try {
        code1 = session.getCode().trim();
      } catch (UserSessionException ex) {
      }

      if (code1.length() != 0 && code1.compareToIgnoreCase(new String(code)) == 0) {

        if (session.getRights().has(Permissions.ACCESS_RECEIPT)) {
          selectedOperator = session;
          return LoginResult.OK;
        } else {
          return LoginResult.ACCESS_ERROR;
        }
      }

    }

    return LoginResult.LOGIN_ERROR;
  }

  /**
   * Copies the current selection to the receipt. If no login has succeeded, or the selection was
   * cleared, this sets the receipt's operator to null.
   */
  @Override
  public void applyOperator() {
    receipt.setOperator(selectedOperator);
  }

  /**
   * This only records the flag; no method here consults it.
   */
  @Override
  public void lock() {
    locked = true;
  }

  @Override
  public boolean isLocked() {
    return locked;
  }

  /**
   * Checks the operator picked by the last successful login, not the receipt's current operator.
   * Either the supervisor or the manager right is enough.
   */
  @Override
  public boolean hasSupervisorRights() {

    if (selectedOperator == null) {
      return false;
    }

    if (selectedOperator.getRights().has(Permissions.SUPERVISOR)) {
      return true;
    } else if (selectedOperator.getRights().has(Permissions.MANAGER)) {
      return true;
    }

    return false;
  }

  /**
   * Copies every non-null session out of the collection after resetting its iterator. Operators
   * added to the collection later are not visible to the login methods.
   */
  private ReceiptOperatorSelector(Receipt aReceipt, OperatorFinder aOperatorFinder, OperatorCollection aOperatorList) {

    receipt = aReceipt;
    operatorFinder = aOperatorFinder;
    operatorList = aOperatorList;
    OperatorIterator it = operatorList.iterator();
    operators = new ArrayList<UserSession>();
    it.reset();

    while (it.hasNext()) {
      UserSession session = (UserSession)it.next();

      if (session == null) {
        continue;
      }
      
      operators.add(session);
    }
  }

  /**
   * Clears only the pending selection; the receipt's operator is left as it is.
   */
  @Override
  public void clearSelectedOperator() {
    selectedOperator = null;
  }
}
