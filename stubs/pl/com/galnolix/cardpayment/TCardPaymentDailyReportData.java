// Stand-in for the maker's card-payment library: the day-end report of a terminal (its merchant
// and terminal ids, the transactions of the batch), saved as XML and printed.
package pl.com.galnolix.cardpayment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.Amount;
import unnamed.Amounts;
import unnamed.DateFormatter;
import unnamed.ReceiptLine;

public class TCardPaymentDailyReportData {

    public enum TransactionType {
        SALE, SALE_CANCEL, REFUND, UNKNOWN
    }

    /** One transaction of the report. */
    public static class TDailyReportTransaction {

        private String cardNumber = "";
        private String cardName = "";
        private String transactionNumber = "";
        private String authorizationCode = "";
        private String currencyName = "";
        private DateFormatter date;
        private TransactionType type = TransactionType.UNKNOWN;
        private Amount amount = Amounts.ZERO;
        private Amount cashback = Amounts.ZERO;

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setTransactionNumber(String transactionNumber) {
            this.transactionNumber = transactionNumber;
        }

        public void setAuthorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public void setDate(DateFormatter date) {
            this.date = date;
        }

        public void setType(TransactionType type) {
            this.type = type;
        }

        public void setAmount(Amount amount) {
            this.amount = amount;
        }

        public void setCashback(Amount cashback) {
            this.cashback = cashback;
        }
    }

    /** The report as the printer prints it. */
    public static class TEFTDailyReportPrintableData {

        private final ReceiptLine[] lines;

        TEFTDailyReportPrintableData(ReceiptLine[] lines) {
            this.lines = lines;
        }

        public ReceiptLine[] getLines() {
            return lines;
        }
    }

    private final String title;
    private final List<TDailyReportTransaction> transactions = new ArrayList<>();
    private DateFormatter date;
    private String mid = "";
    private String tid = "";
    private String receiptBegin = "";
    private String receiptEnd = "";

    public TCardPaymentDailyReportData(String title) {
        this.title = title;
    }

    public void setDate(DateFormatter date) {
        this.date = date;
    }

    public void setMID(String mid) {
        this.mid = mid;
    }

    public void setTID(String tid) {
        this.tid = tid;
    }

    public void setReceiptBegin(String receiptBegin) {
        this.receiptBegin = receiptBegin;
    }

    public void setReceiptEnd(String receiptEnd) {
        this.receiptEnd = receiptEnd;
    }

    public void addTransaction(TDailyReportTransaction transaction) {
        transactions.add(transaction);
    }

    /** Writes the report as XML to the file of the path (its folder made when missing). */
    public void saveXML(String path) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<DailyReport date=\"").append(date == null ? "" : date.format("yyyy-MM-dd HH:mm:ss"))
                .append("\" MID=\"").append(escape(mid)).append("\" TID=\"").append(escape(tid)).append("\">\n");
        for (TDailyReportTransaction t : transactions) {
            xml.append("  <Transaction type=\"").append(t.type).append("\" number=\"").append(escape(t.transactionNumber))
                    .append("\" card=\"").append(escape(t.cardNumber)).append("\" cardName=\"").append(escape(t.cardName))
                    .append("\" authorizationCode=\"").append(escape(t.authorizationCode)).append("\" amount=\"")
                    .append(t.amount.format("0.00")).append("\" cashback=\"").append(t.cashback.format("0.00"))
                    .append("\" currency=\"").append(escape(t.currencyName)).append("\"/>\n");
        }
        xml.append("</DailyReport>\n");
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.writeString(file.toPath(), xml, StandardCharsets.UTF_8);
    }

    public TEFTDailyReportPrintableData getAsPrintableData() {
        List<ReceiptLine> lines = new ArrayList<>();
        lines.add(new ReceiptLine(title, true, true));
        lines.add(new ReceiptLine("RAPORT ZAMKNIĘCIA DNIA", true, true));
        lines.add(new ReceiptLine(date == null ? "" : date.format("yyyy-MM-dd HH:mm:ss"), false, false));
        lines.add(new ReceiptLine("MID: " + mid + "  TID: " + tid, false, false));
        if (!receiptBegin.isEmpty()) {
            lines.add(new ReceiptLine("Pokwitowania: " + receiptBegin + " - " + receiptEnd, false, false));
        }
        Amount total = Amounts.ZERO;
        for (TDailyReportTransaction t : transactions) {
            lines.add(new ReceiptLine(t.type + " " + t.transactionNumber + " " + t.cardName + " " + t.cardNumber + " "
                    + t.amount.format("0.00") + " " + t.currencyName, false, false));
            total = t.type == TransactionType.SALE ? total.add(t.amount) : t.type == TransactionType.UNKNOWN ? total : total.subtract(t.amount);
        }
        lines.add(new ReceiptLine("Transakcji: " + transactions.size() + "  Razem: " + total.format("0.00"), true, true));
        return new TEFTDailyReportPrintableData(lines.toArray(new ReceiptLine[0]));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
