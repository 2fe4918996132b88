/*
 * Operator login dialog: a two-by-two grid of labelled name and password fields, whose OK hands
 * the name and the password characters to the LoginHandler.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.LoginHandler;

/**
 * Logowanie operatora: nazwa i hasło sprawdzane przez {@link LoginHandler}, który zapamiętuje
 * wynik; Anuluj przerywa logowanie.
 */
public class LoginDialog extends OkCancelDialog {

	private final LoginHandler handler;
	private final JTextField login = new JTextField(16);
	private final JPasswordField password = new JPasswordField(16);

	LoginDialog(Window owner, LoginHandler handler) {
		super(owner, "Logowanie operatora");
		this.handler = handler;
		JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.add(new JLabel("Operator"));
		fields.add(login);
		fields.add(new JLabel("Hasło"));
		fields.add(password);
		setContent(fields, null, null);
	}

	@Override
	protected boolean accept() {
		// The name is trimmed at both ends before the check; returning true closes the dialog, and
		// the handler keeps the outcome.
		handler.checkPassword(login.getText().trim(), password.getPassword());
		return true;
	}
}
