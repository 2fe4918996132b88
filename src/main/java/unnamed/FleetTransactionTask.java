/*
 * Answers one cashier dialog request from the terminal on its own thread. Kind 0 asks the cashier
 * for a numeric voice authorization code; any other kind is rejected at once. The reply echoes the
 * request's tag 57179 bytes and goes out on the shared session unless the cancel check reports
 * that the exchange has moved on.
 */
package unnamed;

public class FleetTransactionTask implements Runnable {

    private CashierScreen dialog;

    private TerminalConnection session;

    private ProtocolPacket request;

    private CancelCheck cancelCheck;

    public FleetTransactionTask(CashierScreen dialog, TerminalConnection session, ProtocolPacket request, CancelCheck cancelCheck) {
        this.dialog = dialog;
        this.session = session;
        this.request = request;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void run() {
        ProtocolPacket response;
        int kind = FleetMessages.getIntField(request, 57178);
        byte[] bytes = FleetMessages.getBytesField(request, 57179);
        int timeout = FleetMessages.getIntField(request, 57180);
        if (kind == 0) {
            CashierDialogResult dialogResult = null;
            while (true) {
                dialogResult = dialog.showDialog(DialogType.OkCancel, "Operacja flotowa", "Wprowad" + "\u017A" + " kod autoryzacji g" + "\u0142" + "osowej (STIP)", InputType.Num, 0, timeout, cancelCheck);
                // Reverse shows the dialog again; any other button ends the loop.
                if (dialogResult.getButton() != DialogButton.Reverse) {
                    break;
                }
            }
            dialog.showStatus("Przetwarzanie...");
            // Ok or Yes sends the entered code padded by StringUtils.pad to six characters with
            // spaces; any other button sends a failure with six zeros.
            if (dialogResult.getButton() == DialogButton.Ok || dialogResult.getButton() == DialogButton.Yes) {
                response = FleetMessages.buildDialogResultPacket(true, kind, bytes, StringUtils.pad(dialogResult.getValue(), 6, ' '));
            } else {
                response = FleetMessages.buildDialogResultPacket(false, kind, bytes, "000000");
            }
        } else {
            response = FleetMessages.buildDialogResultPacket(false, kind, bytes, "000000");
        }
        if (!cancelCheck.isCancelled()) {
            try {
                session.send(response);
            } catch (PacketException e) {
                // ignored
            }

        }
    }
}
