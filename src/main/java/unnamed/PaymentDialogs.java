/*
 * Collects a payment's data from the cashier through a PaymentForm, turns the answers into
 * RequestNode children, and lays out the text of the payment preview and the printed confirmation.
 * The prompt methods decide from the OperationType which questions are asked. Every typed answer
 * goes through promptValidatedInput, which loops until the answer passes its checks or the cashier
 * cancels a required field. The add methods then put only non-null or non-empty results into the
 * request. printReceipt prints the customer's original before the merchant's copy, retrying each
 * print while the cashier agrees, and the build methods produce preview and confirmation lines at
 * the printer's line width.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Holds only static methods and keeps no state between calls, so each prompt sequence depends
 * solely on the form, details and operation type passed in.
 */
public class PaymentDialogs {
    /**
     * Maps a product code to its OperationType. A null or empty code counts as the cashier
     * cancelling the product choice and raises OperationException with that message; a ZUS result
     * is turned into CustomPayment before it is returned.
     */
    public static OperationType parseOperationType(String code) throws OperationException {
        if (code == null || code.length() == 0) {
            throw new OperationException("Anulowano podczas wybierania produktu");
        }
        OperationType type = OperationType.fromCode(code);
        // ZUS selected from the product list is handled as a custom payment
        if (type == OperationType.ZUS) {
            type = OperationType.CustomPayment;
        }
        // OperationType.fromCode can yield null for a code it does not know; the ZUS comparison
        // above is false for null, so an unknown code still reaches this check and raises the
        // unknown-operation exception.
        if (type == null) {
            throw new OperationException("Nieznany typ operacji");
        }
        return type;
    }

    /**
     * Prints the customer's original and then the merchant's copy, and does nothing unless
     * receipt.isPrintable() is true. A failed original is logged as SEVERE and reported to the
     * cashier, but the flow still goes on to the tear-off prompt and the copy. A failed copy is
     * only logged, so no PrintException ever reaches the caller.
     */
    protected static void printReceipt(Receipt receipt, Display display, ActivityLogger logger, Printer printer) {
        if (!receipt.isPrintable()) {
            return;
        }
        display.showStatus("\"Fintra\" - drukowanie pokwitowań...");
        try {
            String[] originalLines = receipt.getOriginalLines(printer.getLineWidth());
            // Both parts are printed without a template name, and both are cut to
            // printer.getLineWidth() by the receipt itself.
            printWithRetry(printer, originalLines, null, display);
        } catch (PrintException exception) {
            logger.log(Level.SEVERE, "Błąd przy próbie wydruku oryginału pokwitowania.", exception);
            String errorMessage = "Uwaga!!! Nie udało się wydrukować pokwitowania";
            display.showError(errorMessage);
        }
        // Shown whether or not the original printed, so the cashier is always asked to tear off
        // before the copy starts.
        display.showError("\"Fintra\": Oderwij wydruk dla klienta");
        try {
            String[] copyLines = receipt.getCopyLines(printer.getLineWidth());
            printWithRetry(printer, copyLines, null, display);
        } catch (PrintException exception) {
            logger.log(Level.SEVERE, "Błąd przy próbie wydruku kopii pokwitowania.", exception);
        }
    }

    /**
     * Calls printer.printLines until it returns normally. Any Throwable, including runtime
     * exceptions and errors, is caught, and its message is shown to the cashier with a retry
     * question. A yes loops again with the same lines; a no wraps the failure in PrintException.
     * There is no retry limit, so the loop ends only on success or when the cashier declines.
     */
    private static void printWithRetry(Printer printer, String[] lines, String templateName, Display display) throws PrintException {
        while (true) {
            display.showStatus("Trwa wydruk pokwitowania...");
            try {
                printer.printLines(lines, templateName);
                return;
            } catch (Throwable exception) {
                if (!display.askRetry("Błąd podczas wydruku.\n" + exception.getMessage() + "\n\nCzy powtórzyć próbę?")) {
                    throw new PrintException("Błąd podczas wydruku pokwitowania", exception);
                }
            }
        }
    }

    /**
     * Sets the field only for a non-null, non-empty value. Optional prompts return "" when
     * skipped, so a skipped answer leaves the field out of the request instead of sending it
     * empty.
     */
    public static void addTextField(RequestNode node, String fieldName, String value) {
        if (value != null && value.length() > 0) {
            node.setField(fieldName, value);
        }
    }

    /**
     * Adds the client data as a child named fieldName. When clientData is null, only the name
     * "clientData" still gets a child, built from a new empty ClientData; for any other name a
     * null adds nothing.
     */
    public static void addClientData(RequestNode parent, String fieldName, ClientData clientData) {
        if (clientData != null) {
            parent.addChild(clientData.toNode(fieldName));
        } else if ("clientData".equals(fieldName)) {
            ClientData emptyClientData = new ClientData();
            RequestNode clientNode = emptyClientData.toNode(fieldName);
            parent.addChild(clientNode);
        }
    }

    /**
     * Adds the node only when data was collected; promptZusData returns null for every operation
     * except ZUS, so other payments carry no such child.
     */
    public static void addZusData(RequestNode parent, ZusData zusData) {
        if (zusData != null) {
            RequestNode zusNode = zusData.toNode();
            parent.addChild(zusNode);
        }
    }

    /**
     * Adds the node only when data was collected; promptUsData returns null for every operation
     * except US.
     */
    public static void addUsData(RequestNode parent, UsData usData) {
        if (usData != null) {
            RequestNode usNode = usData.toNode();
            parent.addChild(usNode);
        }
    }

    /**
     * A null optional data object adds no child.
     */
    public static void addOptionalData(RequestNode parent, OptionalData optionalData) {
        if (optionalData != null) {
            RequestNode dataNode = optionalData.toNode();
            parent.addChild(dataNode);
        }
    }

    /**
     * Builds one container node named containerName, sets fieldName on it once per amount, and
     * attaches it to the parent. A null or empty list adds no container at all, so the parent
     * never receives an empty one.
     */
    public static void addAmountList(RequestNode parent, String containerName, String fieldName, List<Amount> amounts) {
        if (amounts != null && amounts.size() > 0) {
            RequestNode containerNode = new RequestNode(containerName, "");
            for (Amount amount : amounts) {
                // Each amount is formatted with the pattern "0.00". The same fieldName is set once
                // per amount, so what a list of several amounts produces depends on how
                // RequestNode.setField treats a repeated name.
                containerNode.setField(fieldName, amount.format("0.00"));
            }
            parent.addChild(containerNode);
        }
    }

