/*
 * Builds a settings dialog with three text fields for the CEIDG token, the CEIDG HD token and the
 * GUS user key, and stores them as parameters in the CustomerImport group. attach keeps the
 * window, creates the key tracker, and lays out the description, fields and buttons. It then
 * starts a CustomerImportLoader thread to fill the fields. Saving reads the three fields, passes
 * each through TextCrypto.encrypt, writes it with saveToken and then closes. onShow pushes the
 * tracker onto the main frame's screen stack, and close pops it through onHide.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.KeyBindings;
import pl.com.galnolix.pos72db.ParameterKey;

/**
 * Dialog konfiguracji importu danych kontrahenta.
 *
 * Obsługa wprowadzenia tokenów CEIDG, CEIDG HD oraz klucza użytkownika GUS.
 */
class CustomerImportDialog extends BaseDialog implements ActionListener {

    /**
     * The cast assumes the shared button factory is a ButtonFactory; any other implementation
     * fails when the dialog is constructed.
     */
    private ButtonFactory app = (ButtonFactory) AppSettings.getMainFrame();
    /**
     * Created in attach and passed as the key handler to both button bindings, so
     * createButtonPanel must run after it exists.
     */
    private ChangeTracker dialogResult;

    /**
     * Set by attach and cleared by close.
     */
    private DialogWindow dialog;

    /**
     * Parameter store shared by saveToken and loadToken.
     */
    private ParameterAccess settings = AppFlags.getParameterAccess();

    /**
     * The getters create these fields lazily, so createFieldsPanel and the loader's filler get the
     * same instance whichever of them asks first.
     */
    private JTextField ceidgTokenField;
    private JTextField ceidgHdTokenField;
    private JTextField gusKeyField;
    /**
     * Kept as fields so actionPerformed can tell by identity which button fired.
     */
    private ActionButton saveButton;
    private ActionButton cancelButton;

    @Override
    public Dimension getPreferredSize() {
        // Fixed at 600 by 400 regardless of content.
        return new Dimension(600, 400);
    }

    @Override
    public void onShow() {
        // Guards against showing before attach has created the tracker.
        if (dialogResult != null) {
            app.screens().push(dialogResult);
        }
    }

    @Override
    public void onHide() {
        // Undoes the push made in onShow.
        app.screens().pop();
    }

    @Override
    public void attach(DialogWindow dialog) {
        // Assigned first because createDescriptionArea reads the content pane background through
        // this field.
        this.dialog = dialog;
        dialogResult = new ChangeTracker();
        this.dialog.setTitle(MessagesBundle.getInstance().getString("TVEBusinfoConfigDialog.Konfiguracja_importu_danych_kontrahenta"));
        
        Container pane = this.dialog.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(createDescriptionArea(), BorderLayout.NORTH);
        pane.add(createFieldsPanel(), BorderLayout.CENTER);
        pane.add(createButtonPanel(), BorderLayout.SOUTH);
     
        // Runs after the fields are in the layout; loading happens on a separate thread, so attach
        // does not wait for the stored values.
        loadSettings();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any throwable, including the checked exceptions from saveSettings, is logged as SEVERE
        // and swallowed; close is the last step of a save, so a failed save leaves the dialog
        // open.
        try {
            Object source = e.getSource();
            
            if (source == saveButton) {
                saveSettings();
            
            } else if (source == cancelButton) {
                // Cancel closes without writing anything, so edits in the fields are dropped.
                close(false);
            }
        } catch (Throwable t) {
            AppFlags.getLogger().log(Level.SEVERE, "Błąd podczas obsługi akcji przycisku", t);
        }
    }

    private void loadSettings() {
        // Ładowanie danych wykonuje wątek
        new CustomerImportLoader(this).start();
    }    
    
    private void saveSettings() throws SettingsLoadException, ParameterWriteException {
        // An empty field is still passed to encrypt and saved, so clearing a field overwrites the
        // stored value.
        String ceidgToken = getCeidgField().getText();
        String ceidgHdToken = getCeidgHdField().getText();
        String gusKey = getGusField().getText();
        
        // Zapisz settings
        ceidgToken = TextCrypto.encrypt(ceidgToken);
        ceidgHdToken = TextCrypto.encrypt(ceidgHdToken);
        gusKey = TextCrypto.encrypt(gusKey);

        // Each write is separate: if the second one throws, the first value is already stored and
        // the third is not written.
        saveToken(ParameterKey.CEIDG_Token, ceidgToken);
        saveToken(ParameterKey.CEIDG_HD_Token, ceidgHdToken);
        saveToken(ParameterKey.GUS_UserKey, gusKey);
        
        close(false);
    }
    
    
    private void saveToken(ParameterKey token, String tokenValue) throws ParameterWriteException {
        // Writes under the CustomerImport group, using the key's toString as the name; loadToken
        // reads the same pair, so the two methods must stay in step.
        settings.saveCurrencyParameter("", "CustomerImport", token.toString(), tokenValue);
    }
    
