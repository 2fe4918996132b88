package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The operator selection view: the operators of the choice by name, one to pick; OK takes the one
 * picked into the choice, Anuluj leaves it cancelled.
 */
public class OperatorSelectionDialog extends OkCancelDialog {

	private final OperatorSelection selection;
	private final JList<UserSession> operators;

	public OperatorSelectionDialog(Window owner, OperatorSelection selection) {
		super(owner, MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_operatorow"));
		this.selection = selection;
		// The array is a snapshot, so later changes to the choice's list don't show in the view.
		operators = new JList<UserSession>(selection.getOperators().toArray(new UserSession[0]));
		operators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		operators.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Each row shows the operator's name rather than the session's toString.
				return super.getListCellRendererComponent(list, ((UserSession) value).getName(), index, isSelected,
						cellHasFocus);
			}
		});
		// OK and Anuluj get no icons.
		setContent(new JScrollPane(operators), null, null);
	}

	/**
	 * Takes the operator picked; with none picked, the view stays open.
	 */
	@Override
	protected boolean accept() {
		// OK with nothing picked does nothing, so the choice stays cancelled until a pick or
		// Anuluj.
		if (operators.getSelectedValue() == null) {
			return false;
		}
		selection.select(operators.getSelectedValue());
		return true;
	}
}
