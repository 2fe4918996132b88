/*
 * Shows the fuel service's dispensers as buttons and keeps them up to date from the service's
 * status callbacks. The constructor makes one button per pump and seeds a price of zero for each
 * fuel, then registers the panel as the service's status listener. Each status update is applied
 * on the Swing event thread: the pump's first nozzle is compared with the one stored before to
 * raise the start or end sound, stored in place of it, and shown on the button. Clicking a button
 * reads that stored nozzle, so it takes only what the last update reported. Prices change only
 * after the service accepts them.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosContext;

/**
 * The petrol panel of the main window (made through {@link PetrolPanelFactory}): a button per
 * dispenser of the fuel service with its state and its fuelling. A finished fuelling (LOCK) is
 * taken onto the selected receipt as a line of its fuel (the fuel's code is the product's) with the
 * quantity and price dispensed, and the dispenser is freed; the button's menu frees a dispenser
 * (the operator's FreeDispenser command). The prices the window programs go to the dispensers.
 */
public class PetrolPanel extends JPanel implements PetrolPanelHandle, PumpStatusListener {

	private static final long serialVersionUID = 1L;

	private final PetrolServiceListener listener;
	private final FuelStationService service;
	/**
	 * Keyed by pump number in the order the service lists the pumps; show() ignores a number that
	 * has no button here.
	 */
	private final Map<Integer, JButton> buttons = new LinkedHashMap<>();
	/**
	 * The first nozzle each status update reported for a pump; a missing entry or null means the
	 * pump is free.
	 */
	private final Map<Integer, NozzleStatus> fuellings = new LinkedHashMap<>();
	/**
	 * Keyed by fuel code; the insertion order fixes the order getPrices() returns.
	 */
	private final Map<String, Amount> prices = new LinkedHashMap<>();

	public PetrolPanel(PetrolServer server, PetrolServiceListener listener, PosContext context, AppConfig config,
			Object petrolSettings, String posNumber) {
		// One column of buttons with as many rows as there are pumps, with 4-pixel gaps.
		super(new GridLayout(0, 1, 4, 4));
		this.listener = listener;
		// The pumps, prices and releases all go through this service, which comes from AppFlags.
		this.service = AppFlags.getFuelService();
		try {
			for (PumpDefinition pump : service.getPumps()) {
				JButton button = new JButton();
				int number = pump.getNumber();
				button.addActionListener(e -> take(number));
				JPopupMenu menu = new JPopupMenu();
				JMenuItem free = new JMenuItem("Zwolnij dystrybutor");
				free.addActionListener(e -> free(number));
				menu.add(free);
				button.setComponentPopupMenu(menu);
				buttons.put(number, button);
				add(button);
				for (Fuel fuel : pump.getFuels()) {
					// putIfAbsent lists a fuel sold at several pumps only once, and a price
					// programmed later is not reset here.
					prices.putIfAbsent(fuel.getCode(), Amounts.ZERO);
				}
				show(number, null);
			}
		} catch (FuelServiceException e) {
			// If reading the pumps fails, the error is only logged: the panel keeps the buttons
			// made so far and still registers for status updates.
			AppFlags.getLogger().log(Level.SEVERE, e.getMessage(), e);
		}
		service.addPumpStatusListener(this);
	}

	@Override
	public Component getView() {
		return this;
	}

	@Override
	public DistributorPrice[] getPrices() {
		return prices.entrySet().stream().map(e -> new DistributorPrice(e.getKey(), e.getValue())).toArray(DistributorPrice[]::new);
	}

