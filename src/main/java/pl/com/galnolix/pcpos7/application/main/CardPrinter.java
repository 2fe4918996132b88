package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cardpayment.ICardPaymentPrinter;

/**
 * Drukarka pokwitowań płatności kartami: drukarka serwisów kart płatniczych.
 */
public interface CardPrinter extends ICardPaymentPrinter {
}
