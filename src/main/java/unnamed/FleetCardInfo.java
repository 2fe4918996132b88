/*
 * Immutable ClientSelection holding a fleet card type, number and suffix;
 * FleetMessages.buildClientSelection creates it from the cashier's menu choice.
 */
package unnamed;

class FleetCardInfo implements ClientSelection {

    final String type;

    final String number;

    final String suffix;

    FleetCardInfo(String type, String number, String suffix) {
        this.type = type;
        this.number = number;
        this.suffix = suffix;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }
}
