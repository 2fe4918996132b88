/*
 * Builds the petrol dispenser settings form and moves its values to and from the PetrolService
 * section of a ConnectionControl. The form holds a device type, server IP, port, a warning time
 * and three yes/no choices. Label and value arrays are parallel: on save a combo's selected index
 * picks the stored value, and on load a stored value is mapped back to an index. The IP and port
 * rows are enabled only for the TCPServer type, through DeviceTypeListener. The refresh button
 * reloads the stored values, and save writes the current fields back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.IconSet;

/**
 * Panel zawierający dane konfiguracyjne dla obsługi dystrybutorów paliw.
 *
 */
class PetrolConfigPanel implements ConfigPanel
{

  /**
   * Nazwy rodzajów sterowników dystrybutorów wyświetlane na liście
   */
  private String deviceTypeLabels[];

  /**
   * Wartości rodzajów sterowników zapisywane w ustawieniach
   */
  private String deviceTypeValues[];

  /**
   * Wybór Tak / Nie
   */
  private String yesNoLabels[];
  private boolean yesNoValues[];

  /**
   * Rodzaje obsługiwanych sterowników dystrybutorów
   */
  private JComboBox deviceTypeCombo;

  /**
   * Wybór Tak / Nie dotyczący dźwięków informujących o niektórych zmianach
   * stanu dystrybutorów
   */
  private JComboBox playStartCombo;
  private JComboBox playEndCombo;

  /**
   * Wybór Tak / Nie dotyczący chowania nieużywanych dystrybutorów
   */
  private JComboBox hideUnusedCombo;

  /**
   * Etykiety pól i rodzaju sterownika
   */
  private JLabel deviceTypeLabel;
  private JLabel ipLabel;
  private JLabel portLabel;
  private JLabel warningTimeLabel;
  private JLabel playStartLabel;
  private JLabel playEndLabel;
  private JLabel hideUnusedLabel;


  /**
   * Pole edycyjne adresu IP używanego do łączenia się ze sterownikiem dystrybutorów,
   * jeśli jest to sterownik typu TCPServer
   */
  private JTextField ipField;

  /**
   * Pole edycyjne portu IP odpowiedniego dla serwera sterowania dystrybutorów
   */
  private JTextField portField;

  /**
   * Pole edycyjne czasu od rozpoczęcia tankowania do alarmu
   */
  private JTextField warningTimeField;

  /**
   * Cała zawartość komponentu widocznego na ekranie
   */
  private JPanel mainPanel;

  /**
   * Dialog konfiguracji lokalnej, do którego należy panel
   */
  final ConfigDialog dialog;

  /**
   * Ustawienia, z których panel odczytuje i do których zapisuje dane
   */
  private ConnectionControl connection;
  
  /**
   * Przycisk powodujący ponowny odczyt ustawień i wyświetlenie ich
   * na ekranie
   */
  private ActionButton refreshButton;

