/*
 * Checks product stock through the StockService returned by AppFlags. checkStockLevel checks only
 * certain document types; when stock is short it warns through the given ButtonFactory and returns
 * false. hasStock returns the availability answer without any dialog. Both methods turn a
 * DatabaseException into false.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.StockService;

public class StockValidator
{
  public static boolean checkStockLevel(ConfigScope paramDataObject, Amount paramAmount, int paramInt, ButtonFactory paramButtonFactory2)
  {
    StockService localStockService = AppFlags.getStockService();

    // Only these six type codes are checked, and any other type returns true without querying
    // stock.
    switch (paramInt) {
    case 10:
    case 1007:
    case 1009:
    case 1010:
    case 1013:
    case 1015:
      try {
        if (paramAmount == null) {
          // no quantity given: take the default one, or the stock when it is smaller
          paramAmount = Amounts.ONE;
          Amount localAmount = localStockService.getStock(paramDataObject);
          // For example, with stock 0.5 the checked amount drops from one to 0.5, while stock of
          // zero or below leaves it at one.
          if ((paramAmount.compareTo(localAmount) > 0) && (localAmount.isPositive())) {
            paramAmount = localAmount;
          }
        }

        if (!localStockService.isAvailable(paramDataObject, paramAmount)) {
          paramButtonFactory2.showWarning("Brak wystarczaj\u0105cej ilo\u015bci towaru na stanie", "Brak wystarczajacej ilo\u015bci towaru na stanie. Dost\u0119pny stan: " + localStockService.getStock(paramDataObject));
          return false;
        }
      } catch (DatabaseException localParameterWriteException) {
        AppFlags.getLogger().log(Level.SEVERE, MessagesBundle.getInstance().getString("B\u0142\u0105d podczas wczytywaniu stanu towaru"));
        localParameterWriteException.printStackTrace();
        return false;
      }
    }

    return true;
  }

  public static boolean hasStock(ConfigScope paramDataObject, Amount paramAmount) {
    try {
      StockService localStockService = AppFlags.getStockService();
      return localStockService.isAvailable(paramDataObject, paramAmount);
    } catch (DatabaseException e) {
      e.printStackTrace();
    }return false;
  }
}
