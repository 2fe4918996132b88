package unnamed;

import java.util.Map;

/**
 * What a document prints its customer and header with: the customer's data as printed on the
 * document (its descriptions of types 60-98, kept with the customer's copy as PrintData, a list
 * of {Type, Description}), and the view its header is printed in.
 */
final class PrinterUtils {

    private PrinterUtils() {
    }

    /**
     * A copy of the customer carrying the data printed for it on the document; null for no
     * customer.
     */
    static Customer withPrintData(Customer customer, Map<Integer, String> printData) throws DataException {
        // A null customer returns before printData is read, so printData may then be null too.
        if (customer == null) {
            return null;
        }
        // Each map entry becomes one struct in map iteration order, e.g. {60: "A"} gives [{Type:
        // 60, Description: "A"}].
        DataArray list = new DataArray(DataType.STRUCT);
        for (Map.Entry<Integer, String> entry : printData.entrySet()) {
            DataStruct description = new DataStruct();
            description.put("Type", entry.getKey());
            description.put("Description", entry.getValue());
            list.add(description);
        }
        // PrintData goes onto the copy's record, which is set back on the copy; the customer
        // passed in gets no setRecord call.
        Customer copy = customer.copy(true);
        DataStruct record = DataConverter.toStruct(copy.toRecord());
        record.put("PrintData", list);
        copy.setRecord(record);
        return copy;
    }

    /**
     * The data printed for the customer on the document (an empty list when none is kept).
     */
    static DataList getPrintData(Customer customer) throws DataException {
        // The customer must not be null. The empty list of structs lets callers iterate without a
        // null check.
        DataRecord record = customer.toRecord();
        return record.hasValue("PrintData") ? record.getList("PrintData") : new DataArray(DataType.STRUCT);
    }

    /**
     * The view the document's header is printed in: the document's printer itself.
     */
    static Printer getHeaderView(Printer printer) {
        // Returns the same printer it is given.
        return printer;
    }

    /**
     * The short names only delegate to the named methods and behave the same.
     */
    static Customer a(Customer customer, Map<Integer, String> printData) throws DataException {
        return withPrintData(customer, printData);
    }

    static DataList a(Customer customer) throws DataException {
        return getPrintData(customer);
    }

    static Printer a(Printer printer) {
        return getHeaderView(printer);
    }
}
