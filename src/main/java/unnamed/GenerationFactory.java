/*
 * Static factories that create an order generator over a record source, an order request with
 * default settings, and an options object whose seven flags are all set from the arguments.
 */
package unnamed;

public class GenerationFactory {
    public static OrderGenerator createGenerator(RecordSource recordSource) {
        return new OrderGeneratorImpl(recordSource);
    }

    public static OrderRequestImpl createRequest() {
        return new OrderRequestImpl();
    }

    /**
     * The arguments go positionally to the setters for cancel, back, skip, repeat, edit, refund
     * and note, in that order.
     */
    public static OrderOptionsImpl createOptions(boolean canCancel, boolean canUse, boolean canAgree, boolean canDecline, boolean canSkip, boolean canFinish, boolean x) {
        OrderOptionsImpl o = new OrderOptionsImpl();

        o.setCancelAllowed(canCancel);
        o.setBackAllowed(canUse);
        o.setSkipAllowed(canAgree);
        o.setRepeatAllowed(canDecline);
        o.setEditAllowed(canSkip);
        o.setRefundAllowed(canFinish);
        o.setNoteAllowed(x);

        return o;
    }
}
