package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.keyboard.KeyShortcut;

/**
 * Text edit dialog content: a labelled text field, accept and cancel buttons, and an optional
 * on-screen keyboard bound to the field. Read getText only after isAccepted is true.
 */
public class TveTextFieldEdit implements ConfigDialogHost {

   private ScreenKeyboard keyboardPanel = null;
   private String text = "";
   private Font font = null;
   private String label = "";
   private String title = "";
   private boolean keyboardEnabled = true;
   private boolean accepted = false;
   private Component focusComponent = null;
   private JTextField textField = new JTextField(10);
   private KeyShortcut acceptKey = null;
   private KeyShortcut cancelKey = null;
   private ButtonIcon acceptAction = null;
   private ButtonIcon cancelAction = null;
   ButtonFactory2 factory = null;
   private DialogWindow dialog = null;

   private ChangeTracker keyboardState = new ChangeTracker();

   public TveTextFieldEdit(
           ButtonFactory2 factory,
           KeyShortcut acceptKey,
           ButtonIcon acceptAction,
           KeyShortcut cancelKey,
           ButtonIcon cancelAction,
           Font font,
           String label,
           String title,
           String text,
           boolean keyboardEnabled) {

      this.factory = factory;
      this.acceptKey = acceptKey;
      this.cancelKey = cancelKey;
      this.acceptAction = acceptAction;
      this.cancelAction = cancelAction;
      this.text = text;
      this.font = font;
      this.label = label;
      this.title = title;
      this.keyboardEnabled = keyboardEnabled;
   }

   public boolean isAccepted() {

      return this.accepted;
   }

   public String getText() {

      return this.text;
   }

   @Override
   public void a(DialogWindow dialog) throws ValidationException {

      this.dialog = dialog;
      this.dialog.a().setLayout(new BorderLayout());

      // The factory field gets its background set, but the next step replaces it with a plain
      // field, so only the plain field is shown and read back.
      this.textField = this.factory.b();
      this.textField.setBackground(Color.WHITE);

      this.textField = new JTextField(10);
      this.textField.setFont(this.font);
      this.textField.setText(this.text);

      JPanel configPanel = new JPanel(new SpringLayout());
      JLabel label = new JLabel(this.label, JLabel.RIGHT);
      label.setFont(this.font);
      configPanel.add(label);
      configPanel.add(this.textField);
      // The keyboard is created against this field, so it must be the focus target before the
      // factory call; it moves to the OK button further down.
      this.focusComponent = this.textField;

      if (this.keyboardEnabled) {
         try {
            boolean VK_F10 = false;
            boolean centerButtonsPanelLayout = false;
            boolean panelOrientable = false;

            this.keyboardPanel
                    = this.factory.b(null, this.focusComponent, VK_F10, centerButtonsPanelLayout, panelOrientable);
         } catch (Exception ex) {
            // Any keyboard creation failure reaches the caller as a ValidationException with the
            // cause kept.
            throw new ValidationException(ex.getMessage(), ex);
         }

         this.keyboardState = new ChangeTracker(this.keyboardPanel);
      } else {
         // Without a keyboard an empty tracker is still built, because the button shortcuts and
         // i() need a non-null tracker.
         this.keyboardState = new ChangeTracker();
      }

      JPanel konfSterowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

      konfSterowPanel.setLayout(new BorderLayout());
      JPanel aButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      ActionButton bOK = this.factory.a(this.acceptAction, ButtonAlignment.ICON_ON_LEFT);
      bOK.setText(MessagesBundle.getInstance().getString("TVETextFieldEdit.Zatwierdz"));
      // acceptKey and cancelKey must not be null here, or building the dialog fails.
      bOK.a(this.acceptKey.a(), this.keyboardState, this.acceptKey.d());
      bOK.addActionListener(
              new AcceptButtonListener(this));
      aButtonPanel.add(bOK);

      ActionButton bCancel = this.factory.a(this.cancelAction, ButtonAlignment.ICON_ON_LEFT);
      bCancel.setText(MessagesBundle.getInstance().getString("TVETextFieldEdit.Anuluj"));
      bCancel.a(this.cancelKey.a(), this.keyboardState, this.cancelKey.d());
      bCancel.addActionListener(
              new CancelButtonListener(this));
      aButtonPanel.add(bCancel);
      konfSterowPanel.add(aButtonPanel, BorderLayout.SOUTH);
      this.dialog.a().add(konfSterowPanel, BorderLayout.SOUTH);
      // The OK button gets initial focus, so Enter on it accepts at once.
      this.focusComponent = bOK;

      if (this.keyboardEnabled) {
         konfSterowPanel.add(this.keyboardPanel.a(), BorderLayout.NORTH);
      }

      // One row of label and field, with 10 pixel gaps and padding.
      SpringLayoutUtil.a(configPanel, 1, 2, 10, 10, 10, 10);
      this.dialog.a().add(configPanel, BorderLayout.NORTH);
      this.dialog.a(this.title);
   }

   /**
    * Copies the edited text back only on accept; cancel keeps the text given to the constructor.
    */
   final void confirm() {

      this.text = this.textField.getText();
      this.accepted = true;
      this.dialog.b();
   }

   @Override
   public void b(boolean askForConfirmation) {

      this.accepted = false;
      this.dialog.b();
   }

   @Override
   public void a(boolean forward) {
   }

   @Override
   public void i() {

      this.factory.n().a(this.keyboardState);
   }

   @Override
   public void j() {

      this.factory.n().a();
   }

   @Override
   public Component f() {

      return this.focusComponent;
   }

   @Override
   public Point a() {

      return null;
   }

   @Override
   public boolean c() {

      return true;
   }

   @Override
   public boolean d() {

      return false;
   }

   @Override
   public boolean e() {

      return false;
   }

   /**
    * Throws always, so callers cannot take a preferred size from this dialog.
    */
   @Override
   public Dimension h() throws ValidationException {

      throw new ValidationException("");
   }

   @Override
   public Component b() {

      return null;
   }
}
