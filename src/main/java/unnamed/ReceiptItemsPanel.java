/*
 * Hosts a supplied items panel in a non-modal, cancellable dialog with a close button and an
 * auto-close checkbox, and remembers the content size between openings. A LayoutSettings store
 * built from 3 and the app config holds the auto-close flag and the saved width and height. attach
 * adds the panel and the button bar, then picks the content size: the stored size when both values
 * are nonzero, otherwise a size derived from the main window. Closing through the button or
 * through close saves the content pane size first. onShow and onHide push and pop the supplied key
 * handler.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.keyboard.KeyHandler;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.KeyBindings;

public class ReceiptItemsPanel implements ConfigDialogHost {

    private DialogWindow dialog = null;
    private final KeyHandler keyHandler;
    private ButtonFactory context = null;
    private JPanel itemsPanel = null;
    private final ReceiptModel receiptModel;
    private final KeyShortcut closeKey = KeyBindings.CLOSE;
    /**
     * Package-private so AutoCloseCheckListener can update the flag directly.
     */
    LayoutSettings layoutStore = null;

    public ReceiptItemsPanel(ButtonFactory context, JPanel itemsPanel, KeyHandler keyHandler, ReceiptModel receiptModel) {
        this.context = context;
        this.itemsPanel = itemsPanel;

        this.keyHandler = keyHandler;
        this.receiptModel = receiptModel;
        layoutStore = new LayoutSettings(3, AppFlags.getConfig());
    }

    public boolean isAutoCloseEnabled() {
        // Returns false when no store is set.
        if (layoutStore != null) {
            return layoutStore.isAutoCloseEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void close(boolean bln) {
        // The flag is ignored, so closing by this route also stores the current size.
        saveSizeAndClose();
    }

    @Override
    public void onActiveChanged(boolean bln) {
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public boolean isPackable() {
        return true;
    }

    @Override
    public Component getComponent() {
        // The content is placed directly in the window's content pane by attach rather than
        // returned here.
        return null;
    }

    @Override
    public Dimension getPreferredSize() {
        return null;
    }

    @Override
    public void onShow() {
        // Pushes the same handler that the close button's key is bound to in attach.
        context.screens().push(keyHandler);
    }

    @Override
    public void onHide() {
        context.screens().pop();
    }

    @Override
    public Point getLocation() {
        return null;
    }

    @Override
    public Component getFocusComponent() {
        return null;
    }

    /**
     * Assumes attach has run; the size is read from dialog before the null check, so a null
     * dialog fails there first.
     */
    final void saveSizeAndClose() {

        // Stores the content pane size, the same pane whose size attach sets.
        layoutStore.saveSize((int) dialog.getContentPane().getSize().getWidth(), (int) dialog.getContentPane().getSize().getHeight());

        if (dialog != null) {
            dialog.close();
        }

    }

    @Override
    public void attach(DialogWindow dialog) {
        this.dialog = dialog;
        this.dialog.setTitle(MessagesBundle.getInstance().getString("TVEReceiptActionBtnPanel.Panele_towarow"));
        this.dialog.getContentPane().setLayout(new BorderLayout());

        // Added with no constraint, which BorderLayout places in CENTER.
        this.dialog.getContentPane().add(itemsPanel);

        //bar z przyciskami
        try {
            ActionButton allGoods = context.createButton(ButtonIcons.CANCEL.image(), ButtonAlignment.ICON_ON_LEFT);
            allGoods.setText(MessagesBundle.getInstance().getString("TVECouponCodes.Zamknij"));
            allGoods.bindKey(closeKey.keyCode(), keyHandler, closeKey.modifiers());

            allGoods.addActionListener(new CloseButtonListener(this));

            JPanel innerBtnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            innerBtnPanel.add(allGoods);
            JPanel btnPanel = new JPanel(new BorderLayout());
            btnPanel.add(innerBtnPanel, BorderLayout.CENTER);
            // The trailing spaces in the label pad the checkbox away from the window edge.
            JCheckBox checkBox = new JCheckBox("Automatycznie zamykaj po wyborze towaru   ");
            // The box starts from the stored flag, and its listener writes back each change.
            checkBox.setSelected(layoutStore.isAutoCloseEnabled());
            checkBox.addChangeListener(new AutoCloseCheckListener(this, checkBox));
            btnPanel.add(checkBox, BorderLayout.EAST);

            this.dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppFlags.getLogger().log(Level.WARNING, ex.getMessage());
        }

        // Fallback margins of 100 pixels remain if the calculation below throws.
        int wtop = 100;
        int htop = 100;
        try {
            // Both margins come from SizeCalculator applied to the main window size, with factor
            // 0.95 for width and 0.9 for height.
            wtop = SizeCalculator.of(context.getMainWindow().getWidth()).minus(SizeCalculator.of(context.getMainWindow().getWidth() * 0.95)).value();
            htop = SizeCalculator.of(context.getMainWindow().getHeight()).minus(SizeCalculator.of(context.getMainWindow().getHeight() * 0.9)).value();
        } catch (Exception ex) {
        }
        // The default width is the window width less the margin wtop.
        int width = SizeCalculator.of(context.getMainWindow().getWidth()).value() - wtop;

        // Windows wider than 1600 pixels cap the width at 1500; for example, a 1920-pixel window
        // gives 1500 whatever wtop is.
        if (context.getMainWindow().getWidth() > 1600) {
            width = 1500;
        }

        Dimension preferredSize = null;

        // The saved size is used only when both dimensions are nonzero; a zero in either falls
        // back to the window-based size, and only that path uses the 1500 cap.
        if (layoutStore.getWidth() != 0 && layoutStore.getHeight() != 0) {
            preferredSize = new Dimension(layoutStore.getWidth(), layoutStore.getHeight());

        } else {
            preferredSize = new Dimension(width, SizeCalculator.of(context.getMainWindow().getHeight()).value() - htop);

        }

        // Sizes the content pane, the same pane whose size saveSizeAndClose later stores.
        this.dialog.getContentPane().setPreferredSize(preferredSize);
        this.dialog.getContentPane().setSize(preferredSize);

    }

}
