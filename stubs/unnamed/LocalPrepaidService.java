// Stand-in for the prepaid top-up provider (none can be reached here): it offers two top-up
// services, "Sieć A" (10, 20 and 50 zł) and "Sieć B" (25 and 50 zł). Each import of the code list
// issues three new codes of every service and value, numbered on from the last; a top-up hands out
// the oldest unsold code of its service and value. It keeps the SIM registrations it is sent (one
// a nine-digit number) and answers the checks and the history from them.
package unnamed;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalPrepaidService implements PrepaidService {

    private static final String[] SERVICES = {"Sieć A", "Sieć B"};
    private static final int[][] VALUES = {{10, 20, 50}, {25, 50}};
    private static final int CODES_PER_VALUE = 3;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Imported codes not sold yet: service index, value, code. */
    private final List<String[]> codes = new ArrayList<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private long lastSerial;
    private String cashier = "";

    public boolean isEnabled() {
        return true;
    }

    public boolean isImportAvailable() {
        return true;
    }

    public String[] getServiceNames() {
        return SERVICES.clone();
    }

    public synchronized void loadList(ProgressMonitor monitor) throws ServiceException {
        for (int service = 0; service < SERVICES.length; service++) {
            monitor.setStatus(SERVICES[service]);
            for (int value : VALUES[service]) {
                for (int i = 0; i < CODES_PER_VALUE; i++) {
                    codes.add(new String[] {String.valueOf(service), String.valueOf(value),
                            String.format("%d%03d%011d", service + 1, value, ++lastSerial)});
                }
            }
            monitor.setProgress(ProgressKind.PERCENT, (service + 1) * 100 / SERVICES.length);
        }
    }

    public synchronized void login(String name, int pin, String code, String password, int shiftNumber) {
        cashier = name;
    }

    public synchronized void logout() {
        cashier = "";
    }

    public Amount[] getValues(int index) {
        Amount[] values = new Amount[VALUES[index].length];
        for (int i = 0; i < values.length; i++) {
            values[i] = Amounts.of(VALUES[index][i]);
        }
        return values;
    }

    public synchronized String[] sellTopUp(int index, Amount value) throws PrepaidException {
        for (String[] code : codes) {
            if (code[0].equals(String.valueOf(index)) && Amounts.of(code[1]).compareTo(value) == 0) {
                codes.remove(code);
                return new String[] {SERVICES[index], "Kod doładowania:", code[2], "Wartość: " + value.format("0.00") + " zł",
                        "Kasjer: " + cashier, LocalDateTime.now().format(DATE)};
            }
        }
        throw new PrepaidException("Brak kodów doładowań " + SERVICES[index] + " " + value.format("0.00") + " zł");
    }

    public synchronized void registerSim(String phoneNumber, String customerName, String documentNumber) throws PrepaidException {
        if (!phoneNumber.matches("\\d{9}")) {
            throw new PrepaidException("Nieprawidłowy numer telefonu: " + phoneNumber);
        }
        if (registrations.containsKey(phoneNumber)) {
            throw new PrepaidException("Numer " + phoneNumber + " jest już zarejestrowany");
        }
        registrations.put(phoneNumber, LocalDateTime.now().format(DATE) + " " + phoneNumber + " " + customerName + " " + documentNumber);
    }

    public synchronized String checkSim(String phoneNumber) {
        String registration = registrations.get(phoneNumber);
        return registration == null ? "Numer " + phoneNumber + " nie jest zarejestrowany" : "Numer zarejestrowany: " + registration;
    }

    public synchronized String[] getSimHistory() {
        return registrations.values().toArray(new String[0]);
    }
}
