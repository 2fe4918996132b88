package unnamed;

import java.util.Arrays;
import java.util.UUID;

import pl.com.galnolix.cardpayment.TTag;

public class FleetMessages {

    // --- Pakiety ---

    protected static ProtocolPacket buildStartTransactionPacket(Amount amount, UUID guid) {
        byte[] bArr = StringUtils.hexToBytes(guid.toString().toUpperCase().replaceAll("-", ""));
        return new ProtocolPacket(PacketOperation.op01StartApplication, "00",
                TTag.createBCDIValue((byte) 223, (byte) 225, 1, 2),
                TTag.createBCDValue((byte) 223, (byte) 226, amount, 4, false),
                TTag.createStringB((byte) 223, (byte) 176, bArr));
    }

    protected static ProtocolPacket buildResumePacket(UUID guid) {
        return new ProtocolPacket(PacketOperation.op01StartApplication, "00",
                TTag.createBCDIValue((byte) 223, (byte) 225, 71, 2),
                TTag.createStringB((byte) 223, (byte) 176, StringUtils.hexToBytes(guid.toString().replaceAll("-", ""))));
    }

    protected static ProtocolPacket buildDialogResultPacket(boolean ok, int dialogKind, byte[] data, String response) {
        return new ProtocolPacket(PacketOperation.op71CashierDialogResult, ok ? "00" : "01", TTag.createBCDIValue((byte) 223, (byte) 90, dialogKind, 1), TTag.createStringB((byte) 223, (byte) 91, data), TTag.createStringB((byte) 223, (byte) 4, response.getBytes()));
    }

    // --- Parsowanie ---

    protected static byte[] getBytesField(ProtocolPacket packet, int i) {
        String tmp = "";
        for (TTag t : packet.getTags()) {
            if (t.getField() == i) {
                tmp = t.getValueAsN();
                break;
            }
        }
        return StringUtils.hexToBytes(tmp);
    }

    protected static int getIntField(ProtocolPacket packet, int i) {
        int tmp = 0;
        for (TTag t : packet.getTags()) {
            if (t.getField() == i) {
                tmp = t.getValueAsBCDI();
                break;
            }
        }
        return tmp;
    }

    protected static String getStringField(ProtocolPacket packet, int i) {
        String tmp = "";
        for (TTag t : packet.getTags()) {
            if (t.getField() == i) {
                tmp = t.getValueAsAN();
                break;
            }
        }
        return tmp;
    }

    // --- Diagnostyka ---

    protected static String describeProgress(String data) {
        int code = StringUtils.parseIntOrDefault(data, 9999);
        String message;
        switch (code) {
            case 0: message = "Analiza pakietu."; break;
            case 1: message = "Uruchomienie aplikacji i oczekiwanie na odczyt karty."; break;
            case 2: message = "Oczekiwanie na wprowadzenie kodu PIN."; break;
            case 3: message = "Oczekiwanie na kolejne rozkazy z Systemu Kasowego."; break;
            case 4: message = "Oczekiwanie na wprowadzenie danych."; break;
            case 5: message = "Oczekiwanie na usuni" + "\u0119" + "cie karty z czytnika."; break;
            case 6: message = "Drukowanie odcinka."; break;
            case 7: message = "Oczekiwanie na wprowadzenie kodu autoryzacji VOICE."; break;
            default:
                message = (code < 10 || code > 19) ? "Przetwarzanie (kod " + code + ")" : "Kolejna pr" + "\u00F3" + "ba " + "\u0142" + "\u0105" + "czenia z hostem (" + (code - 10) + ").";
                break;
        }
        return message;
    }

