/*
 * Draws one order as a custom-painted Swing button in one of five display modes. setMode picks the
 * preferred size, and paint sends each repaint to the matching paint method. Each paint method
 * reads the order held by model, plus the pressed, hovered, selected and disabled flags, and
 * builds a fixed-pixel layout from those values. The layout shows a header with the order number
 * and status box, labelled rows for the driver and for payment or customer, small icon badges,
 * wrapped notes and a progress bar. Every mode except pmSmall paints the same driver and payment
 * or customer rows. The badges come from drawBadge, which places them by slot index and draws a
 * classpath icon.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosType;

/**
 * Przycisk prezentujący jedno zamówienie w jednym z kilku trybów wyświetlania.
 */
class OrderButton extends ButtonBase {

    /**
     * No code shown here writes pressed or hovered. Each of the five paint methods reads both on
     * every call, so a change shows only at the next repaint.
     */
    boolean pressed = false;
    boolean hovered = false;
    /**
     * Defaults to pmLarge. The constructor passes this default through setMode, so the 200x212
     * preferred size is in place even if setMode is never called again.
     */
    private DisplayMode mode = DisplayMode.pmLarge;
    /**
     * Final reference to the displayed order. The paint methods read model.order, model.selected
     * and model.disabled, and paintNormal also writes model.toggled.
     */
    final OrderModel model;

    /**
     * Stores the mode and sets the fixed preferred size that the paint methods' hard-coded
     * coordinates assume. For example, pmLarge's progress band ends at 171 + 35 = 206, inside its
     * 212 height. No default branch exists, so any other mode value keeps the previous preferred
     * size.
     */
    void setMode(DisplayMode mode) {
        this.mode = mode;
        switch (this.mode) {
            case pmLarge:
                super.setPreferredSize(new Dimension(200, 212));
                break;
            case pmSmall:
                super.setPreferredSize(new Dimension(70, 50));
                break;
            case pmRectangle:
                super.setPreferredSize(new Dimension(200, 112));
                break;
            case pmPcPos:
                super.setPreferredSize(new Dimension(200, 125));
                break;
            case pmNormal:
                super.setPreferredSize(new Dimension(160, 141));
                break;
        }
        // Marks the component as needing layout so a container picks up the new preferred size at
        // its next validation. This call does not itself trigger a repaint.
        this.invalidate();
    }

    /**
     * model is assigned before setMode and before the listeners are attached, because both the
     * paint path and the listeners depend on it. With content-area filling off, the button skips
     * its own background fill, and the paint methods draw the entire face.
     */
    OrderButton(OrderModel orderModel) {
        super();
        model = orderModel;
        super.setContentAreaFilled(false);
        super.setFocusable(false);
        // Routes the default mode through setMode only so that the preferred size gets set.
        this.setMode(mode);

        // The action listener gets both this button and the order model. The mouse listener gets
        // only the button.
        super.addActionListener(new OrderButtonActionListener(this, orderModel));

        super.addMouseListener(new OrderButtonMouseListener(this));
    }

    /**
     * Replaces painting entirely and never calls super.paint. The look therefore comes only from
     * the mode-specific method chosen here, and a mode outside the five cases paints nothing.
     */
    @Override
    public void paint(Graphics graphics) {
        switch (mode) {
            case pmLarge:
                paintLarge(graphics);
                break;
            case pmSmall:
                paintSmall(graphics);
                break;
            case pmRectangle:
                paintRectangle(graphics);
                break;
            case pmPcPos:
                paintPcPos(graphics);
                break;
            case pmNormal:
                paintNormal(graphics);
                break;
        }
    }