    /**
     * Asks for a required barcode only for BillPayment, ExpressBillPayment and EnergyRecharge,
     * returning null for every other operation. Scan mode is switched on for the prompt and
     * switched off in a finally block, so it is reset even when the cashier cancels and
     * CancelledException leaves the method.
     */
    protected static String promptBarcode(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.BillPayment || operation == OperationType.ExpressBillPayment) {
            try {
                form.setScanMode(true);
                String barcode = promptInput(form, "Wprowadź lub zeskanuj kod kreskowy", true, false, false);
                return barcode;
            } finally {
                form.setScanMode(false);
            }
        }
        if (operation == OperationType.EnergyRecharge) {
            try {
                form.setScanMode(true);
                String barcode = promptInput(form, "Wprowadź lub zeskanuj kod kreskowy", true, false, false);
                return barcode;
            } finally {
                form.setScanMode(false);
            }
        }
        return null;
    }

    /**
     * Asks for the bank account through readAccountNumber only for CustomPayment, ExpressPayment,
     * ZUS and US; every other operation gets null.
     */
    protected static String promptAccountNumber(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.CustomPayment ||
                operation == OperationType.ExpressPayment ||
                operation == OperationType.ZUS ||
                operation == OperationType.US) {
            return readAccountNumber(form, "Wprowadź numer rachunku bankowego");
        }
        return null;
    }

    /**
     * A required title is asked only for CustomPayment and ExpressPayment; every other operation
     * gets null.
     */
    protected static String promptTitle(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.CustomPayment ||
                operation == OperationType.ExpressPayment) {
            return promptInput(form, "Podaj tytuł płatności", true, false, false);
        }
        return null;
    }

    /**
     * Returns a one-element list holding the single required amount for CustomPayment,
     * ExpressPayment, ZUS and US, and null otherwise. addAmountList treats that null as nothing to
     * add.
     */
    protected static List<Amount> promptAmounts(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.CustomPayment ||
                operation == OperationType.ExpressPayment ||
                operation == OperationType.ZUS ||
                operation == OperationType.US) {
            List<Amount> amounts = new ArrayList<>();
            Amount amount = promptAmount(form, "Podaj kwotę transakcji");
            amounts.add(amount);
            return amounts;
        }
        return null;
    }

    /**
     * Asks one amount per range reported by details, each prompt showing the range's minimum and
     * maximum when those are non-empty. A single range keeps the generic amount prompt; several
     * ranges are numbered from 1. With a rangeCount of zero the loop runs no times and an empty
     * list is returned. Cancelling any amount throws from promptAmount and discards the amounts
     * already read.
     */
    protected static List<Amount> promptAmountRanges(PaymentForm form, PaymentDetails details) throws CancelledException {
        int rangeCount = details.getRangeCount();
        List<Amount> amounts = new ArrayList<>();
        if (rangeCount == 1) {
            // Example: minimum "10.00" and maximum "" give the hint "\nWartość minimalna:
            // 10.00\n", so the minimum appears on its own line under the title and no maximum line
            // follows.
            String minimumText = details.getMinimum(0).length() > 0 ? "Wartość minimalna: " + details.getMinimum(0) + "\n" : "";
            String hintText = "\n" + minimumText + (details.getMaximum(0).length() > 0 ? "Wartość maksymalna: " + details.getMaximum(0) + "\n" : "");
            amounts.add(promptAmount(form, "Podaj kwotę transakcji" + hintText));
        } else {
            for (int i = 0; i < rangeCount; i++) {
                String minimumText = details.getMinimum(i).length() > 0 ? "Wartość minimalna: " + details.getMinimum(i) + "\n" : "";
                String hintText = "\n" + minimumText + (details.getMaximum(i).length() > 0 ? "Wartość maksymalna: " + details.getMaximum(i) + "\n" : "");
                // For range index 2 the prompt reads "Podaj 3 kwotę" followed by that range's own
                // hint.
                amounts.add(promptAmount(form, "Podaj " + (i + 1) + " kwotę" + hintText));
            }
        }
        return amounts;
    }

    /**
     * Collects the payer's data. EnergyRecharge skips it entirely and returns null. For
     * BillPayment the cashier is first asked whether to enter it; any answer whose code is not
     * CANCEL counts as yes, and CANCEL returns null. Every other operation always asks. A
     * CancelledException from any required field abandons the whole ClientData.
     */
    protected static ClientData promptClientData(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.EnergyRecharge) {
            return null;
        }
        boolean clientDataAllowed = true;
        if (operation == OperationType.BillPayment) {
            clientDataAllowed = false;
            if (form.askQuestion("Czy dane klienta będą wprowadzane?").getCode() != ResultCode.CANCEL) {
                clientDataAllowed = true;
            }
        }
        if (clientDataAllowed) {
            ClientData clientData = new ClientData();
            clientData.name = promptName(form, operation, false);
            clientData.street = promptStreet(form, operation, false);
            clientData.houseNumber = promptHouseNumber(form, operation, false);
            clientData.flatNumber = promptFlatNumber(form, operation, false);
            clientData.postCode = promptPostCode(form, operation, false);
            clientData.city = promptCity(form, operation, false);
            clientData.phoneNumber = promptPhoneNumber(form, operation, false);
            // Both ID document prompts return null for ZUS and US without asking, so client data
            // for those operations never carries ID document fields.
            clientData.idDocumentType = promptIdDocumentType(form, operation, false);
            clientData.idDocumentNumber = promptIdDocumentNumber(form, operation, false);
            return clientData;
        }
        return null;
    }

    /**
     * Collects the recipient's details for every operation except BillPayment, ExpressBillPayment
     * and ZUS, which includes EnergyRecharge and US. With recipient set, street, house number,
     * post code and city are never required, while the name still is for CustomPayment,
     * ExpressPayment and US. No phone number or ID document is asked for a recipient.
     */
    protected static ClientData promptRecipientData(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation != OperationType.BillPayment &&
                operation != OperationType.ExpressBillPayment &&
                operation != OperationType.ZUS) {
            ClientData clientData = new ClientData();
            clientData.name = promptName(form, operation, true);
            clientData.street = promptStreet(form, operation, true);
            clientData.houseNumber = promptHouseNumber(form, operation, true);
            clientData.flatNumber = promptFlatNumber(form, operation, true);
            clientData.postCode = promptPostCode(form, operation, true);
            clientData.city = promptCity(form, operation, true);
            return clientData;
        }
        return null;
    }

    /**
     * Runs only for ZUS. paymentType has to be asked before the declaration number and decision
     * number, because both take it to choose their hint or whether to ask at all. Every answer is
     * required except the decision number for S or M payments.
     */
    protected static ZusData promptZusData(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.ZUS) {
            ZusData zusData = new ZusData();
            zusData.taxId = promptTaxId(form);
            zusData.identifierType = promptIdentifierType(form);
            zusData.identifierValue = promptIdentifierValue(form);
            zusData.paymentType = promptPaymentType(form);
            zusData.declaration = promptDeclaration(form);
            // With paymentType S or M the hint switches to the 01-89 range, and the decision
            // number on the next line comes back as "" without a prompt.
            zusData.declarationNumber = promptDeclarationNumber(form, zusData.paymentType);
            zusData.decisionNumber = promptDecisionNumber(form, zusData.paymentType);
            return zusData;
        }
        return null;
    }

    /**
     * Runs only for US. identifierKind must be read before identifierLength, and periodType before
     * the six period fields, because each later prompt takes the earlier answer to decide whether
     * to ask and what length to accept.
     */
    protected static UsData promptUsData(PaymentForm form, OperationType operation) throws CancelledException {
        if (operation == OperationType.US) {
            UsData usData = new UsData();
            usData.identifierKind = promptIdentifierKind(form);
            usData.identifierLength = promptIdentifierLength(form, usData.identifierKind);
            usData.formSymbol = promptFormSymbol(form);
            usData.liabilityId = promptLiabilityId(form);
            usData.periodType = promptPeriodType(form);
            // Example: periodType "D" asks year, month and decade and gives "" for half-year,
            // quarter and day; "R" asks only the year; "0" asks none of the six.
            usData.year = promptYear(form, usData.periodType);
            usData.halfYear = promptHalfYear(form, usData.periodType);
            usData.quarter = promptQuarter(form, usData.periodType);
            usData.month = promptMonth(form, usData.periodType);
            usData.decade = promptDecade(form, usData.periodType);
            usData.day = promptDay(form, usData.periodType);
            return usData;
        }
        return null;
    }

    /**
     * The name is required for CustomPayment, ExpressPayment, ZUS and US, for the client and the
     * recipient alike. The [WYMAGANE] or [NIEWYMAGANE] tag in the label always follows the same
     * required flag that is passed to promptInput.
     */
    private static String promptName(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Imię i nazwisko lub nazwa\n";
        boolean required = operation == OperationType.CustomPayment ||
                operation == OperationType.ExpressPayment ||
                operation == OperationType.ZUS ||
                operation == OperationType.US;
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, false);
    }

    /**
     * Street is required only for the client, never for the recipient, and only in CustomPayment
     * or ExpressPayment.
     */
    private static String promptStreet(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Ulica\n";
        boolean required = !recipient && (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment);
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, false);
    }

    /**
     * Same rule as the street: required only for the client in CustomPayment or ExpressPayment.
     */
    private static String promptHouseNumber(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Numer domu\n";
        boolean required = !recipient && (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment);
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, false);
    }

    /**
     * The flat number is never required, for any operation or party.
     */
    private static String promptFlatNumber(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Numer lokalu\n";
        boolean required = false;
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, false);
    }

    /**
     * Required only for the client in CustomPayment or ExpressPayment, and checked with the digits
     * flag, so a non-empty answer that does not match StringUtils.DIGITS is rejected and asked for
     * again.
     */
    private static String promptPostCode(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Kod pocztowy\n";
        boolean required = !recipient && (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment);
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, true, false);
    }

    /**
     * Required like the street, and checked with the letters flag against StringUtils.LETTERS; the
     * error text names letters, spaces and a hyphen as accepted.
     */
    private static String promptCity(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Miejscowość\n";
        boolean required = !recipient && (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment);
        return promptInput(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, true);
    }

    /**
     * Required only for ExpressBillPayment and ExpressPayment. A non-empty answer must pass the
     * digits check and have at least 9 characters; the maximum of 0 disables the upper bound, so
     * longer numbers pass. A skipped optional answer is "" and skips both checks.
     */
    private static String promptPhoneNumber(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String fieldName = dataType + "Numer telefonu\n";
        boolean required = operation == OperationType.ExpressBillPayment || operation == OperationType.ExpressPayment;
        return promptInputWithLength(form, fieldName + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, true, false, 9, 0);
    }

    /**
     * Returns null for ZUS and US. Otherwise an optional choice among DO, PA, DT and KP; an empty
     * answer comes back as "" and never meets the choice check.
     */
    private static String promptIdDocumentType(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        if (operation == OperationType.ZUS || operation == OperationType.US) {
            return null;
        }
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String typeDocument = dataType + "Typ dokumentu tożsamości" + "\n";
        String typeDocumentHints = "DO - Dowód Osobisty \\ " + "PA - Paszport \\ " + "DT - Dowód Tymczasowy \\ " + "KP - Karta Pobytu" + "\n";
        boolean required = false;
        String[] allowedValues = new String[]{"DO", "PA", "DT", "KP"};
        String typeDocumentInput = promptInputChoice(form, typeDocument + typeDocumentHints + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, allowedValues);
        // Upper-cased after validation; an empty optional answer stays "".
        return typeDocumentInput.toUpperCase();
    }

    /**
     * Returns null for ZUS and US; otherwise optional free text, upper-cased, and "" when skipped.
     */
    private static String promptIdDocumentNumber(PaymentForm form, OperationType operation, boolean recipient) throws CancelledException {
        if (operation == OperationType.ZUS || operation == OperationType.US) {
            return null;
        }
        String header = "";
        String dataType = recipient ? header + "Dane odbiorcy:\n" : header + "Dane klienta:\n";
        String idDocument = dataType + "Numer i seria dokumentu tożsamości" + "\n";
        boolean required = false;
        String idDocumentInput = promptInput(form, idDocument + (required ? " [WYMAGANE]" : " [NIEWYMAGANE]"), required, false, false);
        return idDocumentInput.toUpperCase();
    }

    /**
     * Required, digits only, and exactly ten characters since both bounds are 10: "123456789"
     * fails the minimum check and "12345678901" the maximum.
     */
    private static String promptTaxId(PaymentForm form) throws CancelledException {
        String taxIdQuestion = "NIP płatnika (bez znaków rozdzielających - kresek, spacji, itp.):\n";
        String input = promptInputWithLength(form, taxIdQuestion, true, true, false, 10, 10);
        return input;
    }

    /**
     * Required choice among P, R, 1 and 2; the prompt text describes each code.
     */
    private static String promptIdentifierType(PaymentForm form) throws CancelledException {
        String identifierTypeQuestion =
                "Typ identyfikatora uzupełniającego (wybierz identyfikator):\n";

        identifierTypeQuestion += "P - pole identifier musi zawierać poprawny formalnie numer PESEL / ";
        identifierTypeQuestion += "R - pole identifier musi zawierać poprawny formalnie numer REGON / ";
        identifierTypeQuestion += "1 - seria i numer dowodu osobistego / ";
        identifierTypeQuestion += "2 - seria i numer paszportu\n";

        String input = promptInputChoice(form, identifierTypeQuestion, true, new String[]{"P", "R", "1", "2"});
        return input.toUpperCase();
    }

    /**
     * Required free text with no digit, letter or length check, whatever identifier type was
     * chosen.
     */
    private static String promptIdentifierValue(PaymentForm form) throws CancelledException {
        String identifierValueQuestion =
                "Wartość identyfikatora uzupełniającego:\n";
        String input = promptInput(form, identifierValueQuestion, true, false, false);
        return input;
    }

    /**
     * Required choice among seven codes; the upper-cased code is then read by
     * promptDeclarationNumber and promptDecisionNumber.
     */
    private static String promptPaymentType(PaymentForm form) throws CancelledException {
        String paymentTypeQuestion =
                "Typ wpłaty (wybierz oznaczenie):\n";
        paymentTypeQuestion += "A - Dodatkowa opłata za błędy płatnika / D - Opłata dodatkowa /";
        paymentTypeQuestion += "E - Egzekucja /  M - Składka dłuższa niż 1 miesiąc / S - Składka za 1 miesiąc / T - Odroczenie terminu / U - Układ ratalny.";
        String input = promptInputChoice(form, paymentTypeQuestion, true, new String[]{"A", "D", "E", "M", "S", "T", "U"});
        return input.toUpperCase();
    }

    /**
     * Required, digits only, with both bounds 6, so exactly six digits pass; the digits themselves
     * are not examined further.
     */
    private static String promptDeclaration(PaymentForm form) throws CancelledException {
        String declarationQuestion =
                "Deklaracja:\n";
        declarationQuestion += "- pole to musi zawierać określenie roku i miesiąca zgodnie z formatem \"RRRRMM\", gdzie rok>1998.";
        String input = promptInputWithLength(form, declarationQuestion, true, true, false, 6, 6);
        return input;
    }

    /**
     * Always exactly two digits, since both bounds are 2. S, M and a null paymentType all take the
     * else branch and get the 01-89 hint; any other type gets the list of five values. Only the
     * hint changes, not the validation.
     */
    private static String promptDeclarationNumber(PaymentForm form, String paymentType) throws CancelledException {
        String declarationNumberQuestion =
                "Numer deklaracji:\n";
        if (paymentType != null && !paymentType.toUpperCase().equals("S") && !paymentType.toUpperCase().equals("M")) {
            declarationNumberQuestion += "pole to powinno przyjmować jedną z wartości: 01, 40, 51, 70, 80";
        } else {
            declarationNumberQuestion += "pole to musi przyjmować wartości z zakresu 01-89";
        }
        String input = promptInputWithLength(form, declarationNumberQuestion, true, true, false, 2, 2);
        return input;
    }

    /**
     * For S or M, in either case, no prompt is shown and "" is returned; a null or any other type
     * gets a required free-text prompt.
     */
    private static String promptDecisionNumber(PaymentForm form, String paymentType) throws CancelledException {
        String decisionNumberQuestion =
                "Numer decyzji/umowy/tytułu wykonawczego:\n";
        if (paymentType != null && (paymentType.toUpperCase().equals("S") || paymentType.toUpperCase().equals("M"))) {
            return "";
        }
        String input = promptInput(form, decisionNumberQuestion, true, false, false);
        return input;
    }

    /**
     * Required choice among six codes; the upper-cased result is handed to promptIdentifierLength.
     */
    private static String promptIdentifierKind(PaymentForm form) throws CancelledException {
        String identifierKindQuestion =
                "Typ identyfikatora. Przyjmuje wartości:\n";
        identifierKindQuestion += "N - NIP, / R - Regon, P - Pesel, / 1 - seria i numer dowodu osobistego, / 2 - seria i numer paszportu, / 3 - inny typ identyfikatora";
        String input = promptInputChoice(form, identifierKindQuestion, true, new String[]{"N", "R", "P", "1", "2", "3"});
        return input.toUpperCase();
    }

    /**
     * Returns the identifier value typed by the cashier, with a length set by the kind: N needs
     * exactly 10 characters, P exactly 11, R from 9 to 14. For 1, 2, 3 or a null kind both bounds
     * stay 0, which promptValidatedInput reads as no limit. No digits check is made for any kind.
     */
    private static String promptIdentifierLength(PaymentForm form, String identifierKind) throws CancelledException {
        String identifierFirstPart = "Zwartość identyfikatora:\n";
        int minLength = 0;
        int maxLength = 0;
        if (identifierKind != null) {
            if (identifierKind.toUpperCase().equals("N")) {
                minLength = 10;
                maxLength = 10;
            }
            if (identifierKind.toUpperCase().equals("P")) {
                minLength = 11;
                maxLength = 11;
            }
            if (identifierKind.toUpperCase().equals("R")) {
                minLength = 9;
                maxLength = 14;
            }
        }
        String input = promptInputWithLength(form, identifierFirstPart, true, false, false, minLength, maxLength);
        return input;
    }

    /**
     * Required choice from the fixed list below. Many symbols appear both with and without a
     * hyphen, so either spelling named in the question passes the exact comparison.
     */
    private static String promptFormSymbol(PaymentForm form) throws CancelledException {
        String identifierKindQuestion =
                "Symbol formularza lub płatności. Przyjmuje wartości: PIT37, VAT7, CIT2, AKC2A, CIT, VAT, AKC, GL, KP, PPE, PN, SD, PCC, OS, MANDATY, INNE.:\nUwaga: obie formy: PIT37 i PIT-37 są poprawne.";
        String[] allowedValuesFormSymbol = new String[]{
                "AKC-2", "AKC-3", "AKC-3", "AKC-4", "AKC-4A", "AKC-4B", "AKC-4C", "AKC-4D", "AKC-4E", "AKC-4F",
                "AKC-4H", "AKC-4I", "AKC-4J", "AKC-4K", "AKC-4L", "AKC-4M", "AKC-4N", "AKC-4ZH", "AKC-4ZO",
                "AKC-EN", "AKC-P", "AKC-PA", "AKC-ST", "AKC-STn", "AKC-U", "AKC-UA", "AKC-US", "AKC-WG", "AKC-WW",
                "AKC2", "AKC3", "AKC4", "AKC4A", "AKC4B", "AKC4C", "AKC4D", "AKC4E", "AKC4F", "AKC4H", "AKC4I",
                "AKC4J", "AKC4K", "AKC4L", "AKC4M", "AKC4N", "AKC4ZH", "AKC4ZO", "AKCEN", "AKCP", "AKCPA", "AKCST",
                "AKCSTn", "AKCU", "AKCUA", "AKCUS", "AKCWG", "AKCWW", "BGK",
                "CIT", "CIT-8", "CIT-8A", "CIT-8AB", "CIT-8B", "CIT-9R", "CIT-10Z", "CIT-11R", "CIT-14", "CIT-CFC",
                "CIT-NZ", "CIT6AR", "CIT6R", "CIT8", "CIT8A", "CIT8AB", "CIT8B", "CIT9R", "CIT10Z", "CIT11R", "CIT14",
                "DJB", "DSF-1", "FIN-1", "GHD-1", "GHD1", "GK", "GKP", "GRY",
                "KOP", "KP", "MANDATY", "MAN-JNG", "NBP", "OEG-1", "OEMIS", "OPR", "OPAL", "P-KOP", "PCC", "PCC-2",
                "PCC-3", "PCC2", "PIT", "PIT-28", "PIT-36", "PIT-36L", "PIT-36LS", "PIT-36S", "PIT-37", "PIT-38",
                "PIT-39", "PIT-4", "PIT-4R", "PIT-5", "PIT-5L", "PIT-7", "PIT-8AR", "PIT-CFC", "PIT-NZ", "PIT-NZS",
                "PIT28", "PIT36", "PIT36L", "PIT37", "PIT38", "PIT39", "PIT4", "PIT4R", "PIT5", "PIT5L", "PIT7", "PIT8AR", "PKOP",
                "POG-4", "POG-4A", "POG-4C", "POG-4D", "POG-4R", "POG-5", "POG-5A", "POG-5C", "POG-5D", "POG-P", "POG4", "POG4A",
                "POG4C", "POG4D", "POG4R", "POG5", "POG5A", "POG5C", "POG5D", "POGP", "POZDOCH", "POZOST.", "PPD", "PPE", "PPL",
                "PPW", "PT", "PU1", "PWS", "PWS-2", "SADAKC", "SADAKCW", "SADN", "SADNW", "SD",
                "VAP-1", "VAP1", "VAT-12", "VAT-14", "VAT-7", "VAT-7D", "VAT-7K", "VAT-8", "VAT-9M", "VAT12", "VAT14",
                "VAT7", "VAT7D", "VAT7K", "VAT8", "VAT9M", "VATIMP", "VAT-IN", "VATMOSS", "VAT-Z", "VCU-D", "VCN-D",
                "VIU-D", "VIN-D", "VU1", "VU2", "WKE", "WKP", "WNIBAN", "WOS", "WRD", "WRO", "WZD", "WZP",
                "WZP-1K", "WZP-1M", "WZP-1R", "WZP1K", "WZP1M", "WZP1R", "WZS", "WZS-1K", "WZS-1M", "WZS-1R", "WZS1K", "WZS1M",
                "WZS1R", "ZPZ"
        };
        String input = promptInputChoice(form, identifierKindQuestion, true, allowedValuesFormSymbol);
        return input.toUpperCase();
    }

    /**
     * Optional free text; an empty or cancelled answer returns "".
     */
    private static String promptLiabilityId(PaymentForm form) throws CancelledException {
        String identifierKindQuestion =
                "Identyfikacja zobowiązania (rodzaj dokumentu np. decyzja, tytuł wykonawczy, postanowienie): [NIEWYMAGANE]";
        String input = promptInput(form, identifierKindQuestion, false, false, false);
        return input;
    }

    /**
     * Required choice among seven period codes; the upper-cased result decides which of the
     * following six prompts are asked.
     */
    private static String promptPeriodType(PaymentForm form) throws CancelledException {
        String identifierKindQuestion =
                "Typ okresu, za który dokonywana jest płatność podatku. Przyjmuje wartości:\n";
        identifierKindQuestion += "R - rok (w formacie dwóch cyfr, np. 02 dla 2002), / P - półrocze, / K - kwartał, / M - miesiąc, / D - dekada, / J - dzień / 0 - (zero) brak okresu (dla należności niezwiązanych z okresem rozliczeniowym).";
        String input = promptInputChoice(form, identifierKindQuestion, true, new String[]{"R", "P", "K", "M", "D", "J", "0"});
        return input.toUpperCase();
    }

    /**
     * Asked for every period type except 0, including a null one, as exactly two digits.
     */
    private static String promptYear(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Rok (w formacie dwóch cyfr, np. 02 dla 2002):";
        if (periodType != null && periodType.toUpperCase().equals("0")) {
            return "";
        } else {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 2, 2);
            return result;
        }
    }

    /**
     * Asked only for P, as exactly one digit; every other type gets "".
     */
    private static String promptHalfYear(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Półrocze:";
        if (periodType != null && periodType.toUpperCase().equals("P")) {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 1, 1);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Asked only for K, as one or two digits.
     */
    private static String promptQuarter(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Kwartał (np. 03 - trzeci kwartał):";
        if (periodType != null && periodType.toUpperCase().equals("K")) {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 1, 2);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Asked for M, D and J, as one or two digits.
     */
    private static String promptMonth(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Miesiąc:";
        if (periodType != null &&
                (periodType.toUpperCase().equals("M") || periodType.toUpperCase().equals("D") || periodType.toUpperCase().equals("J"))) {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 1, 2);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Asked only for D, as one or two digits.
     */
    private static String promptDecade(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Dekada (10 dni):";
        if (periodType != null && periodType.toUpperCase().equals("D")) {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 1, 2);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Asked only for J, as one or two digits.
     */
    private static String promptDay(PaymentForm form, String periodType) throws CancelledException {
        String yearQuestion = "Dzień:";
        if (periodType != null && periodType.toUpperCase().equals("J")) {
            String result = promptInputWithLength(form, yearQuestion, true, true, false, 1, 2);
            return result;
        } else {
            return "";
        }
    }

    /**
     * Loops until the form returns OK with non-empty text, then hands back result.getAmount().
     * CANCEL throws CancelledException at once, so an amount is always required. An OK with empty
     * text shows the required-field error, pauses with StringUtils.sleep(2000) and asks again.
     */
    protected static Amount promptAmount(PaymentForm form, String title) throws CancelledException {
        while (true) {
            InputResult result = form.readAmount(title, false);
            if (result.getCode() == ResultCode.OK && result.getText().length() > 0) {
                return result.getAmount();
            }
            if (result.getCode() == ResultCode.CANCEL) {
                throw new CancelledException("Anulowano podczas podawania kwoty");
            }
            form.showError("Pole jest wymagane, podaj aby kontynuować operację");
            StringUtils.sleep(2000);
        }
    }

    /**
     * Free text with no length limits and no choice list; the zeros and null passed on switch
     * those checks off.
     */
    private static String promptInput(PaymentForm form, String questionLabel, boolean required, boolean digitsValidation, boolean lettersValidation) throws CancelledException {
        return promptValidatedInput(form, questionLabel, required, digitsValidation, lettersValidation, 0, 0, null);
    }

    /**
     * Adds length bounds; a bound of 0 is ignored, so (9, 0) means at least nine characters and no
     * maximum.
     */
    private static String promptInputWithLength(PaymentForm form, String questionLabel, boolean required, boolean digitsValidation, boolean lettersValidation, int minLength, int maxLength) throws CancelledException {
        return promptValidatedInput(form, questionLabel, required, digitsValidation, lettersValidation, minLength, maxLength, null);
    }

    /**
     * Choice prompt with no digit, letter or length checks, only membership in valuesChoice.
     */
    private static String promptInputChoice(PaymentForm form, String questionLabel, boolean required, String[] valuesChoice) throws CancelledException {
        return promptValidatedInput(form, questionLabel, required, false, false, 0, 0, valuesChoice);
    }

    /**
     * Reads text until it passes every enabled check or the prompt is abandoned. Non-empty OK text
     * is checked in a fixed order: digits, letters, minimum length, maximum length, then the
     * choice list, and only the first failure is shown before asking again. For empty OK text or
     * CANCEL, a required field either throws on CANCEL or shows an error and asks again, while an
     * optional one returns "".
     */
    private static String promptValidatedInput(PaymentForm form,
                                               String questionLabel,
                                               boolean required,
                                               boolean digitsValidation,
                                               boolean lettersValidation,
                                               int minLength,
                                               int maxLength,
                                               String[] allowedChoice) throws CancelledException {
        while (true) {
            InputResult result = form.readInput(questionLabel, false);
            String value;
            if (result.getCode() == ResultCode.OK && result.getText().length() > 0) {
                value = result.getText();
                // The first failing check wins: with the digits flag and a minimum of 10, "12ab"
                // reports the digits error, not the length one.
                if (!value.matches(StringUtils.DIGITS) && digitsValidation) {
                    form.showError("Pole powinno zawierać tylko cyfry");
                    StringUtils.sleep(2000);
                } else if (!value.matches(StringUtils.LETTERS) && lettersValidation) {
                    form.showError("Pole powinno zawierać tylko litery, spacje, myślnik");
                    StringUtils.sleep(2000);
                } else if (minLength != 0 && (value.length() < minLength)) {
                    form.showError("Pole powinno zawierać przynajmniej " + minLength + " znaków");
                    StringUtils.sleep(2000);
                } else if (maxLength != 0 && value.length() > maxLength) {
                    form.showError("Pole powinno zawierać maksymalnie " + maxLength + " znaków");
                    StringUtils.sleep(2000);
                } else if (allowedChoice != null && allowedChoice.length > 0 && !Arrays.asList(allowedChoice).contains(value)) {
                    form.showError("Wpisane dane nie są z dopuszczalnego zakresu");
                    StringUtils.sleep(2000);
                } else {
                    return value;
                }
                // After any rejected value, the cancel and empty handling below is skipped and the
                // prompt is shown again.
                continue;
            }
            // Reached only for CANCEL or for OK with empty text.
            if (result.getCode() == ResultCode.CANCEL && required) {
                throw new CancelledException("Anulowano podczas podawania wymaganego parametru");
            }
            if (required) {
                form.showError("Pole jest wymagane, podaj aby kontynuować operację");
                StringUtils.sleep(2000);
            } else {
                // An optional field always yields "", never null, whether it was skipped or
                // cancelled.
                value = "";
                return value;
            }
        }
    }

    /**
     * Reads a bank account until it is valid or cancelled. Hyphens are removed first; the rest
     * must match StringUtils.DIGITS and be at least 26 characters long, with no upper limit. The
     * number is returned without its hyphens. CANCEL throws CancelledException, and OK with empty
     * text shows the required-field error and asks again.
     */
    protected static String readAccountNumber(PaymentForm form, String prompt) throws CancelledException {
        while (true) {
            InputResult result = form.readAccount(prompt);
            if (result.getCode() == ResultCode.OK && result.getText().length() > 0) {
                String accountNumber = result.getText().replaceAll("-", "");
                if (!accountNumber.matches(StringUtils.DIGITS)) {
                    form.showError("Pole powinno zawierać tylko cyfry");
                    StringUtils.sleep(2000);
                    continue;
                }
                if (accountNumber.length() < 26) {
                    form.showError("Numer rachunku za krótki");
                    StringUtils.sleep(2000);
                    continue;
                }
                return accountNumber;
            }
            if (result.getCode() == ResultCode.CANCEL) {
                throw new CancelledException("Anulowano podczas podawania numeru rachunku");
            }
            form.showError("Pole jest wymagane, podaj aby kontynuować operację");
            StringUtils.sleep(2000);
        }
    }

    /**
     * Lays out the confirmation at lineWidth. The detailed flag picks the heading for the customer
     * or the merchant and, for EnergyRecharge only, adds the real charge code. The body differs
     * per operation type, and an operation outside the five branches gets only the heading,
     * transaction id and closing text. The closing notice and complaint contacts follow every
     * branch.
     */
    public static List<String> buildFullReceiptLines(Receipt receipt, int lineWidth, boolean detailed) {
        PaymentDetails details = receipt.getDetails();
        OperationType operation = receipt.getOperationType();
        // A single space rather than "", so each spacer line is non-empty.
        String emptyLine = new String(" ");
        List<String> lines = new ArrayList<>();
        lines.addAll(formatWrappedLines(lineWidth, "Fintra S.A.", true, true));
        lines.add(emptyLine);
        lines.addAll(formatWrappedLines(lineWidth, "Potwierdzenie", true, true));
        if (detailed) {
            lines.addAll(formatWrappedLines(lineWidth, "dla klienta", true, true));
        } else {
            lines.addAll(formatWrappedLines(lineWidth, "dla sprzedawcy", true, true));
        }
        lines.add(emptyLine);
        // Passed with wordByWord false, so the text is cut by StringUtils.splitEvery instead of at
        // word boundaries.
        lines.addAll(formatWrappedLines(lineWidth, "Ident. transakcji " + details.getField("paymentId"), false, false));
        lines.add(emptyLine);
        if (operation == OperationType.BillPayment || operation == OperationType.ExpressBillPayment) {
            lines.addAll(formatWrappedLines(lineWidth, "Wystawca: " + details.getField("issuerFullData", "name"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Kod kreskowy: " + details.getField("code"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            // Amount and fee use label-value lines so that, when they fit, both sit on one line
            // with the label padded; the total comes from details.getTotal() formatted with
            // "0.00", not from a text field.
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Zapłacono", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.EnergyRecharge) {
            lines.addAll(formatWrappedLines(lineWidth, "Wystawca: " + details.getField("issuerFullData", "name"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Kod kreskowy: " + details.getField("code"), false, false));
            // The energy fields are read with getOptionalField, unlike the issuer, subject and
            // code above.
            lines.addAll(formatWrappedLines(lineWidth, "Data generacji kodu: " + details.getOptionalField("GenerationDate"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Nr licznika: " + details.getOptionalField("CounterNo"), false, true));

            // Only the detailed version carries the charge code; the other version omits the whole
            // block.
            if (detailed) {
                lines.add(emptyLine);
                lines.addAll(formatWrappedLines(lineWidth, "Kod doładowujący:", true, true));
                lines.addAll(formatWrappedLines(lineWidth, receipt.getChargeCode(), true, false));
            }

            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Deklarowana kwota:", details.getOptionalField("declaredAmount0") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  Taryfa 1:", details.getOptionalField("KWh1") + " kWh"));
            lines.addAll(formatLabelValueLines(lineWidth, "  Energia:", details.getOptionalField("Energy1") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "Przesył zm.:", details.getOptionalField("VariableTransferAmount1") + " zł"));

            lines.add(emptyLine);
            // The second tariff block is printed when Energy2 is set and not "0.00", or KWh2 is
            // set and not "0". Example: Energy2 "" with KWh2 "0" skips it; Energy2 "12.50" shows
            // it whatever KWh2 holds.
            if (!(details.getOptionalField("Energy2").isEmpty() || details.getOptionalField("Energy2").equals("0.00"))
                    || !(details.getOptionalField("KWh2").isEmpty() || details.getOptionalField("KWh2").equals("0"))) {
                String declaredAmountFormatted = details.getOptionalField("declaredAmount1") + " zł";
                lines.addAll(formatLabelValueLines(lineWidth, ("Deklarowana kwota:"), declaredAmountFormatted));
                lines.addAll(formatLabelValueLines(lineWidth, ("  Taryfa 2:"), details.getOptionalField("KWh2") + " kWh"));
                lines.addAll(formatLabelValueLines(lineWidth, "  Energia:", details.getOptionalField("Energy2") + " zł"));
                lines.addAll(formatLabelValueLines(lineWidth, "Przesył zm.:", details.getOptionalField("VariableTransferAmount2") + " zł"));
                lines.add(emptyLine);
            }
            lines.addAll(formatLabelValueLines(lineWidth, "Przesył st.:", details.getOptionalField("ConstantTransferAmount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "Opł. stała:", details.getOptionalField("ConstantFee") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "+ Prowizja:", details.getField("clientFee") + " zł"));

            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Zapłacono", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment) {
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            // The "\n" inside the joined address depends on StringUtils.splitToLines to break the
            // line there. The flat number is added after a "/" only when it is non-empty.
            lines.addAll(formatWrappedLines(lineWidth,
                    details.getField("issuerFullData", "street") + " " +
                            details.getField("issuerFullData", "houseNumber") +
                            (details.getField("issuerFullData", "flatNumber").length() == 0 ? "" :
                                    "/" + details.getField("issuerFullData", "flatNumber")) + "\n" +
                            details.getField("issuerFullData", "postCode") + " " +
                            details.getField("issuerFullData", "city"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Zapłacono", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.ZUS) {
            // The title is fixed text here, and the subject follows on its own lines, cut without
            // word breaks.
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + "Płatność ZUS", false, true));
            lines.addAll(formatWrappedLines(lineWidth, details.getField("subject"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Zapłacono", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.US) {
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + "Płatność US", false, true));
            lines.addAll(formatWrappedLines(lineWidth, details.getField("subject"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Zapłacono", details.getTotal().format("0.00") + " zł"));
        }
        // Common closing: a blank line, the statement that the confirmation proves payment, the
        // service notice naming receipt.getOperatorName(), and the complaint contacts.
        lines.add(emptyLine);

        lines.addAll(formatWrappedLines(lineWidth, "Potwierdzenie jest dowodem zapłaty", true, true));
        lines.add(emptyLine);
        // Centered and word-wrapped, so the long notice spreads over as many lines as lineWidth
        // requires.
        lines.addAll(formatWrappedLines(lineWidth,
                                        "Usługa świadczona jest przez " + receipt.getOperatorName() +
                " w imieniu i na rzecz Fintra S.A. z siedzibą w Przykładowie przy ul. Testowej 1 wpisanym do rejestru KNF pod numerem IP00/0000. " +
                "Klientowi przysługuje prawo złożenia reklamacji lub skargi na proces realizacji usługi do instytucji płatniczej - Fintra SA. " +
                "Procedury opisane są w Regulaminie Świadczenia Usługi Płatniczej dostępnym na stronie internetowej www.fintra.example lub w placówce.",
                                        true,
                                        true));
        lines.add(emptyLine);
        lines.addAll(formatWrappedLines(lineWidth, "Reklamacje:", false, true));
        lines.addAll(formatWrappedLines(lineWidth, "tel. 500000000", false, true));
        lines.addAll(formatWrappedLines(lineWidth, "email. reklamacje@fintra.example", false, true));
        return lines;
    }

    /**
     * Lays out the summary shown before payment. It follows the same per-operation bodies as
     * buildFullReceiptLines but has no confirmation heading, labels the total "Do zapłacenia"
     * instead of "Zapłacono", always masks the charge code, and ends without the closing notice.
     */
    public static List<String> buildPaymentPreviewLines(Receipt receipt, int lineWidth) {
        PaymentDetails details = receipt.getDetails();
        OperationType operation = receipt.getOperationType();
        String emptyLine = new String(" ");
        List<String> lines = new ArrayList<>();
        lines.addAll(formatWrappedLines(lineWidth, "Fintra S.A.", true, true));
        lines.add(emptyLine);
        lines.addAll(formatWrappedLines(lineWidth, "Ident. transakcji " + details.getField("paymentId"), false, false));
        lines.add(emptyLine);
        if (operation == OperationType.BillPayment || operation == OperationType.ExpressBillPayment) {
            lines.addAll(formatWrappedLines(lineWidth, "Wystawca: " + details.getField("issuerFullData", "name"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Kod kreskowy: " + details.getField("code"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Do zapłacenia", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.EnergyRecharge) {
            lines.addAll(formatWrappedLines(lineWidth, "Wystawca: " + details.getField("issuerFullData", "name"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Kod kreskowy: " + details.getField("code"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Data generacji kodu: " + details.getOptionalField("GenerationDate"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Nr licznika: " + details.getOptionalField("CounterNo"), false, true));

            // the recharge code is masked before payment
            lines.add(emptyLine);
            lines.addAll(formatWrappedLines(lineWidth, "Kod doładowujący:", true, true));
            lines.addAll(formatWrappedLines(lineWidth, "XXXXXXXXXXXXXXXXXXX", true, false));

            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Deklarowana kwota:", details.getOptionalField("declaredAmount0") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  Taryfa 1:", details.getOptionalField("KWh1") + " kWh"));
            lines.addAll(formatLabelValueLines(lineWidth, "  Energia:", details.getOptionalField("Energy1") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "Przesył zm.:", details.getOptionalField("VariableTransferAmount1") + " zł"));

            lines.add(emptyLine);
            // Same rule as the confirmation for showing the second tariff, so the preview and the
            // printout list the same tariff blocks.
            if (!(details.getOptionalField("Energy2").isEmpty() || details.getOptionalField("Energy2").equals("0.00"))
                    || !(details.getOptionalField("KWh2").isEmpty() || details.getOptionalField("KWh2").equals("0"))) {
                String declaredAmountFormatted = details.getOptionalField("declaredAmount1") + " zł";
                lines.addAll(formatLabelValueLines(lineWidth, ("Deklarowana kwota:"), declaredAmountFormatted));
                lines.addAll(formatLabelValueLines(lineWidth, ("  Taryfa 2:"), details.getOptionalField("KWh2") + " kWh"));
                lines.addAll(formatLabelValueLines(lineWidth, "  Energia:", details.getOptionalField("Energy2") + " zł"));
                lines.addAll(formatLabelValueLines(lineWidth, "Przesył zm.:", details.getOptionalField("VariableTransferAmount2") + " zł"));
                lines.add(emptyLine);
            }
            lines.addAll(formatLabelValueLines(lineWidth, "Przesył st.:", details.getOptionalField("ConstantTransferAmount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "Opł. stała:", details.getOptionalField("ConstantFee") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "+ Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Do zapłacenia", details.getTotal().format("0.00") + " zł"));

        } else if (operation == OperationType.CustomPayment || operation == OperationType.ExpressPayment) {
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + details.getField("subject"), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            lines.addAll(formatWrappedLines(lineWidth,
                    details.getField("issuerFullData", "street") + " " +
                            details.getField("issuerFullData", "houseNumber") +
                            (details.getField("issuerFullData", "flatNumber").length() == 0 ? "" :
                                    "/" + details.getField("issuerFullData", "flatNumber")) + "\n" +
                            details.getField("issuerFullData", "postCode") + " " +
                            details.getField("issuerFullData", "city"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Do zapłacenia", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.ZUS) {
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + "Płatność ZUS", false, true));
            lines.addAll(formatWrappedLines(lineWidth, details.getField("subject"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Do zapłacenia", details.getTotal().format("0.00") + " zł"));
        } else if (operation == OperationType.US) {
            lines.addAll(formatWrappedLines(lineWidth, "Tytuł: " + "Płatność US", false, true));
            lines.addAll(formatWrappedLines(lineWidth, details.getField("subject"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Konto bankowe: " + details.getField("bankAccount"), false, false));
            lines.addAll(formatWrappedLines(lineWidth, "Nadawca: " + receipt.getSenderName(), false, true));
            lines.addAll(formatWrappedLines(lineWidth, "Odbiorca: " + details.getField("issuerFullData", "name"), false, true));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "    Kwota:", details.getField("amounts", "Amount") + " zł"));
            lines.addAll(formatLabelValueLines(lineWidth, "  + Prowizja:", details.getField("clientFee") + " zł"));
            lines.add(emptyLine);
            lines.addAll(formatLabelValueLines(lineWidth, "Do zapłacenia", details.getTotal().format("0.00") + " zł"));
        }
        return lines;
    }

    /**
     * Splits text for lineWidth, by words with StringUtils.splitToLines when wordByWord is set and
     * with StringUtils.splitEvery otherwise. When centered, each piece goes through
     * StringUtils.padLine at lineWidth; otherwise pieces are added as they come.
     */
    private static List<String> formatWrappedLines(int lineWidth, String text, boolean centered, boolean wordByWord) {
        List<String> result = new ArrayList<>();
        String[] lines;
        if (wordByWord) {
            lines = StringUtils.splitToLines(text, lineWidth);
        } else {
            lines = StringUtils.splitEvery(text, lineWidth);
        }

        for (String line : lines) {
            if (centered) {
                String textLine = StringUtils.padLine(line, lineWidth, ' ');
                result.add(textLine);
            } else {
                result.add(line);
            }
        }
        return result;
    }

    /**
     * Puts label and value on one line when their lengths together fit in lineWidth, with the
     * label padded by StringUtils.pad to lineWidth minus the value's length and the value
     * appended. Otherwise the label and the value each get their own lines, cut by splitEvery.
     * Example: width 32, "    Kwota:" (10 characters) and "12.50 zł" (8) total 18, so the label is
     * padded to 24 and the value follows.
     */
    private static List<String> formatLabelValueLines(int lineWidth, String label, String value) {
        List<String> result = new ArrayList<>();
        if (label.length() + value.length() > lineWidth) {
            result.addAll(formatWrappedLines(lineWidth, label, false, false));
            result.addAll(formatWrappedLines(lineWidth, value, false, false));
        } else {
            // In this branch value.length() is already at most lineWidth, because label and value
            // together fit.
            String fittedValue = StringUtils.truncate(value, lineWidth);
            String formattedLabel = StringUtils.pad(label, lineWidth - fittedValue.length(), lineWidth - fittedValue.length(), ' ');
            String finalFormat = formattedLabel + fittedValue;
            result.add(finalFormat);
        }
        return result;
    }


    // The bill service's own form, receipt, printer and answer codes: the program's PaymentForm,
    // Receipt and Printer and the status ResultCode are other things under the same names, so
    // these are declared here, where the bill service uses them.

    /** The prompts of the bill service on the cashier's screen. */
    public interface PaymentForm {

        /** Scanning a barcode into the prompt is expected (on) or not (off). */
        void setScanMode(boolean on);

        /**
         * promptValidatedInput reads the code and text of the result, treating OK with empty text
         * like a skipped field. Every call here passes masked as false.
         */
        InputResult readInput(String question, boolean masked);

        /** OK with the amount typed (the text "" when none could be read), or CANCEL. */
        InputResult readAmount(String title, boolean masked);

        /**
         * Its text may contain hyphens, which readAccountNumber removes before validating.
         */
        InputResult readAccount(String prompt);

        /** OK or CANCEL. */
        InputResult askQuestion(String question);

        /**
         * Shows validation and required-field messages; each call from the prompts is followed by
         * StringUtils.sleep(2000) before the next prompt.
         */
        void showError(String message);
    }

    /** A bill payment as its confirmation is printed. */
    public interface Receipt {

        /** Whether it is paid, so that its confirmation can be printed. */
        boolean isPrintable();

        /** The customer's confirmation, in lines of the width. */
        String[] getOriginalLines(int lineWidth);

        /** The merchant's copy, in lines of the width. */
        String[] getCopyLines(int lineWidth);

        /**
         * Supplies every field, optional field, range and total used by promptAmountRanges and by
         * the line builders.
         */
        PaymentDetails getDetails();

        /**
         * Chooses which body buildFullReceiptLines and buildPaymentPreviewLines lay out.
         */
        OperationType getOperationType();

        /**
         * Printed after "Nadawca:" for CustomPayment, ExpressPayment, ZUS and US.
         */
        String getSenderName();

        /** Who provides the service at the till. */
        String getOperatorName();

        /** The recharge code an energy recharge gives once paid. */
        String getChargeCode();
    }

    /** The printer of the confirmations. */
    public interface Printer {

        /**
         * Passed to the receipt so its original and copy lines are built at the printer's width.
         */
        int getLineWidth();

        /** Prints the lines (with the printer's template of the name, null for none). */
        void printLines(String[] lines, String templateName) throws Exception;
    }

    /** The cashier's answer to a prompt. */
    public enum ResultCode {
        /**
         * The only code under which promptAmount, promptValidatedInput and readAccountNumber
         * accept text.
         */
        OK,
        /**
         * Makes required prompts throw CancelledException; in promptClientData any code other than
         * this one counts as yes.
         */
        CANCEL
    }
}