    public static String describeProductCode(int i) {
        String name;

        switch (i) {
            case 29: name = "Serwis (us" + "\u0142" + "uga dla pojazdu na stacji paliw)"; break;
            case 109: name = "Biopaliwo"; break;
            case 131: name = "Premium Diesel"; break;
            case 336: name = "Cz" + "\u0119" + "" + "\u015B" + "ci zamienne (nabyte w warsztacie)"; break;
            case 337: name = "Us" + "\u0142" + "ugi celne"; break;
            case 501: name = "Diesel"; break;
            case 505: name = "Euro 95 (Super)"; break;
            case 507: name = "Euro 98 (Super+)"; break;
            case 512: name = "LPG"; break;
            case 516: name = "AdBlue (z dystrybutora) 8% VAT"; break;
            case 517: name = "AdBlue (w kanistrach) 8% VAT"; break;
            case 523: name = "Olej silnikowy"; break;
            case 526: name = "Mycie"; break;
            case 527: name = "Akcesoria 23% VAT"; break;
            case 528: name = "Parking"; break;
            case 536: name = "Warsztat (naprawa w warsztacie)"; break;
            case 537: name = "CNG/LNG"; break;
            case 540: name = "Czyszczenie samoch" + "\u00F3" + "d" + "\u00F3" + "w osobowych"; break;
            case 541: name = "Czyszczenie samoch" + "\u00F3" + "d" + "\u00F3" + "w ci" + "\u0119" + "" + "\u017C" + "arowych"; break;
            case 542: name = "Oleje i smary"; break;
            case 544: name = "Akcesoria 5% VAT"; break;
            case 545: name = "Akcesoria 8% VAT"; break;
            case 703: name = "Paliwo mix"; break;
            case 711: name = "Biodiesel 50"; break;
            case 713: name = "CNG"; break;
            case 718: name = "Biodiesel 100"; break;
            case 720: name = "LNG"; break;
            case 721: name = "Biodiesel 30"; break;
            case 723: name = "Biodiesel 70"; break;
            case 724: name = "Olej opa" + "\u0142" + "owy"; break;
            case 725: name = "Biodiesel 75"; break;
            case 728: name = "Truck diesel"; break;
            case 730: name = "Euro 95 premium"; break;
            case 732: name = "Euro 98 premium"; break;
            case 733: name = "Red Diesel"; break;
            case 735: name = "Euro 91"; break;
            case 742: name = "Bioetanol"; break;
            case 748: name = "Euro 100"; break;
            case 764: name = "P" + "\u0142" + "yn ch" + "\u0142" + "odniczy"; break;
            case 796: name = "Olej przek" + "\u0142" + "adniowy"; break;
            default: name = "Nierozponany kod produktu (" + i + ")"; break;
        }
        return name;
    }

    protected static String describeError(String data) {
        int code = StringUtils.parseIntOrDefault(data, 9999);
        String message;
        switch (code) {
            case 0: message = "Transakcja zako" + "\u0144" + "czona poprawnie."; break;
            case 1: message = "B" + "\u0142" + "" + "\u0105" + "d odczytu karty."; break;
            case 2: message = "B" + "\u0142" + "" + "\u0119" + "dny PIN."; break;
            case 3: message = "Inny b" + "\u0142" + "" + "\u0105" + "d."; break;
            case 4: message = "Transakcja przerwana przez u" + "\u017C" + "ytkownika."; break;
            case 5: message = "Karta nieobs" + "\u0142" + "ugiwana."; break;
            case 8: message = "Transakcja odrzucona przez host autoryzacyjny."; break;
            case 9: message = "Transakcja odrzucona przez host autoryzacyjny" + " \u2013 " + "brak produktu."; break;
            case 10: message = "Brak produktu na terminalu."; break;
            case 11: message = "Transakcja przerwana z powodu wprowadzenia karty pami" + "\u0119" + "ciowej przez u" + "\u017C" + "ytkownika."; break;
            case 70: message = "Nierozliczone transakcje preautoryzcji w dzienniku aplikacji (domknij b" + "\u0105" + "d" + "\u017A" + " uniewa" + "\u017C" + "nij)."; break;
            case 71: message = "Brak rekordu w dzienniku aplikacji flotowej."; break;
            case 99: message = "Niepoprawny komunikat z systemu kasowego (b" + "\u0142" + "" + "\u0119" + "dny format, niepoprawne warto" + "\u015B" + "ci p" + "\u00F3" + "l itd.)."; break;
            default: message = "Nierozponany kod b" + "\u0142" + "" + "\u0119" + "du (" + code + ")."; break;
        }
        return message;
    }