	@Override
	public void setPrices(DistributorPrice[] given, boolean clearErrors) throws DeviceException {
		// Each price goes to the service before it is stored, so the first rejected price stops
		// the loop and the earlier ones stay programmed.
		for (DistributorPrice price : given) {
			try {
				service.setFuelPrice(price.getProductCode(), price.getPrice());
				prices.put(price.getProductCode(), price.getPrice());
			} catch (FuelServiceException e) {
				throw new DeviceException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void onModeChanged(OperatingMode mode) {
	}

	@Override
	public void updatePumpStates(PumpStatus[] states) {
		// The callback may come from another thread; invokeLater keeps every read and write of
		// fuellings and of the buttons on the event thread, where take() also runs.
		SwingUtilities.invokeLater(() -> {
			for (PumpStatus state : states) {
				// Only the first nozzle counts; a pump that reports none is treated as READY.
				NozzleStatus nozzle = state.getNozzles().length == 0 ? null : state.getNozzles()[0];
				NozzleStatus before = fuellings.get(state.getPumpNumber());
				PumpState was = before == null ? PumpState.READY : before.getState();
				PumpState now = nozzle == null ? PumpState.READY : nozzle.getState();
				// For example, a pump seen as READY (or never seen) that now reports WORK plays
				// the start sound; one that goes from WORK to LOCK plays the end sound.
				if (was != PumpState.WORK && now == PumpState.WORK) {
					listener.onPetrolEvent(PetrolEvent.st_PetrolTankStart);
				} else if (was == PumpState.WORK && now != PumpState.WORK) {
					listener.onPetrolEvent(PetrolEvent.st_PetrolTankEnd);
				}
				fuellings.put(state.getPumpNumber(), nozzle);
				show(state.getPumpNumber(), nozzle);
			}
		});
	}

	@Override
	public void updatePumpDetails(PumpDetails[] details) {
	}

	private void show(int number, NozzleStatus nozzle) {
		JButton button = buttons.get(number);
		if (button == null) {
			return;
		}
		String text = "Dystrybutor " + number + ": ";
		if (nozzle == null) {
			text += "wolny";
		} else if (nozzle.getState() == PumpState.WORK) {
			// For example, "Dystrybutor 2: tankowanie ON 12.50 l" while fuelling, and with the
			// value appended once it has stopped.
			text += "tankowanie " + nozzle.getFuel().getName() + " " + nozzle.getQuantity().format("0.00") + " l";
		} else {
			text += nozzle.getFuel().getName() + " " + nozzle.getQuantity().format("0.00") + " l "
					+ nozzle.getValue().format("0.00") + " zł";
		}
		button.setText(text);
	}

	/** The dispenser's finished fuelling onto the selected receipt (a new one when none is), as a line of its fuel. */
	private void take(int number) {
		NozzleStatus nozzle = fuellings.get(number);
		// Only a finished, locked fuelling can be taken; a running fuelling or a free pump does
		// nothing.
		if (nozzle == null || nozzle.getState() != PumpState.LOCK) {
			return;
		}
		MainAppFrame frame = (MainAppFrame) listener;
		ReceiptPanel tab = ReceiptPanel.selected(frame);
		if (tab == null) {
			frame.startNewReceipt(AppFlags.getFiscalService().isMultipleReceiptsAllowed(), null);
			tab = ReceiptPanel.selected(frame);
		}
		// Starting a receipt may not leave one selected, and then nothing is taken.
		if (tab == null) {
			return;
		}
		try {
			SaleReceipt receipt = (SaleReceipt) tab.getReceipt();
			// The row count from before the add gives the index of the new line; if the count did
			// not grow, no line gets the fuel code.
			int lines = receipt.getRowCount();
			receipt.addProduct(nozzle.getFuel().getCode(), nozzle.getFuel().getCode(),
					nozzle.getQuantity(), nozzle.getPrice());
			if (receipt.getRowCount() > lines) {
				receipt.getLine(lines).fuelCode = nozzle.getFuel().getCode();
			}
			// The fuelling is forgotten and the pump released only after the line was added; on an
			// error the warning is shown and the fuelling can be taken again.
			fuellings.remove(number);
			service.releasePump(number);
		} catch (ReceiptException | FuelServiceException e) {
			frame.showWarning("Dystrybutor " + number, e.getMessage());
		}
	}

	private void free(int number) {
		// The pump is released only when the window ran the command for this operator; the stored
		// fuelling stays until the next status update replaces it.
		if (listener.runDispenserCommand(DispenserCommand.FreeDispenser, "Zwolnienie dystrybutora " + number)) {
			try {
				service.releasePump(number);
			} catch (FuelServiceException e) {
				((MainAppFrame) listener).showWarning("Dystrybutor " + number, e.getMessage());
			}
		}
	}
}