  PetrolConfigPanel(ConfigDialog dialog, ConnectionControl connection)
  {
    this.dialog = dialog;
    // Entries are parallel by index: list entry 0 is stored as Spoof, 1 as Demo and 2 as
    // TCPServer, the only type DeviceTypeListener treats as using IP and port.
    deviceTypeLabels = new String[]{MessagesBundle.getInstance().getString( "TVELocalConfDialog.Brak" ),
                                    MessagesBundle.getInstance().getString( "TVELocalConfDialog.Demo_symulacja_pracy_dystrybutorow" ),
                                    "Petrol Server"};
    deviceTypeValues = new String[]{"Spoof", "Demo", "TCPServer"};

    yesNoLabels = new String[]{MessagesBundle.getInstance().getString( "TVELocalConfDialog.Tak" ), MessagesBundle.getInstance().getString( "TVELocalConfDialog.Nie" )};
    // Pairs with yesNoLabels by index, so the first entry means true and the second false. All
    // three yes/no combos share this pair.
    yesNoValues = new boolean[]{true, false};

    // Stays null until buildLayout runs at the end of the constructor.
    mainPanel = null;
    this.connection = connection;
    deviceTypeCombo = new JComboBox( deviceTypeLabels );
    // Attached before loadSettings, so every setSelectedIndex there fires it and sets the enabled
    // state of the IP and port rows.
    deviceTypeCombo.addActionListener( new DeviceTypeListener(this,dialog) );
    deviceTypeLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Sterownik_dystrybutorow" ) );

    ipField = new JTextField();
    ipLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Adres_IP_Petrol_Server" ) );

    portField = new JTextField();
    portLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Port_IP_Petrol_server" ) );

    warningTimeField = new JTextField();
    warningTimeLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Czas_od_rozpoczecia_tankowania_do_alarmu_sek" ) );

    playStartLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Informuj_dzwiekiem_o_podniesieniu_pistoletu" ) );
    playStartCombo = new JComboBox( yesNoLabels );
    playEndLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Informuj_dzwiekiem_o_zakonczeniu_tankowania" ) );
    playEndCombo = new JComboBox( yesNoLabels );

    hideUnusedLabel = new JLabel( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Ukryj_nieuzywane_dystrybutory" ) );
    hideUnusedCombo = new JComboBox( yesNoLabels );

    refreshButton = dialog.buttonFactory.createButton( ButtonIcons.REFRESH, ButtonAlignment.ICON_ON_LEFT );
    refreshButton.setIcons( IconSet.REFRESH.getIcon(), dialog.pendingChanges,
                            IconSet.REFRESH.getFocusIcon() );
    refreshButton.setText( MessagesBundle.getInstance().getString( "TVELocalConfDialog.Odswiez_parametry" ) );
    // Reloads the stored values into the form, overwriting edits that were not yet saved.
    refreshButton.addActionListener( new RefreshListener(this,dialog) );

    // Must come after every widget exists, because selecting the device type fires
    // DeviceTypeListener, which touches the IP and port fields. buildLayout only arranges widgets
    // that are already filled.
    loadSettings();
    buildLayout();
  }

  /**
   * Zestawia na ekranie formularz edycyjny z ustawieniami dystrybutorów.
   */
  private void buildLayout()
  {
    JPanel pane = new JPanel( new SpringLayout() );
    pane.add( deviceTypeLabel );
    pane.add( deviceTypeCombo );

    pane.add( ipLabel );
    pane.add( ipField );

    pane.add( portLabel );
    pane.add( portField );

    pane.add( warningTimeLabel );
    pane.add( warningTimeField );

    pane.add( playStartLabel );
    pane.add( playStartCombo );

    pane.add( playEndLabel );
    pane.add( playEndCombo );

    pane.add( hideUnusedLabel );
    pane.add( hideUnusedCombo );

    // The 7 and 2 match the seven label and widget pairs added above, two components per row.
    // Adding a row means raising the row count.
    SpringLayoutUtil.makeCompactGrid( pane, 7, 2, 10, 10, 10, 10 );
    mainPanel = new JPanel( new BorderLayout() );
    // A left-aligned flow wrapper keeps the grid at its preferred size instead of letting the
    // border layout stretch it over the centre.
    JPanel panelWrap = new JPanel( new FlowLayout(FlowLayout.LEFT) );
    panelWrap.add( pane );
    mainPanel.add( panelWrap, BorderLayout.CENTER );

    panelWrap = new JPanel( new FlowLayout() );
    panelWrap.add( refreshButton );
    mainPanel.add( panelWrap, BorderLayout.SOUTH );
	}

  /**
   * Each setting is written in its own try block, so a failed write skips only that key and the
   * remaining settings are still attempted.
   */
  private void saveSettings( ConnectionControl connection )
  {
    // The selected index picks the stored name; for example index 2 saves TCPServer.
    String val = deviceTypeValues[deviceTypeCombo.getSelectedIndex()];
 		try
 		{
       connection.setString( "PetrolService", "DeviceType", val );
    }
    catch( SettingsException ex )
    {
    }

    val = ipField.getText();
 		try
 		{
       connection.setString( "PetrolService", "ServerIP", val );
    }
    catch( SettingsException ex )
    {
    }

    // The port is stored exactly as typed, with no numeric check.
    val = portField.getText();
 		try
 		{
      connection.setString( "PetrolService", "ServerPortNumber", val );
    }
    catch( SettingsException ex )
    {
    }


    // Text such as "90" is stored as 90. Empty or non-numeric text, including text with
    // surrounding spaces, stores 60 instead.
    int warningTime = 60;
    try
    {
      warningTime = new Integer( warningTimeField.getText() ).intValue();
    }
    catch( NumberFormatException e )
    {
    }
 		try
 		{
      connection.setInt( "PetrolService", "VPWarningTime", warningTime );
    }
    catch( SettingsException ex )
    {
    }

    // Index 0 stores true and index 1 false, following yesNoValues.
    boolean sndEnabled = yesNoValues[playStartCombo.getSelectedIndex()];
 		try
 		{
      connection.setBoolean( "PetrolService", "PlaySndTankStart", sndEnabled );
    }
    catch( SettingsException ex )
    {
      ex.printStackTrace();
    }

    sndEnabled = yesNoValues[playEndCombo.getSelectedIndex()];
 		try
 		{
      connection.setBoolean( "PetrolService", "PlaySndTankEnd", sndEnabled );
    }
    catch( SettingsException ex )
    {
      ex.printStackTrace();
    }

    // The same variable now carries the hide-unused-dispensers choice.
    sndEnabled = yesNoValues[hideUnusedCombo.getSelectedIndex()];
 		try
 		{
      connection.setBoolean( "PetrolService", "HideUnusedDispensers", sndEnabled );
    }
    catch( SettingsException ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * Wyświetla w polach edycyjnych bieżący stan ustawień dystrybutorów.
   */
  final void loadSettings()
  {
    // Index 0 is selected first as the fallback. The stored name is then matched
    // case-insensitively, so an unlisted name keeps Spoof. Each selection fires
    // DeviceTypeListener, and the last one decides the IP and port state.
    String val = connection.getString( "PetrolService", "DeviceType", "Spoof" );
    deviceTypeCombo.setSelectedIndex( 0 );
    for( int i=0; i<deviceTypeValues.length; i++ )
      if( deviceTypeValues[i].compareToIgnoreCase( val ) == 0 )
      {
        deviceTypeCombo.setSelectedIndex( i );
        break;
      }

    val = "";
    val = connection.getString( "PetrolService", "ServerIP", "127.0.0.1" );
    ipField.setText( val );

    val = connection.getString( "PetrolService", "ServerPortNumber", "7575" );
    portField.setText( val );

    // With no stored value, the field shows 600.
    int tankWarnTime = connection.getInt( "PetrolService", "VPWarningTime", 600 );
    warningTimeField.setText( "" + tankWarnTime );

    boolean sndEnabled = connection.getBoolean( "PetrolService", "PlaySndTankStart",
                                       false );
    // True selects the first entry and false the second, the same order saveSettings reads back
    // through yesNoValues.
    if( sndEnabled )
      playStartCombo.setSelectedIndex( 0 );
    else
      playStartCombo.setSelectedIndex( 1 );

    sndEnabled = connection.getBoolean( "PetrolService", "PlaySndTankEnd", false );
    if( sndEnabled )
      playEndCombo.setSelectedIndex( 0 );
    else
      playEndCombo.setSelectedIndex( 1 );

    sndEnabled = connection.getBoolean( "PetrolService", "HideUnusedDispensers", false );
    if( sndEnabled )
      hideUnusedCombo.setSelectedIndex( 0 );
    else
      hideUnusedCombo.setSelectedIndex( 1 );
  }

  /**
   * Switches only the address and port widgets; the other rows stay editable whatever the device
   * type.
   */
  public void setFieldsEnabled( boolean newState )
  {
    ipField.setEnabled( newState );
    ipLabel.setEnabled( newState );
    portField.setEnabled( newState );
    portLabel.setEnabled( newState );
  }

	//------------------------------------------------- implementacja ConfigPage ---
  @Override
  public JPanel getComponent()
  {
    // Built once in the constructor, so every call returns the same panel.
    return mainPanel;
  }

  @Override
  public void save()
  {
    // Writes to the connection given at construction.
    saveSettings(connection);
  }

  /**
   * Nothing is reloaded on activation, so the form keeps what it showed, including unsaved edits.
   */
  @Override
  public void activate()
  {
  }

}