    /**
     * The largest layout draws, top to bottom: a header row (order number box at x=1, admin POS
     * box at x=80, status box on the right), a badge row, a driver band, a payment or customer
     * line, an optional notes box, and a progress band. Shapes are drawn before text so the text
     * lands on top.
     */
    private void paintLarge(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle bounds = getBounds();

        RenderingHints hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHints(hints);
        // Fixed baselines for a 212-high face. The header starts at y 1, badges at 51, the driver
        // band at 80, the payment line at 97, notes at 118 (50 high) and progress at 171 (35
        // high).
        int y0 = 1;
        int y2 = 51;
        int y7 = 118;
        int y9 = 171;
        int y4 = 80;
        int y5 = 97;
        Color cTopPanelFrame = new Color(240, 240, 240);
        Color cBackground = new Color(238, 231, 230);
        Color cFrame = new Color(90, 90, 90);
        Color cFrameFrame = model.selected ? Color.GREEN : cFrame;
        Color cOrderCaption = new Color(240, 240, 240);
        Color cTableNumber = Color.DARK_GRAY;
        Color cTableCaption = new Color(240, 240, 240);
        Color cCashierCaption = new Color(240, 240, 240);
        Color cItemList = new Color(60, 60, 60);

        Color cAdminNumber = new Color(240, 240, 240);
        Color cStatus;
        // A set departure time overrides the order status, so a departed order always uses the
        // same grey as NOTSENT. Any status not named below, such as PARTIALDONE here, falls to the
        // default color.
        if (model.order.getDepartureTime() != null) {
            cStatus = new Color(90, 90, 90);
        } else {
            switch (model.order.getStatus()) {
                case NOTSENT:
                    cStatus = new Color(90, 90, 90);
                    break;
                case WAITING:
                    cStatus = new Color(0, 151, 206);
                    break;
                case DONE:
                    cStatus = new Color(255, 110, 110);
                    break;
                case REQUESTED:
                    cStatus = Color.ORANGE.darker();
                    break;
                default:
                    cStatus = new Color(255, 110, 110);
            }
        }
        // Pressed darkens nine colors by a shade amount of 20. cItemList and cAdminNumber are left
        // unchanged, so the progress text and admin POS number keep their normal color.
        if (this.pressed) {
            cTopPanelFrame = shade(cTopPanelFrame, 20);
            cBackground = shade(cBackground, 20);
            cFrame = shade(cFrame, 20);
            cFrameFrame = shade(cFrameFrame, 20);
            cOrderCaption = shade(cOrderCaption, 20);
            cStatus = shade(cStatus, 20);
            cTableNumber = shade(cTableNumber, 20);
            cTableCaption = shade(cTableCaption, 20);
            cCashierCaption = shade(cCashierCaption, 20);
        }

        // Hover shrinks the drawing to 98% and shifts it to keep it roughly centred. At 200x212,
        // translate(2.0, 2.12) in scaled space moves it about 1.96 and 2.08 device pixels, and the
        // scaled face is 196x207.76.
        if (this.hovered) {
            double r = 0.98;
            g2.scale(r, r);
            g2.translate(bounds.width * (1 - r) / 2, bounds.height * (1 - r) / 2);
        }

        if (model.disabled) {
        }

        Font fOrder = new Font("Arial", Font.ITALIC, 20);
        Font fTable = new Font("Arial Black", Font.ITALIC, 26);
        Font fOrderCaption = new Font("Arial", Font.ITALIC, 11);
        Font fTableNumber = new Font("Arial Black", Font.ITALIC, 36);
        Font fTableCaption = new Font("Arial", Font.ITALIC, 11);
        Font fItemList = new Font("Arial", Font.ITALIC, 12);
        Font fCashier = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fWaiter = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fAdminNumber = new Font("Arial Black", Font.ITALIC, 26);
        Font fAdminCaption = new Font("Arial", Font.ITALIC, 11);

        g2.setColor(cBackground);
        g2.fillRoundRect(0, 0, bounds.width, bounds.height, 15, 15);
        g2.setStroke(new BasicStroke(2));
        g2.setColor(cFrameFrame);

        // The 2-pixel frame is inset by 1 and shortened by 3, so the stroke stays inside the
        // component. A selected order gets a Color.GREEN frame.
        g2.drawRoundRect(1, 1, bounds.width - 3, bounds.height - 3, 15, 15);
        
        g2.setColor(cStatus);
        // The status box sits flush right: it starts at bounds.width - 70 and is 68 wide, leaving
        // a 2-pixel gap to the right edge.
        g2.fillRoundRect(bounds.width - 70, y0, 68, 48, 15, 15);

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cFrame);
            g2.fillRoundRect(80, y0, 49, 38, 15, 15);
        }

        // The order number box is drawn only for a non-null, non-empty number. The same test
        // guards the number and its caption further down, so all three appear or vanish together.
        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cFrame);
            g2.fillRoundRect(1, y0, 78, 38, 15, 15);
        }
        g2.setStroke(new BasicStroke(1));
        g2.setColor(cFrame);
        g2.fillRoundRect(4, y4, bounds.width - 8, 36, 15, 15);
        g2.setStroke(new BasicStroke(1));
        g2.setColor(cStatus);
        // The progress outline is always drawn in the status color. The fill on top of it is drawn
        // only when getProgress() is non-null, with a width that progressWidth derives from
        // progress, limit and the available bounds.width - 8.
        g2.drawRoundRect(4, y9, bounds.width - 8, 35, 15, 15);
        if (model.order.getProgress() != null) {
            g2.setStroke(new BasicStroke(1));
            g2.setColor(cStatus);
            int col0 = 0;
            g2.fillRoundRect(4, y9, progressWidth(model.order.getProgress(), model.order.getProgressLimit(), bounds.width - 8), 35, 15, 15);
        }

        // getNotes() is dereferenced without a null check here and in the text block below, so
        // this mode needs a non-null notes string. An empty string skips both the box and the
        // text.
        if (model.order.getNotes().length() != 0) {
            g2.setStroke(new BasicStroke(1));
            g2.setColor(cFrame);
            g2.drawRoundRect(4, y7, bounds.width - 8, 50, 15, 15);
        }

        g2.setColor(cOrderCaption);
        g2.setFont(fTableNumber);
        String s = "D";
        // centeredX returns an offset inside a box of the given width. Adding bounds.width - 70
        // moves that offset into the status box. The same pattern centres the admin number in the
        // box that starts at 70.
        g2.drawString(s, centeredX(s, 68, g2) + bounds.width - 70, 32);
        g2.setColor(cOrderCaption);
        g2.setFont(fTableCaption);
        s = model.order.isDelivery() ? "Dostawa" : "Nr stolika";
        g2.drawString(s, centeredX(s, 68, g2) + bounds.width - 70, 42);

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fAdminNumber);
            s = "" + model.order.getPosNumber();
            g2.drawString(s, centeredX(s, 68, g2) + 70, 24);
        }

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fAdminCaption);
            s = "Kasa";
            g2.drawString(s, centeredX(s, 80, g2) + 65, 34);
        }

        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cTopPanelFrame);
            g2.setFont(fTable);
            s = model.order.getOrderNumber() == null ? "" : model.order.getOrderNumber();
            g2.drawString(s, centeredX(s, 80, g2), 24);
        }
        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cTopPanelFrame);
            g2.setFont(fOrderCaption);
            s = "Zamówienie";
            g2.drawString(s, centeredX(s, 80, g2), 34);
        }

        // row counts only the badges actually drawn, so present badges pack from the left with no
        // gaps. For example, with origin not AndroBiller but delivery set, the delivery badge
        // takes slot 0 at x=4. A customer-info badge would then follow in slot 1 at x=33.
        int row = 0;
        if (model.order.getOrigin() == OrderOrigin.AndroBiller) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siAndroBiller, -1, -1);
        }
        if (model.order.isDelivery()) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siDelivery, -1, -1);
        }
        if (model.order.getCustomerInfo() != null && !model.order.getCustomerInfo().isEmpty()) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siCustomer, -1, -1);
        }

        int x = 10;
        int y = y4;
        g2.setColor(cTableCaption);
        g2.setFont(fCashier);
        String s2 = "Kierowca:";
        g2.drawString(s2, x, y + 13);
        String driver;
        if (model.order.getDriver() != null) {
            // The driver's first and last name are combined through TextUtil.join. Without a
            // driver, a fixed "Odbiór własny" text is shown instead.
            driver = TextUtil.join(new String[]{model.order.getDriver().getFirstName(), model.order.getDriver().getLastName()});
        } else {
            driver = "Odbiór własny";
        }
        // graphics and g2 are the same object, so getFontMetrics reflects the font just set
        // through g2. The string's right edge therefore lands 10 pixels from the component's right
        // edge.
        int xx = graphics.getFontMetrics().stringWidth(driver);
        g2.drawString(driver, bounds.width - xx - 10, y + 13);

        x = 10;
        y = y5;
        g2.setColor(cCashierCaption);
        g2.setFont(fWaiter);
        String waiter = "";
        // isPaid() returns a nullable Boolean, and null counts as unpaid. Unpaid orders show the
        // amount due in "0.00" format. Paid orders with a driver on route show the departure time,
        // and other paid orders show the customer name.
        if (model.order.isPaid() != null && model.order.isPaid()) {
            if (model.order.getDriver() != null && model.order.getDriver().isOnRoute()) {
                g2.drawString("Wyjazd:", x, y + 13);
                if (model.order.getDepartureTime() != null) {
                    // When compareDate against Clock.now() returns 0, only "HH:mm" is shown.
                    // Otherwise the full "dd.MM.yyyy HH:mm" form is used. Without a departure
                    // time, "Oczekuje" is shown.
                    if (model.order.getDepartureTime().compareDate(Clock.now()) == 0) {
                        waiter = model.order.getDepartureTime().format("HH:mm");
                    } else {
                        waiter = model.order.getDepartureTime().format("dd.MM.yyyy HH:mm");
                    }
                } else {
                    waiter = "Oczekuje";
                }
            } else {
                g2.drawString("Klient:", x, y + 13);
                if (model.order.getCustomer() != null) {
                    waiter = TextUtil.join(new String[]{model.order.getCustomer().getFirstName(), model.order.getCustomer().getLastName()});
                    //informacja o kliencie
                } else {
                    waiter = "";
                }
                // Long customer names are cut to 13 characters at most. A 15-character name keeps
                // its first 10 characters plus "...", giving exactly 13. A name of 13 or fewer
                // characters stays unchanged.
                if (waiter.length() > 13) {
                    waiter = waiter.substring(0, 10) + "...";
                }
            }
        } else {
            g2.drawString("Do zapłaty:", x, y + 13);
            waiter = model.order.getAmountDue().format("0.00");
        }
        xx = graphics.getFontMetrics().stringWidth(waiter);
        g2.drawString(waiter, bounds.width - xx - 10, y + 13);

        if (model.order.getProgress() != null) {
            g2.setColor(cItemList);
            g2.setFont(fOrder);
            s2 = "";
            // progressText turns the progress value into the label. It is centred across the full
            // component width, on a baseline 26 below the band top.
            String s3 = progressText(model.order.getProgress());
            g2.drawString(s3, centeredX(s3, bounds.width, g2), y9 + 26);
        }

        if (model.order.getNotes().length() != 0) {
            x = 6;
            y = y7 + 12;
            g2.setColor(cTableNumber);
            g2.setFont(fItemList);
            // wrapLines splits the notes to fit bounds.width - 12. Lines start 12 below the box
            // top and step by 11, and the loop stops once the offset reaches 50. That draws at
            // most four lines, at offsets 12, 23, 34 and 45.
            for (String s4 : wrapLines(model.order.getNotes(), g2, bounds.width - 12)) {
                if (y - y7 >= 50) {
                    break;
                }
                g2.drawString(s4, x, y);
                y += 11;
            }
        }
    }

    /**
     * Same structure as paintLarge, shrunk to 160x141. It uses a red selection frame, a 1-pixel
     * frame stroke, 15-pixel scaled badges, a thin 11-pixel progress strip and a three-line notes
     * box. It is also the only paint method that changes model state.
     */
    private void paintNormal(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle bounds = getBounds();

        RenderingHints hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHints(hints);
        // Baselines for a 141-high face. The header spans 1..33, badges sit at 34, the driver band
        // at 54 (34 high), the payment line at 82, notes at 89 (36 high) and the progress strip at
        // 127 (11 high).
        int y0 = 1;
        int y2 = 34;
        int y7 = 89;
        int y9 = 127;
        int y4 = 54;
        int y5 = 82;
        Color cTopPanelFrame = new Color(240, 240, 240);
        Color cBackground = new Color(238, 231, 230);
        Color cFrame = new Color(90, 90, 90);
        Color cFrameFrame = model.selected ? Color.RED : cFrame;
        Color cOrderCaption = new Color(240, 240, 240);
        Color cTableNumber = Color.DARK_GRAY;
        Color cTableCaption = new Color(240, 240, 240);
        Color cCashierCaption = new Color(240, 240, 240);
        Color cItemList = new Color(60, 60, 60);

        Color cAdminNumber = new Color(240, 240, 240);
        Color cStatus;
        if (model.order.getDepartureTime() != null) {
            cStatus = new Color(90, 90, 90);
        } else {
            switch (model.order.getStatus()) {
                case NOTSENT:
                    cStatus = new Color(90, 90, 90);
                    break;
                case WAITING:
                    cStatus = new Color(0, 151, 206);
                    break;
                case DONE:
                    cStatus = new Color(255, 110, 110);
                    break;
                case REQUESTED:
                    cStatus = Color.ORANGE.darker();
                    break;
                // Only this mode maps PARTIALDONE to the WAITING color. The other modes send
                // PARTIALDONE to their default branch.
                case PARTIALDONE:
                    cStatus = new Color(0, 151, 206);
                    break;
                default:
                    cStatus = new Color(255, 110, 110);
            }
        }
        if (this.pressed) {
            cTopPanelFrame = shade(cTopPanelFrame, 20);
            cBackground = shade(cBackground, 20);
            cFrame = shade(cFrame, 20);
            cFrameFrame = shade(cFrameFrame, 20);
            cOrderCaption = shade(cOrderCaption, 20);
            cStatus = shade(cStatus, 20);
            cTableNumber = shade(cTableNumber, 20);
            cTableCaption = shade(cTableCaption, 20);
            cCashierCaption = shade(cCashierCaption, 20);
        }

        if (this.hovered) {
            double r = 0.98;
            g2.scale(r, r);
            g2.translate(bounds.width * (1 - r) / 2, bounds.height * (1 - r) / 2);
        }

        if (model.disabled) {
        }

        Font fTable = new Font("Arial", Font.BOLD, 12);
        Font fOrder = new Font("Arial Black", Font.ITALIC, 18);
        Font fTableCaption = new Font("Arial", Font.ITALIC, 11);
        Font fTableNumber = new Font("Arial Black", Font.ITALIC, 18);
        Font fOrderCaption = new Font("Arial", Font.ITALIC, 11);
        Font fItemList = new Font("Arial", Font.ITALIC, 12);
        Font fCashier = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fWaiter = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fAdminNumber = new Font("Arial Black", Font.ITALIC, 18);
        Font fAdminCaption = new Font("Arial", Font.ITALIC, 11);

        g2.setColor(cBackground);
        g2.fillRoundRect(0, 0, bounds.width, bounds.height, 15, 15);
        g2.setColor(cFrameFrame);

        g2.drawRoundRect(1, 1, bounds.width - 3, bounds.height - 3, 15, 15);
        
        g2.setColor(cStatus);
        g2.fillRoundRect(bounds.width - 48, y0, 46, 32, 15, 15);

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cFrame);
            g2.fillRoundRect(66, y0, 45, 32, 15, 15);
        }
        // Each paintNormal call inverts model.toggled, so its value alternates with every repaint
        // in this mode.
        model.toggled = !model.toggled;

        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cFrame);
            g2.fillRoundRect(1, y0, 64, 32, 15, 15);
        }
        g2.setStroke(new BasicStroke(1));
        g2.setColor(cFrame);
        g2.fillRoundRect(4, y4, bounds.width - 8, 34, 15, 15);
        g2.setStroke(new BasicStroke(1));
        g2.setColor(cStatus);
        // The progress strip spans x 2 to bounds.width - 3. Its fill uses bounds.width - 5 as the
        // full width passed to progressWidth.
        g2.drawRoundRect(2, y9, bounds.width - 5, 11, 15, 15);
        if (model.order.getProgress() != null) {
            g2.setStroke(new BasicStroke(1));
            g2.setColor(cStatus);
            int col0 = 0;
            g2.fillRoundRect(2, y9, progressWidth(model.order.getProgress(), model.order.getProgressLimit(), bounds.width - 5), 11, 15, 15);
        }

        if (model.order.getNotes().length() != 0) {
            g2.setStroke(new BasicStroke(1));
            g2.setColor(cFrame);
            g2.drawRoundRect(4, y7, bounds.width - 8, 36, 15, 15);
        }

        g2.setColor(cOrderCaption);
        g2.setFont(fTableNumber);
        String s = "D";
        g2.drawString(s, centeredX(s, 48, g2) + bounds.width - 48, 18);
        g2.setColor(cOrderCaption);
        g2.setFont(fOrderCaption);
        s = model.order.isDelivery() ? "Dostawa" : "Stolik";
        g2.drawString(s, centeredX(s, 48, g2) + bounds.width - 48, 29);

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fAdminNumber);
            s = "" + model.order.getPosNumber();
            g2.drawString(s, centeredX(s, 45, g2) + 65, 18);
        }

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fAdminCaption);
            s = "Kasa";
            g2.drawString(s, centeredX(s, 45, g2) + 65, 29);
        }

        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cTopPanelFrame);
            g2.setFont(fOrder);
            s = model.order.getOrderNumber() == null ? "" : model.order.getOrderNumber();
            g2.drawString(s, centeredX(s, 66, g2), 18);
        }
        if (model.order.getOrderNumber() != null && !model.order.getOrderNumber().isEmpty()) {
            g2.setColor(cTopPanelFrame);
            g2.setFont(fTableCaption);
            s = "Zamówienie";
            g2.drawString(s, centeredX(s, 66, g2), 29);
        }

        int row = 0;
        // Passing the non-negative size 15 makes drawBadge use 19x19 badges and scale each icon to
        // 15x15. Slots therefore step by 21 pixels, at x = 4, 25 and 46.
        int LABELSESIZE = 15;
        int LABELES = LABELSESIZE;
        if (model.order.getOrigin() == OrderOrigin.AndroBiller) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siAndroBiller, LABELES, LABELSESIZE);
        }
        if (model.order.isDelivery()) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siDelivery, LABELES, LABELSESIZE);
        }
        if (model.order.getCustomerInfo() != null && !model.order.getCustomerInfo().isEmpty()) {
            drawBadge(g2, cFrame, y2, row++, 4, false, IconKind.siCustomer, LABELES, LABELSESIZE);
        }

        int x = 10;
        int y = y4;
        g2.setColor(cTableCaption);
        g2.setFont(fCashier);
        String s2 = "Kierowca:";
        // Unlike the other modes, the left caption depends on the driver. It reads "Kierowca:"
        // with a driver and "Odbiór: " without one, and the right-hand text is the name or "Odbiór
        // własny".
        if (model.order.getDriver() != null) {
            g2.drawString(s2, x, y + 13);
            s2 = TextUtil.join(new String[]{model.order.getDriver().getFirstName(), model.order.getDriver().getLastName()});
        } else {
            s2 = "Odbiór własny";
            g2.drawString("Odbiór: ", x, y + 13);
        }
        int xx = graphics.getFontMetrics().stringWidth(s2);
        g2.drawString(s2, bounds.width - xx - 10, y + 13);

        x = 10;
        y = y5;
        g2.setColor(cCashierCaption);
        g2.setFont(fWaiter);
        String waiter = "";
        if (model.order.isPaid() != null && model.order.isPaid()) {
            if (model.order.getDriver() != null && model.order.getDriver().isOnRoute()) {
                // In this mode the payment line's baseline is y5 itself, 82, with no +13 offset.
                g2.drawString("Wyjazd:", x, y);
                if (model.order.getDepartureTime() != null) {
                    if (model.order.getDepartureTime().compareDate(Clock.now()) == 0) {
                        waiter = model.order.getDepartureTime().format("HH:mm");
                    } else {
                        waiter = model.order.getDepartureTime().format("dd.MM.yyyy HH:mm");
                    }
                } else {
                    waiter = "Oczekuje";
                }
            } else {
                g2.drawString("Klient:", x, y);
                if (model.order.getCustomer() != null) {
                    waiter = TextUtil.join(new String[]{model.order.getCustomer().getFirstName(), model.order.getCustomer().getLastName()});
                    //informacja o kliencie
                } else {
                    waiter = "";
                }
                if (waiter.length() > 13) {
                    waiter = waiter.substring(0, 10) + "...";
                }
            }
        } else {
            g2.drawString("Do zapłaty:", x, y);
            waiter = model.order.getAmountDue().format("0.00");
        }
        xx = graphics.getFontMetrics().stringWidth(waiter);
        g2.drawString(waiter, bounds.width - xx - 10, y);

        if (model.order.getProgress() != null) {
            g2.setColor(cItemList);
            g2.setFont(fTable);
            s2 = "";
            String s3 = progressText(model.order.getProgress());
            g2.drawString(s3, centeredX(s3, bounds.width, g2), y9 + 11);
        }

        if (model.order.getNotes().length() != 0) {
            x = 6;
            y = y7 + 12;
            g2.setColor(cTableNumber);
            g2.setFont(fItemList);
            for (String s4 : wrapLines(model.order.getNotes(), g2, bounds.width - 12)) {
                // The notes box here is 36 high, so the loop stops at offset 36. That draws at
                // most three lines, at offsets 12, 23 and 34.
                if (y - y7 >= 36) {
                    break;
                }
                g2.drawString(s4, x, y);
                y += 11;
            }
        }
    }

    /**
     * The compact 70x50 tile shows only the status box with a "D" headline and a caption. The
     * status color fills the box and also draws the outer frame.
     */
    private void paintSmall(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle bounds = getBounds();
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHints(hints);
        Color cBackground = new Color(238, 231, 230);
        Color cFrame = Color.LIGHT_GRAY;
        Color cOrderCaption = new Color(240, 240, 240);
        Color cStatus;

        if (model.order.getDepartureTime() != null) {
            cStatus = new Color(90, 90, 90);
        } else {
            switch (model.order.getStatus()) {
                case NOTSENT:
                    cStatus = new Color(90, 90, 90);
                    break;
                case WAITING:
                    cStatus = new Color(0, 151, 206);
                    break;
                case DONE:
                    cStatus = new Color(255, 110, 110);
                    break;
                case REQUESTED:
                    cStatus = Color.ORANGE.darker();
                    break;
                default:
                    cStatus = new Color(255, 110, 110);
            }
        }
        // The compact tile darkens more strongly, with a shade amount of 50 instead of 20. Hover
        // also shrinks it to 96% rather than 98%.
        if (this.pressed) {
            cBackground = shade(cBackground, 50);
            cFrame = shade(cFrame, 50);
            cOrderCaption = shade(cOrderCaption, 50);
            cStatus = shade(cStatus, 50);
        }

        if (this.hovered) {
            double r = 0.96;
            g2.scale(r, r);
            g2.translate(bounds.width * (1 - r) / 2, bounds.height * (1 - r) / 2);
        }

        if (model.disabled) {
        }

        Font fTableNumber = new Font("Arial Black", Font.ITALIC, 36);
        Font fTableCaption = new Font("Arial", Font.ITALIC, 11);

        g2.setColor(cBackground);
        g2.fillRoundRect(0, 0, bounds.width, bounds.height, 15, 15);
        g2.setStroke(new BasicStroke(2));
        g2.setColor(cStatus);

        g2.drawRoundRect(1, 1, bounds.width - 3, bounds.height - 3, 15, 15);
        
        g2.setColor(cStatus);
        // The status box covers almost the whole 70x50 tile, starting at (1,1) with size 68x48.
        // The background shows only at the rounded corners.
        g2.fillRoundRect(1, 1, 68, 48, 15, 15);

        g2.setColor(cOrderCaption);
        g2.setFont(fTableNumber);
        String s = "D";
        g2.drawString(s, centeredX(s, 68, g2), 32);

        g2.setColor(cOrderCaption);
        g2.setFont(fTableCaption);
        s = model.order.isDelivery() ? "Dostawa" : "Nr stolika";
        g2.drawString(s, centeredX(s, 68, g2), 42);
    }

    /**
     * Flat, dark-framed card. It is the only mode where disabled changes the colors and where the
     * order number box is drawn last, on top. It is also the only mode whose progress bar carries
     * a label tab that tracks the bar's end.
     */
    private void paintRectangle(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle bounds = getBounds();
        
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHints(hints);

        // BORDER offsets the card 4 pixels from the left and top, leaving room for the order
        // number box at (0,0) to overhang it. The driver row is at 43, the payment row at 58,
        // notes at 75, and yPayment is the progress bar's height.
        int BORDER = 4;
        int y0 = BORDER;
        int MARGIN = 0;
        int ARC_SIZE = 4;
        int yDriver = 43;
        int yWaiter = 58;
        int y4 = 75;
        int yPayment = 4;
        
        Color cTableNumber = new Color(240, 240, 240);
        Color cFrame = model.selected ? new Color(205, 16, 26) : Color.GRAY;
        Color cFrameFrame = Color.DARK_GRAY;
        Color cBackground = Color.BLACK;
        Color cPayment = Color.BLACK;
        Color cCashierCaption = new Color(240, 240, 240);
        Color cTableCaption = new Color(240, 240, 240);
        Color cOrderBackground = Color.WHITE;
        Color cItems = new Color(60, 60, 60);
        Color cOrderCaption = Color.DARK_GRAY;
        Color cStatus, cCaptionBackground;

        // cCaptionBackground starts equal to the status color. The two are kept apart so hover can
        // darken the caption box without changing the progress bar color.
        if (model.order.getDepartureTime() != null) {
            cCaptionBackground = cStatus = new Color(90, 90, 90);
        } else {
            switch (model.order.getStatus()) {
                case NOTSENT:
                    cCaptionBackground = cStatus = new Color(90, 90, 90);
                    break;
                case WAITING:
                    cCaptionBackground = cStatus = new Color(0, 151, 206);
                    break;
                case DONE:
                    cCaptionBackground = cStatus = new Color(255, 110, 110);
                    break;
                case REQUESTED:
                    cCaptionBackground = cStatus = Color.ORANGE.darker();
                    break;
                default:
                    cCaptionBackground = cStatus = new Color(255, 110, 110);
            }
        }
        // In this mode hover darkens the card and caption colors, while pressed shrinks the
        // drawing to 96%. That is the reverse of the other modes.
        if (this.hovered) {
            cFrame = shade(cFrame, 30);
            cCaptionBackground = shade(cCaptionBackground, 30);
        }

        if (this.pressed) {
            double r = 0.96;
            g2.scale(r, r);
            g2.translate(bounds.width * (1 - r) / 2, bounds.height * (1 - r) / 2);
        }

        // Disabled is applied after the hover shading, so a disabled card stays plain grey even
        // when hovered. It also greys the progress bar through cStatus.
        if (model.disabled) {
            cFrame = Color.GRAY;
            cCaptionBackground = cStatus = Color.GRAY;
            cFrameFrame = shade(cFrameFrame, 15);
        }

        Font fPayment = new Font("Arial", Font.ITALIC | Font.BOLD, 10);
        Font fTableNumber = new Font("Arial Black", Font.ITALIC, 26);
        Font fTableCaption = new Font("Arial", Font.ITALIC, 11);
        Font fCashier = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fWaiterCaption = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fNotes = new Font("Arial", Font.ITALIC | Font.BOLD, 10);

        g2.setColor(cFrame);
        // The card fills from (4,4) to one pixel short of the right and bottom edges. For a
        // 200x112 component that is 195x107.
        g2.fillRoundRect(BORDER, y0, bounds.width - (BORDER + MARGIN + 1), bounds.height - (y0 + 1), ARC_SIZE, ARC_SIZE);
        
        g2.setColor(cBackground);
        g2.drawRoundRect(BORDER, y0, bounds.width - (BORDER + MARGIN + 1), bounds.height - (y0 + 1), ARC_SIZE, ARC_SIZE);

        g2.setColor(cFrameFrame);
        // A dark band behind both the driver and payment rows, 35 pixels high from y 43. The
        // payment row's baseline, 58 + 13 = 71, still falls inside it.
        g2.fillRect(BORDER + 1, yDriver, bounds.width - (BORDER + MARGIN + 2), 35);
        int x = 10;
        int y = yDriver;
        g2.setColor(cCashierCaption);
        g2.setFont(fCashier);
        String s2 = "Kierowca:";
        g2.drawString(s2, x, y + 13);
        String driver;
        if (model.order.getDriver() != null) {
            driver = TextUtil.join(new String[]{model.order.getDriver().getFirstName(), model.order.getDriver().getLastName()});
        } else {
            driver = "Odbiór własny";
        }
        int xx = graphics.getFontMetrics().stringWidth(driver);
        g2.drawString(driver, bounds.width - xx - 10, y + 13);

        x = 10;
        y = yWaiter;
        g2.setColor(cTableCaption);
        g2.setFont(fWaiterCaption);

        String waiter = "";
        if (model.order.isPaid() != null && model.order.isPaid()) {
            if (model.order.getDriver() != null && model.order.getDriver().isOnRoute()) {
                g2.drawString("Wyjazd:", x, y + 13);
                if (model.order.getDepartureTime() != null) {
                    if (model.order.getDepartureTime().compareDate(Clock.now()) == 0) {
                        waiter = model.order.getDepartureTime().format("HH:mm");
                    } else {
                        waiter = model.order.getDepartureTime().format("dd.MM.yyyy HH:mm");
                    }
                } else {
                    waiter = "Oczekuje";
                }
            } else {
                g2.drawString("Klient:", x, y + 13);
                if (model.order.getCustomer() != null) {
                    waiter = TextUtil.join(new String[]{model.order.getCustomer().getFirstName(), model.order.getCustomer().getLastName()});
                    //informacja o kliencie
                } else {
                    waiter = "";
                }
                if (waiter.length() > 13) {
                    waiter = waiter.substring(0, 10) + "...";
                }
            }
        } else {
            g2.drawString("Do zapłaty:", x, y + 13);
            waiter = model.order.getAmountDue().format("0.00");
        }
        xx = graphics.getFontMetrics().stringWidth(waiter);
        g2.drawString(waiter, bounds.width - xx - 10, y + 13);

        // Notes are cut to a single line. When the full text is wider than bounds.width,
        // characters are removed one at a time until the text plus "..." fits within bounds.width
        // - 7. The do-while always removes at least one character before checking.
        if (model.order.getNotes() != null && !model.order.getNotes().isEmpty()) {
            int TEXTMARGIN = 6 + 1;
            g2.setColor(cOrderBackground);
            g2.setFont(fNotes);
            int x2 = TEXTMARGIN, y2 = y4 + 13;
            String s3 = model.order.getNotes();
            int w = graphics.getFontMetrics().stringWidth(s3);
            if (w > bounds.width) {
                int desiredWidth = bounds.width - x2;
                do {
                    s3 = s3.substring(0, s3.length() - 1);
                } while (graphics.getFontMetrics().stringWidth(s3 + "...") > desiredWidth);
                s3 = s3 + "...";
            }
            g2.drawString(s3, x2, y2);
        }
        // Drawn after the card content, so the 80x40 order number box at the origin covers the
        // card's top-left corner. The number is shifted left by BORDER, while the caption is
        // centred on the box's 80-pixel width.
        if (model.order.getOrderNumber() != null && model.order.getOrderNumber().length() > 0) {
            g2.setColor(cCaptionBackground);
            g2.fillRoundRect(0, 0, 80, 40, ARC_SIZE, ARC_SIZE);
            g2.setColor(cBackground);
            g2.drawRoundRect(0, 0, 80, 40, ARC_SIZE, ARC_SIZE);
            g2.setColor(cTableNumber);
            g2.setFont(fTableCaption);
            String s = "Zamówienie";
            g2.drawString(s, centeredX(s, 80, g2), 34);
            g2.setColor(cTableNumber);
            g2.setFont(fTableNumber);
            s = model.order.getOrderNumber() == null ? "" : model.order.getOrderNumber();
            g2.drawString(s, centeredX(s, 80, g2) - BORDER, 24);
        }

        // Badges are right-aligned here: col starts at 1, and each slot sits at bounds.width - col
        // * 29. On a 200-wide card the first badge is at x=171 and the next at x=142. The value 6
        // is passed as drawBadge's BORDER argument, which drawBadge uses as the y coordinate.
        int col = 1;
        int UBER_SIDELABELES_X = 6;
        if (model.order.getOrigin() == OrderOrigin.AndroBiller) {
            drawBadge(g2, cBackground, UBER_SIDELABELES_X, col++, MARGIN, true, IconKind.siAndroBiller, -1, -1);
        }

        if (model.order.isDelivery()) {
            drawBadge(g2, cBackground, UBER_SIDELABELES_X, col++, MARGIN, true, IconKind.siDelivery, -1, -1);
        }
        if (model.order.getCustomerInfo() != null && !model.order.getCustomerInfo().isEmpty()) {
            drawBadge(g2, cBackground, UBER_SIDELABELES_X, col++, MARGIN, true, IconKind.siCustomer, -1, -1);
        }

        // A 4-pixel bar runs along the bottom edge. A label tab of text width tw sits just above
        // it, right-aligned to the bar's filled end.
        if (model.order.getProgress() != null) {
            s2 = "";
            String s3 = progressText(model.order.getProgress());
            g2.setFont(fPayment);
            int TEXTMARGIN = 2;
            int tw = textWidth(s3, g2, TEXTMARGIN);
            int col0 = 0;
            int w = progressWidth(model.order.getProgress(), model.order.getProgressLimit(), bounds.width - BORDER - MARGIN - 2);
            int yBar = bounds.height - 1 - yPayment;
            g2.setColor(cStatus);
            g2.fillRect(BORDER + 1, yBar, w, yPayment);
            // The tab's right edge is aligned to the bar's end. With w=120 and tw=50, xTitleStart
            // = 75, so the tab spans 75..125, matching the bar end at 5 + 120. With w=30, the raw
            // value -15 is clamped to 5.
            int xTitleStart = w - tw + BORDER + 1;
            if (xTitleStart < BORDER + 1) {
                xTitleStart = BORDER + 1;
            }
            int yTitleStart = yBar - 15;
            int wTW = w < tw ? w : tw;
            // When the bar is narrower than the label, the tab is first filled in cOrderCaption
            // across its full width, then only the first w pixels in the status color. This shows
            // the progress inside the tab too.
            if (w < tw) {
                g2.setColor(cOrderCaption);
                g2.fillRect(xTitleStart, yTitleStart, tw, 15);
                g2.setColor(cStatus);
                g2.fillRect(xTitleStart, yTitleStart, wTW, 15);
            } else {
                g2.setColor(cStatus);
                g2.fillRect(xTitleStart, yTitleStart, wTW, 15);
            }
            g2.setColor(cPayment);
            // Outlines the tab, the top of the filled bar and the bar's right end in cPayment,
            // marking where the fill stops.
            g2.drawRect(xTitleStart, yTitleStart, tw - 1, 15);
            g2.drawLine(BORDER + 1, yBar, BORDER + w, yBar);
            g2.drawLine(BORDER + w, yBar, BORDER + w, yBar + yPayment);
            g2.setColor(cStatus);
            // Redraws the tab's bottom edge in the status color over the filled part, so the tab
            // and bar read as one shape.
            g2.drawLine(xTitleStart + 1, yTitleStart + 15, xTitleStart + wTW - 2, yTitleStart + 15);
            g2.setColor(cItems);
            g2.drawString(s3, xTitleStart + TEXTMARGIN, yBar - 5);
        }
    }

    /**
     * A 200x125 layout with no status box and no order number. The badges sit at the top, an admin
     * POS box at x=80 appears only for admin POS, and below them come a driver band at 33, a
     * payment line at 50 and a notes box at 70.
     */
    private void paintPcPos(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle bounds = getBounds();

        RenderingHints hints = new RenderingHints(null);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHints(hints);
        // y0 is only the badge row's top, at 4. The driver band at 33 is 36 high, and the 50-high
        // notes box at 70 ends at 120, inside the 125 height.
        int y0 = 4;
        int y4 = 33;
        int y5 = 50;
        int y7 = 70;
        Color cTopPanelFrame = new Color(240, 240, 240);
        Color cBackground = new Color(238, 231, 230);
        Color cFrame = new Color(90, 90, 90);
        Color cFrameFrame = model.selected ? Color.GREEN : cFrame;
        Color cOrderCaption = new Color(240, 240, 240);
        Color cTableNumber = Color.DARK_GRAY;
        Color cTableCaption = new Color(240, 240, 240);
        Color cCashierCaption = new Color(240, 240, 240);

        Color cAdminNumber = new Color(240, 240, 240);
        Color cStatus;
        if (model.order.getDepartureTime() != null) {
            cStatus = new Color(90, 90, 90);
        } else {
            switch (model.order.getStatus()) {
                case NOTSENT:
                    cStatus = new Color(90, 90, 90);
                    break;
                case WAITING:
                    cStatus = new Color(0, 151, 206);
                    break;
                case DONE:
                    cStatus = new Color(255, 110, 110);
                    break;
                case REQUESTED:
                    cStatus = Color.ORANGE.darker();
                    break;
                default:
                    cStatus = new Color(255, 110, 110);
            }
        }
        if (this.pressed) {
            cTopPanelFrame = shade(cTopPanelFrame, 20);
            cBackground = shade(cBackground, 20);
            cFrame = shade(cFrame, 20);
            cFrameFrame = shade(cFrameFrame, 20);
            cOrderCaption = shade(cOrderCaption, 20);
            cStatus = shade(cStatus, 20);
            cTableNumber = shade(cTableNumber, 20);
            cTableCaption = shade(cTableCaption, 20);
            cCashierCaption = shade(cCashierCaption, 20);
        }

        if (this.hovered) {
            double r = 0.98;
            g2.scale(r, r);
            g2.translate(bounds.width * (1 - r) / 2, bounds.height * (1 - r) / 2);
        }

        if (model.disabled) {
        }

        Font fTable = new Font("Arial Black", Font.ITALIC, 26);
        Font fCashier = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fWaiter = new Font("Arial", Font.ITALIC | Font.BOLD, 12);
        Font fAdminCaption = new Font("Arial", Font.ITALIC, 11);
        Font fItemList = new Font("Arial", Font.ITALIC, 12);

        g2.setColor(cBackground);
        g2.fillRoundRect(0, 0, bounds.width, bounds.height, 15, 15);
        g2.setStroke(new BasicStroke(2));
        g2.setColor(cFrameFrame);

        g2.drawRoundRect(1, 1, bounds.width - 3, bounds.height - 3, 15, 15);

        // The admin box starts at x=80 and overlaps the badge row's second slot (x 33..60 and
        // 62..89). A badge in the third slot is drawn after it and lands on top of it.
        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cFrame);
            g2.fillRoundRect(80, 1, 49, 38, 15, 15);
        }

        g2.setStroke(new BasicStroke(1));
        g2.setColor(cFrame);
        g2.fillRoundRect(4, y4, bounds.width - 8, 36, 15, 15);
        if (model.order.getNotes().length() != 0) {
            g2.setStroke(new BasicStroke(1));
            g2.setColor(cFrame);
            g2.drawRoundRect(4, y7, bounds.width - 8, 50, 15, 15);
        }

        // Same wrapping rule as paintLarge, giving at most four note lines at offsets 12, 23, 34
        // and 45 inside the 50-high box. A non-null notes string is required here as well.
        if (model.order.getNotes().length() != 0) {
            int x2 = 6;
            int y2 = y7 + 12;
            g2.setColor(cTableNumber);
            g2.setFont(fItemList);
            for (String s4 : wrapLines(model.order.getNotes(), g2, bounds.width - 12)) {
                if (y2 - y7 >= 50) {
                    break;
                }
                g2.drawString(s4, x2, y2);
                y2 += 11;
            }
        }

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fTable);
            String s = "" + model.order.getPosNumber();
            g2.drawString(s, centeredX(s, 68, g2) + 70, 24);
        }

        if (AppFlags.getPosType() == PosType.PosAdmin) {
            g2.setColor(cAdminNumber);
            g2.setFont(fAdminCaption);
            String s = "Kasa";
            g2.drawString(s, centeredX(s, 80, g2) + 65, 34);
        }

        // Badges use y0 as their top, so they share the header row with the admin box rather than
        // sitting in a separate row.
        int row = 0;
        if (model.order.getOrigin() == OrderOrigin.AndroBiller) {
            drawBadge(g2, cFrame, y0, row++, 4, false, IconKind.siAndroBiller, -1, -1);
        }
        if (model.order.isDelivery()) {
            drawBadge(g2, cFrame, y0, row++, 4, false, IconKind.siDelivery, -1, -1);
        }
        if (model.order.getCustomerInfo() != null && !model.order.getCustomerInfo().isEmpty()) {
            drawBadge(g2, cFrame, y0, row++, 4, false, IconKind.siCustomer, -1, -1);
        }

        int x = 10;
        int y = y4;
        g2.setColor(cTableCaption);
        g2.setFont(fCashier);
        String s2 = "Kierowca:";
        g2.drawString(s2, x, y + 13);
        String driver;
        if (model.order.getDriver() != null) {
            driver = TextUtil.join(new String[]{model.order.getDriver().getFirstName(), model.order.getDriver().getLastName()});
        } else {
            driver = "Odbiór własny";
        }
        int xx = graphics.getFontMetrics().stringWidth(driver);
        g2.drawString(driver, bounds.width - xx - 10, y + 13);

        x = 10;
        y = y5;
        g2.setColor(cCashierCaption);
        g2.setFont(fWaiter);
        String waiter = "";
        if (model.order.isPaid() != null && model.order.isPaid()) {
            if (model.order.getDriver() != null && model.order.getDriver().isOnRoute()) {
                g2.drawString("Wyjazd:", x, y + 13);
                if (model.order.getDepartureTime() != null) {
                    if (model.order.getDepartureTime().compareDate(Clock.now()) == 0) {
                        waiter = model.order.getDepartureTime().format("HH:mm");
                    } else {
                        waiter = model.order.getDepartureTime().format("dd.MM.yyyy HH:mm");
                    }
                } else {
                    waiter = "Oczekuje";
                }
            } else {
                g2.drawString("Klient:", x, y + 13);
                if (model.order.getCustomer() != null) {
                    waiter = TextUtil.join(new String[]{model.order.getCustomer().getFirstName(), model.order.getCustomer().getLastName()});
                    //informacja o kliencie
                } else {
                    waiter = "";
                }

                if (waiter.length() > 13) {
                    waiter = waiter.substring(0, 10) + "...";
                }
            }
        } else {
            g2.drawString("Do zapłaty:", x, y + 13);
            waiter = model.order.getAmountDue().format("0.00");
        }
        xx = graphics.getFontMetrics().stringWidth(waiter);
        g2.drawString(waiter, bounds.width - xx - 10, y + 13);
    }

    /**
     * Paints one rounded badge and its icon. The parameter named BORDER is the badge's y
     * coordinate, and col is the slot index. Right measures slots from the right edge instead of
     * the left. Any negative LABELES or LABELSESIZE selects the default 27x27 badge with an
     * unscaled icon.
     */
    private void drawBadge(Graphics2D g2, Color color, int BORDER, int col, int MARGIN, boolean Right, IconKind iconKind, int LABELES, int LABELSESIZE) {

        // Both sizes must be non-negative to scale. LABELES 15 and LABELSESIZE 15 give a 19x19
        // badge, while the -1 values used by the other modes give 27x27.
        int width = LABELES >= 0 && LABELSESIZE >= 0 ? LABELES + 4 : 27;
        int height = LABELES >= 0 && LABELSESIZE >= 0 ? LABELSESIZE + 4 : 27;

        // Slots are width + 2 apart. With width 27 on the left, MARGIN 4 and col 1 give x = 4 + 29
        // = 33. On the right, a 200-wide component, MARGIN 0 and col 1 give x = 200 - 29 = 171.
        int x = Right ? getBounds().width - MARGIN - col * (width + 2) : MARGIN + col * (width + 2);
        int y = BORDER;

        g2.setStroke(new BasicStroke(1));
        g2.setColor(color);

        g2.fillRoundRect(x, y, width, height, 12, 12);

        javax.swing.ImageIcon icon = null;
        // The icon resource is loaded through GastroIcons's class resources on every badge draw.
        // An icon kind not listed keeps icon null: the badge background is still filled but no
        // image is drawn.
        switch (iconKind) {
            case siAndroBiller:
                icon = new javax.swing.ImageIcon(GastroIcons.class.getResource("/pl/com/galnolix/pcpos7/application/ui/gastro2/icon_smartphone_24.png"));
                break;
            case siDelivery:
                icon = new javax.swing.ImageIcon(GastroIcons.class.getResource("/pl/com/galnolix/pcpos7/application/ui/gastro2/icon_delivery_24.png"));
                break;
            case siCustomer:
                icon = new javax.swing.ImageIcon(GastroIcons.class.getResource("/pl/com/galnolix/pcpos7/application/ui/gastro2/icon_customer_24.png"));
                break;
        }

        if (icon != null) {
            // When both sizes are given, the icon is scaled into LABELES x LABELSESIZE. Otherwise
            // it is drawn at its natural size, offset 2 pixels into the badge.
            if (LABELES >= 0 && LABELSESIZE >= 0) {
                g2.drawImage(icon.getImage(), x + 2, y + 2, LABELES, LABELSESIZE, null);
            } else {
                g2.drawImage(icon.getImage(), x + 2, y + 2, null);
            }
        }
    }
}