    /**
     * Package-private so the loader can use it; the stored text is returned as it is, with no
     * decryption in this method.
     */
    String loadToken(ParameterKey token) throws CategoryStorageException {
        return settings.getParameterWithDefault("", "CustomerImport", token.toString());
    }
    
    @Override
    public void close(boolean ok) {
        // On a second call the window is skipped because the field is already null, but onHide
        // still runs each time.
        if (this.dialog != null) {
            this.dialog.close();
        }
        this.dialog = null;
        this.onHide();
    }

    private JComponent createDescriptionArea() {
        JTextArea area = new JTextArea(MessagesBundle.getInstance().getString("TVEBusinfoConfigDialog.Opis_okna"));
        // Keeps the current font family and size and adds italic to the existing style bits with
        // OR.
        area.setFont(new Font(area.getFont().getName(), area.getFont().getStyle() | Font.ITALIC, area.getFont().getSize()));
        area.setForeground(Color.BLUE);
        area.setMargin(new Insets(15, 15, 15, 15));
        area.setEditable(false);
        area.setFocusable(false);
        // Matches the pane background so the read-only text blends into the window; this needs
        // this.dialog to be set by attach already.
        area.setBackground(this.dialog.getContentPane().getBackground());
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }
    
    private JPanel createFieldsPanel() {
        final JPanel panel1 = new JPanel(new SpringLayout());

        final MessagesBundle msg = MessagesBundle.getInstance();

        panel1.add(new JLabel(msg.getString("TVEBusinfoConfigDialog.Token_CEIDG_label")));
        panel1.add(getCeidgField());
        
        panel1.add(new JLabel(msg.getString("TVEBusinfoConfigDialog.Token_CEIDG_HD_label")));
        panel1.add(getCeidgHdField());
        
        panel1.add(new JLabel(msg.getString("TVEBusinfoConfigDialog.Token_GUS_label")));
        panel1.add(getGusField());
        
        // The row count is the component count divided by two, so the three label-and-field pairs
        // give 3 rows of 2 columns.
        SpringLayoutUtil.makeCompactGrid(panel1, panel1.getComponentCount() / 2, 2, 10, 10, 10, 10);

        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size rather
        // than stretching it across the CENTER region.
        panel2.add(panel1);
        
        return panel2;
    }
    
    private JPanel createButtonPanel() {

        KeyShortcut saveKey = KeyBindings.SAVE;
        KeyShortcut cancelKey = KeyBindings.CLOSE;

        saveButton = app.createButton(ButtonIcons.SAVE.image(), ButtonAlignment.ICON_ON_LEFT);
        // The save and close keys both go to dialogResult, the same tracker that onShow pushes.
        saveButton.bindKey(saveKey.keyCode(), dialogResult, saveKey.modifiers());
        saveButton.setText(MessagesBundle.getInstance().getString("TVEBesinfoConfigDialog.Zapisz"));
        // Both buttons report to actionPerformed, which branches on the event source.
        saveButton.addActionListener(this);
        

        cancelButton = app.createButton(ButtonIcons.CANCEL.image(), ButtonAlignment.ICON_ON_LEFT);
        cancelButton.bindKey(cancelKey.keyCode(), dialogResult, cancelKey.modifiers());
        cancelButton.setText(MessagesBundle.getInstance().getString("TVEBesinfoConfigDialog.Anuluj"));
        cancelButton.addActionListener(this);
        
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        buttonsPanel.add(saveButton);
        buttonsPanel.add(cancelButton);

        return buttonsPanel;
    }    

    final JTextField getCeidgField() {
        if (ceidgTokenField == null) {
            ceidgTokenField = new JTextField();
            // A preferred size of 300 by 28 pixels sets the field width in the grid; the other two
            // fields use the same size.
            ceidgTokenField.setPreferredSize(new Dimension(300, 28));
        }
        return ceidgTokenField;
    }
    
    final JTextField getCeidgHdField() {
        if (ceidgHdTokenField == null) {
            ceidgHdTokenField = new JTextField();
            ceidgHdTokenField.setPreferredSize(new Dimension(300, 28));
        }
        return ceidgHdTokenField;
    }
    
    final JTextField getGusField() {
        if (gusKeyField == null) {
            gusKeyField = new JTextField();
            gusKeyField.setPreferredSize(new Dimension(300, 28));
        }
        return gusKeyField;
    }
}