    protected static String formatForLog(byte[] bArr, boolean outbound) {
        String direction = outbound ? " -> " : " <- ";
        return new String(direction + new String(bArr).replaceAll("\u0002", "[STX]").replaceAll("\u0003", "[ETX]").replaceAll("\u0006", "[ACK]").replaceAll("\r", "[CR]").replaceAll("\n", "[LF]").replaceAll("\u0015", "[NAK]").replaceAll("\u001b", "[ESC]").replaceAll("\u001c", "[FS]").replaceAll("\u001f", "[US]"));
    }

    // --- Walidacja ---

    protected static void checkUnsupportedProducts(ProtocolPacket packet, ProductListBuilder builder) throws PacketException {
        if (StringUtils.parseIntOrDefault(packet.getData(), 0) != 9) {
            return;
        }
        String tmp = getStringField(packet, 57228);
        if (tmp == null || tmp.length() == 0) {
            return;
        }
        String tmp2 = "Operacja odrzucona. Produkty niewspierane przez kart" + "\u0119" + ":\n";
        String[] h = StringUtils.splitEvery(tmp, 3);
        for (ProductLine line : builder.getProducts()) {
            int code = line.getCode();
            boolean found = false;
            for (String val : h) {
                if (StringUtils.parseIntOrDefault(val, -1) == code) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                tmp2 = tmp2 + line.getProductName() + " [" + describeProductCode(code) + "]\n";
            }
        }
        if (tmp2.endsWith(",")) {
            tmp2 = tmp2.substring(0, tmp2.length() - 1) + ".";
        }
        throw new PacketException(tmp2 + "Usu" + "\u0144" + " podane produkty i powt" + "\u00F3" + "rz operacj" + "\u0119" + ".");
    }

    protected static void verifyTransactionGuid(ProtocolPacket packet, UUID guid) throws PacketException {
        byte[] tmp = getBytesField(packet, 57264);
        byte[] expected = StringUtils.hexToBytes(guid.toString().toUpperCase().replaceAll("-", ""));
        if (tmp == null || tmp.length == 0) {
            throw new PacketException("Terminal nie przys" + "\u0142" + "a" + "\u0142" + " GUID transakcji.");
        }
        if (!Arrays.equals(tmp, expected)) {
            throw new PacketException("Terminal przysy" + "\u0142" + "a potwierdzenie innej transakcji.");
        }
    }

    protected static void checkResult(ProtocolPacket packet) throws PacketException {
        int result = StringUtils.parseIntOrDefault(packet.getData(), 9999);
        if (result == 0) {
            return;
        }
        String message = describeError(packet.getData());
        String extra = getStringField(packet, 57255);
        if (extra != null && extra.length() > 0) {
            message = message + "\n[" + extra + "]";
        }
        throw new PacketException(message);
    }

    // --- Flota ---

    protected static String cardTypes() {
        return "DKV;UTA;EUROWAG;E100;AVIA;INNE";
    }

    protected static ClientSelection buildClientSelection(PepTerminal terminal, CashierDialogResult dialogResult) {
        String cardType = "";
        String cardNumber = "";
        String extra = "";
        if ("DKV".equals(dialogResult.getValue())) {
            cardType = "DKV";
            cardNumber = terminal.ethernetTid;
        } else if ("UTA".equals(dialogResult.getValue())) {
            cardType = "UTA";
            cardNumber = terminal.ethernetPosId;
        } else if ("EUROWAG".equals(dialogResult.getValue())) {
            cardType = "EUROWAG";
            cardNumber = terminal.eurowagCard;
        } else if ("E100".equals(dialogResult.getValue())) {
            cardType = "E100";
            cardNumber = terminal.e100Card;
        } else if ("AVIA".equals(dialogResult.getValue())) {
            cardType = "AVIA";
            cardNumber = terminal.aviaCard;
        } else if ("INNE".equals(dialogResult.getValue())) {
            cardType = "INNE";
            cardNumber = "";
        }
        return new FleetCardInfo(cardType, cardNumber, extra);
    }

    // --- Dialog ---

    protected static void startCashierDialog(FleetOperation operation, CashierScreen cashierScreen, TerminalConnection session, ProtocolPacket packet) {
        OperationCancelCheck cancelCheck = new OperationCancelCheck(operation);
        FleetTransactionTask task = new FleetTransactionTask(cashierScreen, session, packet, cancelCheck);
        new Thread(task, "TFTPePDialogTread").start();
    }
}
