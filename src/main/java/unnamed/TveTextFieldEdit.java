/*
 * Fills a dialog with a labelled text field, an optional on-screen keyboard, and accept and cancel
 * buttons bound to the given keys. attach builds the layout and must run before the dialog is
 * used. confirm copies the typed text and marks it accepted, close marks it not accepted, and both
 * close the dialog. onShow pushes the keyboard tracker onto the factory's screen stack and onHide
 * pops it, so the two must come in pairs. The caller reads isAccepted and getText once the dialog
 * is gone.
 */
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

public class TveTextFieldEdit implements ConfigDialogHost {

   private ScreenKeyboard keyboardPanel = null;
   /**
    * Holds the starting text until confirm replaces it, so after a cancel getText still returns
    * the value passed in.
    */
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
   private IconResource acceptAction = null;
   private IconResource cancelAction = null;
   ButtonFactory factory = null;
   private DialogWindow dialog = null;

   private ChangeTracker keyboardState = new ChangeTracker();

   /**
    * acceptKey and cancelKey must not be null, because attach reads their key code and modifiers.
    */
   public TveTextFieldEdit(
           ButtonFactory factory,
           KeyShortcut acceptKey,
           IconResource acceptAction,
           KeyShortcut cancelKey,
           IconResource cancelAction,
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
   public void attach(DialogWindow dialog) throws ValidationException {

      this.dialog = dialog;
      this.dialog.getContentPane().setLayout(new BorderLayout());

      this.textField = this.factory.createTextField();
      this.textField.setBackground(Color.WHITE);

      this.textField = new JTextField(10);
      this.textField.setFont(this.font);
      this.textField.setText(this.text);

      JPanel configPanel = new JPanel(new SpringLayout());
      JLabel label = new JLabel(this.label, JLabel.RIGHT);
      label.setFont(this.font);
      configPanel.add(label);
      configPanel.add(this.textField);
      // The keyboard is created for the text field, so the focus component must point at it before
      // createScreenKeyboard is called.
      this.focusComponent = this.textField;

      if (this.keyboardEnabled) {
         try {
            boolean VK_F10 = false;
            boolean centerButtonsPanelLayout = false;
            boolean panelOrientable = false;

            this.keyboardPanel
                    = this.factory.createScreenKeyboard(null, this.focusComponent, VK_F10, centerButtonsPanelLayout, panelOrientable);
         } catch (Exception ex) {
            // A failure to build the keyboard aborts attach as a ValidationException with the same
            // message.
            throw new ValidationException(ex.getMessage(), ex);
         }

         // The tracker is built from the keyboard panel and is the one both button shortcuts are
         // bound to below.
         this.keyboardState = new ChangeTracker(this.keyboardPanel);
      } else {
         // Without a keyboard an empty tracker is still built, because the button shortcuts and
         // onShow() need a non-null tracker.
         this.keyboardState = new ChangeTracker();
      }

      JPanel konfSterowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

      // The panel ends up in BorderLayout, with the keyboard to the north and the button row to
      // the south.
      konfSterowPanel.setLayout(new BorderLayout());
      JPanel aButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      ActionButton bOK = this.factory.createButton(this.acceptAction, ButtonAlignment.ICON_ON_LEFT);
      bOK.setText(MessagesBundle.getInstance().getString("TVETextFieldEdit.Zatwierdz"));
      bOK.bindKey(this.acceptKey.keyCode(), this.keyboardState, this.acceptKey.modifiers());
      bOK.addActionListener(
              new AcceptButtonListener(this));
      aButtonPanel.add(bOK);

      ActionButton bCancel = this.factory.createButton(this.cancelAction, ButtonAlignment.ICON_ON_LEFT);
      bCancel.setText(MessagesBundle.getInstance().getString("TVETextFieldEdit.Anuluj"));
      bCancel.bindKey(this.cancelKey.keyCode(), this.keyboardState, this.cancelKey.modifiers());
      bCancel.addActionListener(
              new CancelButtonListener(this));
      aButtonPanel.add(bCancel);
      konfSterowPanel.add(aButtonPanel, BorderLayout.SOUTH);
      this.dialog.getContentPane().add(konfSterowPanel, BorderLayout.SOUTH);
      // Once the keyboard exists, initial focus moves to the accept button, which
      // getFocusComponent then returns.
      this.focusComponent = bOK;

      // keyboardPanel is set only when the keyboard is enabled, so this guard keeps getPanel from
      // running on null.
      if (this.keyboardEnabled) {
         konfSterowPanel.add(this.keyboardPanel.getPanel(), BorderLayout.NORTH);
      }

      // One row of two cells: the label, then the field.
      SpringLayoutUtil.makeCompactGrid(configPanel, 1, 2, 10, 10, 10, 10);
      this.dialog.getContentPane().add(configPanel, BorderLayout.NORTH);
      this.dialog.setTitle(this.title);
   }

   final void confirm() {

      this.text = this.textField.getText();
      this.accepted = true;
      this.dialog.close();
   }

   /**
    * askForConfirmation is ignored, and text keeps its previous value.
    */
   @Override
   public void close(boolean askForConfirmation) {

      this.accepted = false;
      this.dialog.close();
   }

   @Override
   public void onActiveChanged(boolean forward) {
   }

   /**
    * keyboardState is replaced in attach, so showing before attach pushes the constructor's empty
    * tracker.
    */
   @Override
   public void onShow() {

      this.factory.screens().push(this.keyboardState);
   }

   @Override
   public void onHide() {

      this.factory.screens().pop();
   }

   @Override
   public Component getFocusComponent() {

      return this.focusComponent;
   }

   @Override
   public Point getLocation() {

      return null;
   }

   @Override
   public boolean isPackable() {

      return true;
   }

   @Override
   public boolean isModal() {

      return false;
   }

   @Override
   public boolean isCancellable() {

      return false;
   }

   /**
    * Always throws with an empty message; this host supplies no preferred size.
    */
   @Override
   public Dimension getPreferredSize() throws ValidationException {

      throw new ValidationException("");
   }

   @Override
   public Component getComponent() {

      return null;
   }
}
