/*
 * Hosts the set configurator dialog. The constructor stores the model and keeps a copy of it.
 * attach builds the palette on the left, one top button in the centre, the composed set on the
 * right, and save and cancel below. Tiles and listeners call back through updateButtons, confirm
 * and close, and after the dialog is gone isConfirmed tells a save from a cancel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import pl.com.galnolix.pcpos7.application.main.ButtonIcons;

public class SetConfigurator extends SetEditor implements ConfigDialogHost {

	/**
	 * Read once from AppSettings; when true, attach gives each panel a titled border with its
	 * layout name.
	 */
	private final boolean developerMode;
	final ButtonFactory owner;
	
    /**
     * The copy is taken in the constructor, before any tile can change the model.
     */
    final SetModel originalModel;

    /**
     * Set only by confirm and cleared by close.
     */
    private boolean confirmed = false;    
    
    /**
     * The window passed to attach. confirm and close close it and then set it to null, so a second
     * call does nothing more to it.
     */
    private DialogWindow dialog = null;
    
                
    private ActionButton saveButton = null;    
    ActionButton topButton = null;    
    
    public SetConfigurator(ButtonFactory owner, SetModel model) {	
    
    	developerMode = AppSettings.getInstance().isDeveloperMode();
    	
        this.owner = owner;        
        this.model = model;
        
        originalModel = this.model.copy();
        
        // Built last, after model and originalModel are set, with this configurator passed in.
        controller = new SetDialogController(this);        		
	}

    final SetDialogController controller;
		    
    
    
    @Override
	public Dimension getPreferredSize() {
		// These host methods return null or false, and the dialog content is supplied through
		// attach instead.
		return null;
	}

	@Override
	public Point getLocation() {
		return null;
	}

	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public boolean isPackable() {
		return false;
	}

	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public boolean isModal() {
		return false;
	}

	@Override
	public Component getFocusComponent() {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onActiveChanged(boolean canSelectNext) {
	}

	/**
	 * Any close, including one after confirm, leaves confirmed false.
	 */
	@Override
	public void close(boolean canceled) throws ValidationException {
        confirmed = false;
        
		if( dialog != null )
			dialog.close(); 
		
		dialog = null;			
	}	
	
	final void confirm()
	{
		confirmed = true;
		
		//
		// Bez wywołania zapisu
		//
		if( dialog != null)
			dialog.close();
		
		dialog = null;
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
    /**
     * Requires saveButton, which exists only after attach has run createSaveButtonsPanel.
     */
    final void updateButtons()
    {                
        saveButton.setEnabled(model.isComplete());
    }	

	
	@Override
	public void attach(DialogWindow window) {
		// Stored first so that confirm and close can reach this window.
		dialog = window;
		
        dialog.setTitle("Konfigurator zestawu");

        JPanel panOuter = new JPanel();
        
        //
        // Ustalenie orientacji kol przycisków 
        // i układanie obok siebie
        //
        panOuter.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));                
        
        JPanel panInner = new JPanel();
        panInner.setLayout( new BorderLayout() );

        // The palette constructor reads model.getItems, so model must already be set, as the
        // constructor does.
        palettePanel = new SetPalettePanel(this, true);
                
        composerPanel = new SetComposerPanel(this, false);
        
        //
        // Przyciski edycji
        //        
        JPanel panAcceptButtons = createComposedPanel();
        
        JPanel panButtons = createSaveButtonsPanel();        
        
        // Palette west, top button centre, composer east, and save and cancel south.
        panInner.add(palettePanel, BorderLayout.WEST);
        panInner.add(panAcceptButtons, BorderLayout.CENTER);
        panInner.add(composerPanel, BorderLayout.EAST);        
        panInner.add(panButtons, BorderLayout.SOUTH);
                        
        panOuter.add(panInner);
        
        dialog.getContentPane().add(panOuter);

        palettePanel.setBorder(BorderFactory.createTitledBorder("Paleta zestawu"));
        composerPanel.setBorder(BorderFactory.createTitledBorder("Komponowany zestaw"));        
        
        // In developer mode each panel gets a titled border naming it, which replaces the two
        // titles set just above.
        if (developerMode)
        {
            panOuter.setBorder(BorderFactory.createTitledBorder("panOuter"));  //Strefa na wszystko
            
            panInner.setBorder(BorderFactory.createTitledBorder("panInner"));  //Strefa na prawy panel i na buttony, wychodzi poziomo     
            
            palettePanel.setBorder(BorderFactory.createTitledBorder("panLeft"));
            composerPanel.setBorder(BorderFactory.createTitledBorder("panRight"));
            panAcceptButtons.setBorder(BorderFactory.createTitledBorder("panButtons"));
            panButtons.setBorder(BorderFactory.createTitledBorder("panAcceptButtons"));
        }
	}    
    
    
    /**
     * Panel do akceptowania i anulowania
     */
    private JPanel createSaveButtonsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        saveButton = owner.createButton(ButtonIcons.SAVE, ButtonAlignment.ICON_ON_LEFT );
        saveButton.setText("Zapisz");
        saveButton.addActionListener(new SaveActionListener(this));
        // Save starts enabled only if the model is already complete; updateButtons keeps it
        // current afterwards.
        saveButton.setEnabled(model.isComplete());
        panel.add(saveButton);
                
        ActionButton btnCancel = null;
        btnCancel = owner.createButton(ButtonIcons.CANCEL, ButtonAlignment.ICON_ON_LEFT );
        btnCancel.setText("Anuluj");          
        btnCancel.addActionListener(new CancelActionListener(this));
        panel.add(btnCancel);
                
        return panel;
    }            
       
    private JPanel createComposedPanel()
    {
        JPanel panButtons = new JPanel();    
        
        panButtons.setLayout(new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
        
        topButton = owner.createButton(ButtonIcons.TOP_BUTTON, ButtonAlignment.ICON_ON_TOP);
        // Empty text leaves only the TOP_BUTTON icon showing.
        topButton.setText("");

        topButton.addActionListener(new TopButtonActionListener(this));

        panButtons.add(topButton);
        
        return panButtons;
    }      

	/**
	 * Sprawdzenie czy ilość 0 i ujemna
	 */
	private boolean validateQuantity(Amount qty)
	{
		boolean valid = false;
		
		if( qty.isZero() )
		{
			valid = true;
			
			owner.showWarning("", "Nie mo\u017cna wprowadzi\u0107 zerowej ilo\u015bci");
		}
		
		if( qty.signum() == -1 )
		{
			valid = true;
			
			owner.showWarning("", "Nie mo\u017cna wprowadzi\u0107 ujemnej ilo\u015bci");			
		}
		
		return valid;
	}		
}
