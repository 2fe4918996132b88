package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class CardPanelsManager implements PanelHost {

  private final PanelStore source;
  private final ActionHandler actionHandler;
  final PanelProvider panelProvider;
  private final boolean mouseSearch;
  private final String imageBaseUrl;
  private final String imageExtension;
  final String baseDir;

  private PanelNode[] panels; // wszystkie panele wczytane przez panelProvider
  LayoutMode layoutMode = LayoutMode.CardPanels;
  final Stack<ButtonPanel> panelStack = new Stack<ButtonPanel>();

  final ArrayList<ItemWidget> itemWidgets
          = new ArrayList<ItemWidget>(30); // widgety aktualnie wyswietlonego panelu
  int focusIndex = -1;

  private final CardCanvas cardCanvas;

  private JScrollPane scrollPane;
  final MainPanel mainPanel;
  private final JPanel searchPanel;
  final ItemFactory itemFactory;
  private HeaderBar headerBar = new HeaderBar();
  Dimension preferredSize = new Dimension(1024, 768);
  private Navigator navigator;
  private ActionListener quantityListener; // listener przycisku quantityButton
  private boolean showQuantity;        // kontroluje czy wyswietlac aktualna ilosc w buttonie quantityButton
  Owner owner = null;
  private JButton quantityButton = new JButton();
  private ActionButton footer = null;     // stopka pod panelem
  ActionButton searchControl = null;  // kontrolka obok pola wyszukiwania
  JTextField searchField = null;  // pole tekstowe do wpisania kryterium filtrowania
  static HashMap<String, ArrayList<IndexEntry>> searchIndex; // indeks tekstow buttonow wg nazwy panelu
  private int buttonSize = 0; // rozmiar paskow przewijania
  private boolean searchOnClick = false;  // czy szukac po kliknieciu w pole tekstowe?
  private int recursionDepth = 0; // zlapacz zapetlen przy filtrowaniu
  private HashMap<String, ImageIcon> iconCache; // cache zaladowanych ikon

  CardPanelsManager(PanelProvider panelProvider, PanelStore source, ActionHandler actionHandler,
          boolean mouseSearch, String imageBaseUrl, String imageExtension,
          String baseDir, ItemFactory itemFactory, LayoutMode layoutMode, Navigator navigator,
          ActionListener quantityListener, boolean showQuantity,
          ActionButton footer, ActionButton searchControl, Owner owner, int buttonSize,
          boolean searchOnClick) throws ConfigException {

    this.iconCache = new HashMap<String, ImageIcon>();
    this.panelProvider = panelProvider;
    this.source = source;
    this.actionHandler = actionHandler;
    this.mouseSearch = mouseSearch;
    this.imageBaseUrl = imageBaseUrl;
    this.imageExtension = imageExtension;
    this.baseDir = baseDir;
    this.layoutMode = layoutMode;
    this.navigator = navigator;
    this.quantityListener = quantityListener;
    this.showQuantity = showQuantity;
    this.owner = owner;
    this.cardCanvas = new CardCanvas(this, Color.WHITE, Color.GREEN, false, 0);
    this.footer = footer;
    this.searchControl = searchControl;
    this.searchOnClick = searchOnClick;

    // fabryka produktow
    if (itemFactory != null) {
      this.itemFactory = itemFactory;
    } else {
      // ustawiamy domyslna fabryke
      this.itemFactory = new DefaultItemFactory(this);
    }

    this.buttonSize = buttonSize;
    this.mainPanel = createMainPanel();
    this.searchPanel = createSearchPanel();
    rebuildPanels(); // wczytuje panele

    // jesli chcemy wyszukiwac, inicjuje indeks
    if (searchPanel != null && CardPanelsManager.searchIndex == null) {
      this.initSearchIndex();
    }
  }

  @Override
  public void refresh() {
    source.reload();
  }

  /**
   * Laduje panele i ustawia jako aktualny panel ten z wierzcholka stosu
   */
  final void rebuildPanels() throws ConfigException {

    final DataAccess dataAccess = panelProvider.getDataAccess();
    if (dataAccess != null) {
      dataAccess.flush();
    }

    this.panels = panelProvider.loadPanels();

    if (dataAccess != null) {
      this.preloadIcons(dataAccess.getImageNames());
    }

    // The whole navigation history is dropped; after a rebuild only top-level panels remain.
    panelStack.removeAllElements();
    for (PanelNode node : panels) {
      if (node.isTopLevel()) {
        ButtonPanel panel = ButtonPanel.from(node);
        panelStack.push(panel);
      }
    }
    // Only top-level nodes are pushed, in load order, so the last top-level node ends up on top of
    // the stack and is shown first.
    if (panelStack.size() == 0) {
      throw new ConfigException(MessagesBundle.getInstance().getString("TVCardPanelsManager.W_konfiguracji_brak_zaprojektowanych_paneli"));
    }

    // ustaw panel z wierzcholka stosu
    ButtonPanel activePanel = panelStack.peek();
    // The layout is installed only the first time; later rebuilds keep it and pass the new panel
    // to it through showPanel.
    if (!(cardCanvas.getLayout() instanceof PanelLayout)) // tylko przy 1-szym razie
    {
      cardCanvas.setLayout(new PanelLayout(activePanel));
    }
    // This reads scrollPane, so createMainPanel must run before the first rebuild, as the
    // constructor order makes sure.
    if (activePanel.isAutoSize() == true) {
      resizePanel(this.scrollPane.getSize().getWidth(), this.scrollPane.getSize().getHeight(), activePanel);
    }
    this.showPanel(activePanel, true); // wyswietl aktywny panel
  }

  // laduje obrazki w osobnym watku
  private void preloadIcons(final List<String> fileNames) {
    if (!fileNames.isEmpty()) {
      new Thread(new IconPreloader(this, fileNames)).start();
    }
  }

  /**
   * Uaktualnia wszystkie miejsca w historii, w ktorych wystapil dany panel
   */
  final void restoreStack() throws ConfigException {

    this.panels = panelProvider.loadPanels();

    // Zdejmij panele ze stosu, podmieniajac je na wczytane na nowo o tej samej nazwie
    ArrayList<ButtonPanel> panelList = new ArrayList<ButtonPanel>(this.panelStack.size());
    while (!this.panelStack.isEmpty()) {
      ButtonPanel buttonPanel = panelStack.pop();
      PanelNode foundNode = null;
      for (int i = 0; i < this.panels.length; i++) {
        // Every loaded node is cast to ButtonPanel for the name match. A stack entry with no
        // loaded panel of the same name is kept as it was.
        if (((ButtonPanel) this.panels[i]).getName().equals(buttonPanel.getName())) {
          foundNode = (ButtonPanel) this.panels[i]; // zastepuje panel ze stosu
          break;
        }
      }
      panelList.add(foundNode == null ? buttonPanel : (ButtonPanel) foundNode);
    }
    // wrzuc aktualne panele na stack
    for (int i = panelList.size() - 1; i >= 0; i--) {
      this.panelStack.add(panelList.get(i));
    }
  }

  /**
   * Dopasowuje liczbe wierszy i kolumn panelu do rozmiaru widoku.
   * Zwraca true, jesli rozmiar panelu zostal zmieniony.
   */
  public boolean resizePanel(double viewPortWidth, double viewPortHeight, ButtonPanel panelToResize) {

    // Returns false when the view or the grid would have zero size, so an unlaid-out view leaves
    // the grid unchanged.
    if (viewPortWidth == 0 || viewPortHeight == 0) {
      return false;
    }  // nic sie nie zmiesci

    double buttonSize = panelToResize.getCellSize();

    // Casting truncates: a height of 700 with a cell size of 96 gives 7 rows, and the leftover 28
    // pixels are dropped.
    int rows = (int) (viewPortHeight / buttonSize); // zaokraglij w dol
    int columns = (int) (viewPortWidth / buttonSize);

    if (rows == 0 || columns == 0) {
      return false;  // nic sie nie zmiesci
    }

    Dimension buttonPanelSize = panelToResize.getGridSize();
    // Returns true only when the grid really changes, so callers redraw only then.
    if (buttonPanelSize.width == columns && buttonPanelSize.getHeight() == rows) {
      return false; // nie trza nic zmieniać
    } else {
      panelToResize.setGridSize(new Dimension(columns, rows));
      return true;
    }

  }

  @Override
  public void onResize(Dimension viewPortSize) {

    ButtonPanel activePanel = panelStack.peek(); // aktywny panel
    if (activePanel.isAutoSize() == true) {
      double width, height;
      // A null size falls back to the scroll pane's current size.
      Dimension size = (viewPortSize != null ? viewPortSize : this.scrollPane.getSize());
      width = (double) size.getWidth();
      height = (double) size.getHeight();

      if (resizePanel(width, height, (ButtonPanel) activePanel)) {
        this.showPanel((ButtonPanel) activePanel, true);
      }
    }
  }

  private MainPanel createMainPanel() {

    final MainPanel panel = new MainPanel(this, new BorderLayout(0, 0));  // do pokazywania glownego panelu

    scrollPane = new JScrollPane(cardCanvas);
    scrollPane.getVerticalScrollBar().setPreferredSize(
            new Dimension(this.buttonSize, this.buttonSize));
    scrollPane.getHorizontalScrollBar().setPreferredSize(
            new Dimension(this.buttonSize, this.buttonSize));
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    panel.add(scrollPane, BorderLayout.CENTER);

    // Button panel stuff
    JPanel buttonPanel = new JPanel(new BorderLayout(0, 0));

    panel.add(buttonPanel, BorderLayout.SOUTH);

    if (this.layoutMode == LayoutMode.GastroRoom || this.layoutMode == LayoutMode.Canteen) {
      // nie dodawaj tutaj headerBara w tym ukladzie
    } else {
      panel.add(headerBar.getComponent(), BorderLayout.NORTH);
    }
    this.headerBar.setDepth(1);

    // w ukladzie Canteen nie pokazuj tych przyciskow:
    JPanel quantityPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    if (this.layoutMode != LayoutMode.Canteen) {
      buttonPanel.add(quantityPanel, BorderLayout.EAST);

      // quantity button
      if (this.quantityListener != null) {
        ImageIcon quantityIcon = new ImageIcon(CardPanelsManager.class.getResource(
                "/pl/com/galnolix/utilities/swing/cardpanels2/ilosc.png"));
        ImageIcon quantityIconClicked = new ImageIcon(CardPanelsManager.class.getResource(
                "/pl/com/galnolix/utilities/swing/cardpanels2/ilosc_c.png"));
        quantityButton.setIcon(quantityIcon);
        quantityButton.setPressedIcon(quantityIconClicked);
        quantityButton.setFocusable(false);
        quantityButton.setMargin(new Insets(0, 0, 0, 0));
        quantityButton.setContentAreaFilled(false);
        quantityButton.setBorderPainted(false);
        quantityButton.addActionListener(quantityListener);
        quantityButton.setVerticalTextPosition(SwingConstants.CENTER);
        quantityButton.setHorizontalTextPosition(SwingConstants.LEFT);
        if (this.showQuantity) {
          quantityButton.setText("1");
        }
        quantityPanel.add(quantityButton);
      }

      // Tu wstawiaja sie listenery
      JButton firstButton = new JButton();
      ImageIcon firstPageIcon = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/poczatek.png"));
      ImageIcon firstPageIconClick = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/poczatek_c.png"));
      firstButton.setIcon(firstPageIcon);
      firstButton.setPressedIcon(firstPageIconClick);
      firstButton.setFocusable(false);
      firstButton.setMargin(new Insets(0, 0, 0, 0));
      firstButton.setContentAreaFilled(false);
      firstButton.setBorderPainted(false);
      firstButton.addActionListener(new FirstButtonListener(this));
      quantityPanel.add(firstButton);

      JButton backButton = new JButton();
      ImageIcon backwardIcon = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/wstecz.png"));
      ImageIcon backwardIconClicked = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/wstecz_c.png"));
      backButton.setIcon(backwardIcon);
      backButton.setPressedIcon(backwardIconClicked);
      backButton.setFocusable(false);
      backButton.setMargin(new Insets(0, 0, 0, 0));
      backButton.setContentAreaFilled(false);
      backButton.setBorderPainted(false);
      backButton.addActionListener(new BackButtonListener(this));
      quantityPanel.add(backButton);

      JButton reloadButton = new JButton();
      ImageIcon reloadIcon = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/przeladuj.png"));
      ImageIcon reloadIconClicked = new ImageIcon(CardPanelsManager.class
              .getResource("/pl/com/galnolix/utilities/swing/cardpanels2/przeladuj_c.png"));
      reloadButton.setIcon(reloadIcon);
      reloadButton.setPressedIcon(reloadIconClicked);
      reloadButton.setFocusable(false);
      reloadButton.setMargin(new Insets(0, 0, 0, 0));
      reloadButton.setContentAreaFilled(false);
      reloadButton.setBorderPainted(false);
      reloadButton.addActionListener(new ReloadButtonListener(this));
      quantityPanel.add(reloadButton);
    }

    // Zastosuj footer
    if (this.footer != null) {
      JPanel footerPanel = new JPanel();
      footerPanel.add(this.footer);
      buttonPanel.add(footerPanel, BorderLayout.SOUTH);
    }

    return panel;
  }

  @Override
  public JTextField getSearchField() {
    return this.searchField;
  }

  private JPanel createSearchPanel() {

    // Panel wyszukiwania - tylko gdy searchControl nie jest pusty
    if (this.searchControl == null) {
      return null;
    }

    this.searchField = new JTextField(20);
    this.searchField.setFocusable(true);
    this.searchField.setEditable(true);
    this.searchField.setFont(searchField.getFont().deriveFont(Font.BOLD, 20f));

    // Dodajemy nasłuch zmiany treści
    this.searchField.setDocument(new SearchDocument(this));

    if (this.searchOnClick) {
      this.searchField.addMouseListener(new MouseSearchListener(this));
    }

    JPanel searchPanel = new JPanel(new BorderLayout());
    searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 0, 0));

    // Dodaj etykietę i pole wyszukiwania
    searchPanel.add(new JLabel(MessagesBundle.getInstance().getString("TVCardPanelsManager.Szukaj")), BorderLayout.WEST);
    searchPanel.add(this.searchField, BorderLayout.CENTER);
    searchPanel.add(this.searchControl, BorderLayout.EAST);

    return searchPanel;
  }

  // Wyswietla przekazany panel
  void showPanel(final ButtonPanel panel, boolean clearScrollBars) {
    // The depth guard used by the filter search is reset each time a panel is shown.
    this.recursionDepth = 0; // do zlapacza zapetlenia filtra
    this.focusIndex = -1;
    // Records whether a button had keyboard focus before the widgets are replaced, so focus can go
    // to the first new button afterwards.
    boolean hasFocus = false;
    for (ItemWidget w : itemWidgets) {
      if (w.getComponent().hasFocus()) {
        hasFocus = true;
        break;
      }
    }

    this.cardCanvas.removeAll();
    this.cardCanvas.setPanel(panel);

    LayoutManager layoutManager = this.cardCanvas.getLayout();
    if (layoutManager instanceof PanelLayout) {
      ((PanelLayout) layoutManager).setPanel(panel);
    }

    // filtrowanie
    switch (panel.getType()) {
      case Auto:
        this.loadAutoPanel(panel); // panel bedzie wypelniony itemami ze zrodla
        break;

      case Manual:
        // A manual panel is filtered only while search text is present; layoutManual removes
        // non-matching buttons from the panel object itself, and clearSearch reloads panels to
        // bring them back.
        if (searchField != null && !getSearchText().isEmpty()) {
          // rozmieszczamy tylko gdy cos filtrujemy
          layoutManual(panel);
        }
        break;
    }

    // Aktualnie wyswietlone buttony
    itemWidgets.clear();

    final PanelItem[] panelItems = panel.getItems(); // zbiera wszystkie itemy z panelu

    for (PanelItem panelItem : panelItems) {
      final ItemButton item =
              panelItem instanceof ItemButton ? (ItemButton) panelItem : ItemButton.from(panelItem);

      // pomija buttony, ktorych panel docelowy zrodlo oznacza jako ukryty
      boolean itemIsSubpanel = false;
      // A button whose action names a panel that the source marks hidden is left out. All loaded
      // panels are checked, so duplicates by name count too.
      for (PanelNode panelFromCache : this.panels) {
        if (panelFromCache.getName().equals(item.getAction())
                && this.source.isHidden(panelFromCache)) {
          itemIsSubpanel = true;
        }
      }

      if (itemIsSubpanel == false) {
        ItemWidget w = new ItemWidget(item, this, null, this.mouseSearch);
        itemWidgets.add(w);
        cardCanvas.add(w.getComponent(), w.getConstraints());
      }
    }

    // Set to 0 even when the panel shows no widgets.
    this.focusIndex = 0;
    if (hasFocus && itemWidgets.size() > 0) {
      // We had focus before, restore it
      itemWidgets.get(0).getComponent().requestFocusInWindow();
    }

    // Zaktualizuj headerBar
    this.headerBar.setDepth(this.panelStack.size());
    // Jesli trzeba, przejdz na sam gora
    if (clearScrollBars) {
      scrollPane.getVerticalScrollBar().setValue(0);
      scrollPane.getHorizontalScrollBar().setValue(0);
    }

    this.cardCanvas.invalidate();
    this.cardCanvas.repaint();
  }

  // Usuwa z panelu manualnego buttony niepasujace do filtra; true, jesli panel zostal pusty
  private boolean layoutManual(final ButtonPanel panel) {

    if (panel.getType() != PanelType.Manual) {
      return false;
    }

    // Sprawdz kazdy item pod katem zawartosci
    for (PanelItem panelItem : panel.getItems()) {

      // sprawdz kazdy button pod katem czy pasuje do filtra.
      // te z podpanelami sprawdzaja, czy podpanele nie
      // zawieraja elementow pasujacych do filtra
      switch (panelItem.getButtonType()) {
        case Item:
        case ItemAndBack:
        case ItemAndBackToTop:
          // Only the text of the button is matched, with a case-insensitive substring test.
          if (!this.matchesFilter(panelItem.getText())) // label nie pasuje
          {
            // Buttons are removed by their text, so any other buttons with the same text can be
            // removed too.
            panel.removeItem(panelItem.getText()); // usun button z panelu
          }
          break;

        case SubPanelAuto:
        case SubPanelManual: // sprawdzi, czy wewn ma cokolwiek co pasuje
          ButtonPanel subPanel = resolveSubPanel(panelItem, panel);

          // searchSubPanels returns false for a null sub-panel, so a sub-panel button that cannot
          // be resolved is removed while a filter is active.
          if (!this.searchSubPanels(subPanel)) {
            panel.removeItem(panelItem.getText()); // usun button z panelu
          }
          break;
      }
    }

    // usunalismy niepasujace buttony - poukladaj reszte
    this.layoutGrid(panel);

    boolean isEmpty = panel.getItems().length == 0;
    return isEmpty;
  }

  // Rozmieszcza kafelki (w zwiazku z usunietymi z powodu filtra)
  private void layoutGrid(final ButtonPanel panel) {
    final int layoutWidth = panel.getGridSize().width;
    final int horizontalDistance = 0;
    final int verticalDistance = 0;
    final int itemHeight = 3;
    final int itemWidth = 4;
    int usedItemCounter = 0;
    final PanelItem[] items = panel.getItems();
    for (PanelItem i : items) {

      ((ItemButton) i).setPosition((Point) null); // wskaz ze trzeba ustalic
      ((ItemButton) i).setCellSize(new Dimension(itemWidth, itemHeight));
    }

    int currentRow = 0;
    // Rozmiesc buttony wierszami
    while (true) {
      // Nie miesci sie ani jeden button w wierszu
      if (layoutWidth - itemWidth + 1 <= 0) {
        break;
      }
      // Columns advance by itemWidth, so a grid 12 wide takes items at columns 0, 4 and 8, three
      // per row, with rows 3 cells apart.
      for (int col = 0; col < (layoutWidth - itemWidth) + 1; col += (itemWidth + horizontalDistance)) {
        // Umiesc buttona w pierwszej wolnej komorce w wierszu
        for (PanelItem i : items) {
          if (i.getPosition() == null) {
            // Nie ma jeszcze wspolrzednych
            ((ItemButton) i).setPosition(new Point(col, currentRow));
            ++usedItemCounter;
            break;
          }
        }
        // Stops once every item has been placed. With an empty panel the first column already
        // satisfies 0 >= 0 and the method returns.
        if (usedItemCounter >= items.length) {
          return;

        }
      }
      // Przejdz do kolejnego wiersza
      currentRow += itemHeight + verticalDistance;

    }
    // Nie pomiescil sie button w wierszu - jeden pod drugim
    for (int i = 0; i < items.length; ++i) {
      ((ItemButton) items[i]).setPosition(new Point(0, i * (itemHeight + verticalDistance)));
    }

  }

  // Wypelnia panel Auto itemami ze zrodla
  private void loadAutoPanel(ButtonPanel panel) {

    // An Auto panel is filled again from the source on every show, so earlier items and their
    // positions are discarded.
    panel.clearItems();

    try {
      PanelTemplate content = panel.getTemplate();

      // Pobiera wezly panelu ze zrodla
      Iterable<PanelEntry> autoItems = this.source.getEntries(content.getSource());

      // Budowanie itemow dynamicznych
      for (PanelEntry node : this.sortItems(autoItems, content.getSortOrder())) {

        // Items and sub-panels that fail the current search filter are skipped before any button
        // is made.
        if (!this.isVisibleItem(node)) {
          continue;
        }
        // Wyznacz typ , jakiego musi byc button
        ButtonType type;

        if (node.getType() == EntryType.Item) {
          switch (content.getAfterAction()) {
            case PanelBack:
              type = ButtonType.ItemAndBack;
              break;

            case PanelBackToTop:
              type = ButtonType.ItemAndBackToTop;
              break;

            default:
              type = ButtonType.Item;
              break;
          }
        } else {
          type = ButtonType.SubPanelAuto;
        }

        String actionKey;

        // An ItemKey key is turned into the action text with toString; any other key must be a
        // String or the cast fails.
        if (node.getKey() instanceof ItemKey) {
          actionKey = ((ItemKey) node.getKey()).toString();
        } else {
          actionKey = (String) node.getKey();
        }

        String text; // docelowy opis buttona

        if (node.getType() == EntryType.SubPanelAuto) {
          // Opisem subPanela jest jego nazwa
          text = node.getName();
        } else {
          text = buildLabel(content, node);
        }

        // Every Auto button gets a barcode-based image source: the database variant when the
        // template asks for it, otherwise the URL variant.
        ImageSource is = content.getImageSource() == ImageSource.AutoByBarcodeFromDb ? ImageSource.AutoByBarcodeFromDb : ImageSource.AutoByBarcode;

        // Dodaj nowy button do panelu
        panel.addItem(ItemButton.create(type,
                null,
                content.getItemSize(),
                content.getItemFont(),
                content.getItemForeground(),
                content.getItemBackground(),
                text, //tekst
                actionKey,
                content.getTextPosition(),
                content.getLabelStyle(),
                content.getFrameStyle(),
                content.getIconSize(),
                is,
                "",
                false,
                false,
                content.getTextWrap()));
      }

      // Rozmiesc w odpowiednim porzadku
      this.layoutAutoItems(panel, content);

    } catch (ConfigException ex) {
      ex.printStackTrace();
    }
  }

  // Sprawdza, czy dany wezel nalezy pokazac na biezacym panelu
  private boolean isVisibleItem(PanelEntry node) {

    // An empty filter shows every node; node types other than Item and SubPanelAuto are always
    // shown.
    if (this.getSearchText().isEmpty()) {
      return true;
    }
    switch (node.getType()) {
      case Item:
        return this.matchesFilter(node.getName());

      case SubPanelAuto:
        return this.hasMatchingItem(node.getName());
    }
    return true;
  }

  // True, jesli indeks panelu o podanej nazwie zawiera item pasujacy do filtra
  private boolean hasMatchingItem(String nodeName) {
    for (IndexEntry entry : this.getIndexList(nodeName)) {

      if (entry.panel == null) {
        if (this.matchesFilter(entry.text)) {
          return true;
        }
        continue;
      }

      // Podpanel - rekurencja :
      String id = entry.panel.getName();
      // A sub-panel entry that names the panel being searched is skipped instead of recursing
      // into itself.
      if (id.equalsIgnoreCase(nodeName) || this.recursionDepth + 1 > 20) {
        continue; // Zabezpieczenie przed rekurencja
      }

      // Each sub-panel entry is followed in turn; the search stops at the first match.
      this.recursionDepth++;
      try {
        if (this.hasMatchingItem(id)) {
          return true;
        }
      } finally {
        this.recursionDepth--;
      }
    }

    return false; // Brak pasujacego itemu
  }

  private boolean searchSubPanels(ButtonPanel subPanel) {

    if (subPanel == null) {
      return false;
    }

    // Zabezpieczenie przed zapetleniem
    if (this.recursionDepth + 1 > 20) {
      return false;
    }

    try {
      // The counter is raised inside try, and the finally block lowers it on every return, so it
      // returns to its prior value after each call.
      this.recursionDepth++;

      // A sub-panel with no list in the index counts as having no matching item.
      ArrayList<IndexEntry> slist = searchIndex.get(subPanel.getName());

      if (slist == null) {
        return false; // pomin ten podpanel
      }

      for (IndexEntry iNode : slist) {
        if (iNode.panel != null) {
          // Recursive search...
          if (this.searchSubPanels(iNode.panel)) {
            return true;
          }

          continue;
        }

        if (this.matchesFilter(iNode.text)) {
          return true;
        }
      }
    } finally {
      this.recursionDepth--;
    }

    return false;
  }

  // Zwraca podpanel, na ktory wskazuje button (null dla itemow)
  private ButtonPanel resolveSubPanel(PanelItem item, ButtonPanel currentPanel) {

    switch (item.getButtonType()) {
      case Item:
      case ItemAndBack:
      case ItemAndBackToTop:
        // Wezel nie ma submenu
        return null;

      case SubPanelAuto:
        try {
          // Utworz wirtualny podpanel przypiety pod ten
          PanelRef ref = PanelRef.parse(item.getAction());
          ButtonPanel current = currentPanel;
          ButtonPanel subPanel = ButtonPanel.createSubPanel(current, ref);
          subPanel.setTitle(item.getText());
          return subPanel;
        } catch (ConfigException ex) {
          ex.printStackTrace();
        }
        break;

      case SubPanelManual:
        break;

      default:
        return null;
    }

    // Znajdz panel o tej nazwie wsrod wczytanych paneli
    for (PanelNode node : this.panels) {
      if (node.getName().equals(item.getAction())) {
        return (ButtonPanel) node;
      }
    }
    return null;

  }

  private ButtonPanel resolveItemPanel(PanelEntry node, ButtonPanel currentPanel) {

    ButtonPanel itemPanel = null;

    if (node.getKey() instanceof String) {
      // Znajdz panel o tej nazwie wsrod wczytanych paneli
      for (PanelNode pNode : this.panels) {
        if (pNode.getName().equals((String) node.getKey())) {
          itemPanel = (ButtonPanel) pNode;
          break;
        }
      }

    } else // jesli ID jest typu ItemKey
    if (node.getKey() instanceof ItemKey) {
      ButtonPanel current = currentPanel;
      itemPanel = ButtonPanel.createForKey(current, (ItemKey) node.getKey());
      itemPanel.setTitle(node.getName());
    }
    return itemPanel;

  }

  // Zwraca wezly panelu Auto
  private Iterable<PanelEntry> getAutoItems(ButtonPanel panel) {

    if (panel.getType() != PanelType.Auto) {
      // Tu nie ma dzieci do pobrania
      return null;
    }

    try {
      PanelTemplate t = panel.getTemplate();
      return source.getEntries(t.getSource());

    } catch (ConfigException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  // True jesli podany napis pasuje do filtra
  private boolean matchesFilter(String label) {

    String filter = this.getSearchText();

    // A null label is treated as empty, so it matches only an empty filter.
    if (label == null) {
      label = "";
    }

    // Both sides are lower-cased in the default locale; an empty filter matches every label.
    filter = filter.toLowerCase();
    label = label.toLowerCase();

    int index = label.indexOf(filter);
    return index != -1;
  }

  // Pobierz tekst filtra z pola wyszukiwania
  private String getSearchText() {
    if (this.searchField == null) {
      return "";
    }
    return searchField.getText();
  }

  // Ustala porzadek itemow
  public Iterable<PanelEntry> sortItems(Iterable<PanelEntry> items, ItemSort sort) {
    switch (sort) {
      case Name:
        NameComparator comparator = new NameComparator(this);

        List<PanelEntry> list = new ArrayList<PanelEntry>();
        // Always true in this case, so the else branch is never taken. Sub-panels are sorted first
        // and placed before the items, both sorted by name.
        if (sort == ItemSort.Name) {
          List<PanelEntry> subs = new ArrayList<PanelEntry>();
          List<PanelEntry> nonSubs = new ArrayList<PanelEntry>();
          for (PanelEntry i : items) {
            if (i.getType() == EntryType.SubPanelAuto) {
              subs.add(i);
            } else {
              nonSubs.add(i);
            }
          }
          Collections.sort(subs, comparator);
          Collections.sort(nonSubs, comparator);

          list.addAll(subs);
          list.addAll(nonSubs);
        } else {
          for (PanelEntry i : items) {
            list.add(i);
          }
          Collections.sort(list, comparator);
        }
        return list;

      default:
        // pozostaw kolejnosc bez zmian
        return items;
    }
  }

  // Napis buttona Auto - podstawia pola wezla do szablonu
  private String buildLabel(PanelTemplate content, PanelEntry node) {
    // Every placeholder is replaced with each call, so every getter of the node is called even
    // when the template does not use that placeholder; prices and the amount use two decimals.
    return content.getLabelTemplate()
            .replace("_name_", node.getName())
            .replace("_price_", node.getPrice().format("0.00"))
            .replace("_price1_", node.getPrice1().format("0.00"))
            .replace("_price2_", node.getPrice2().format("0.00"))
            .replace("_price3_", node.getPrice3().format("0.00"))
            .replace("_price4_", node.getPrice4().format("0.00"))
            .replace("_unit_", node.getUnit())
            .replace("_barcode_", node.getBarcode())
            .replace("_nameShort_", node.getShortName())
            .replace("_amount_", node.getAmount().format("0.00"));
  }

  // Rozmiesc dzieci
  private void layoutAutoItems(ButtonPanel panel, PanelTemplate content) {
    final int panelWidth = panel.getGridSize().width;
    final int panelHeight = panel.getGridSize().height;

    final int spacing = content.getSpacing();

    final int itemHeight = content.getItemSize().height;
    final int itemWidth = content.getItemSize().width;
    int usedItemCounter = 0; // liczy itemy, ktorym nadano pozycje

    if (content.getDirection() == Direction.LeftToRight) {
      int currentRow = 0;
      // Rozmiesc buttony wierszami
      while (true) {
        // Nie miesci sie ani jeden button w wierszu
        if (panelWidth - itemWidth + 1 <= 0) {
          break;
        }

        // Columns step by itemWidth + spacing and stop where an item still fits. For a width of
        // 10, item width 4 and spacing 1 the starts are 0 and 5, since 10 would overflow.
        for (int col = 0; col < (panelWidth - itemWidth) + 1;
                col += (itemWidth + spacing)) {
          // Umiesc buttona w pierwszej wolnej komorce w wierszu
          for (PanelItem i : panel.getItems()) {
            // Only items without a position are placed, so each inner pass takes the first
            // unplaced item in panel order; loadAutoPanel adds items with a null position.
            if (i.getPosition() == null) {
              // Nie ma jeszcze wspolrzednych
              ((ItemButton) i).setPosition(new Point(col, currentRow));
              ++usedItemCounter;
              break;
            }
          }
          // Returns as soon as every item has a position. While the grid can fit at least one item
          // per row, this is the only way out of the outer loop.
          if (usedItemCounter >= panel.getItems().length) {
            return;

          }
        }
        // Przejdz do kolejnego wiersza
        currentRow += itemHeight + spacing;

      }
      for (int i = 0; i < panel.getItems().length; ++i) {
        ((ItemButton) panel.getItems()[i]).setPosition(new Point(0, i * (itemHeight + spacing)));
      }

    } else if (content.getDirection() == Direction.UpToDown) {
      if (panelHeight - itemHeight + 1 <= 0) {
        // Nie miesci sie ani jeden button w kolumnie - jeden obok drugiego
        for (int i = 0; i < panel.getItems().length; ++i) {
          ((ItemButton) panel.getItems()[i]).setPosition(new Point(i * (itemWidth + spacing), 0));
        }
        return;
      }
      int currentRow = 0;
      // Rozmiesc buttony kolumnami
      while (true) {
        // The loop variable col walks down one column in steps of itemHeight + spacing, while
        // currentRow holds the x offset of that column; positions are built as Point(currentRow,
        // col).
        for (int col = 0; col < (panelHeight - itemHeight) + 1; col += (itemHeight + spacing)) {
          // Umiesc buttona w pierwszej wolnej komorce w kolumnie
          for (PanelItem i : panel.getItems()) {
            if (i.getPosition() == null) {
              // Nie ma jeszcze wspolrzednych
              ((ItemButton) i).setPosition(new Point(currentRow, col));
              ++usedItemCounter;
              break;
            }
          }
          if (usedItemCounter >= panel.getItems().length) {
            return;

          }
        }
        // Przejdz do kolejnej kolumny
        currentRow += itemWidth + spacing;

      }
    }

  }

  // Wroc do poprzedniego panelu
  void goBack() {
    // The root panel is never popped, so going back from the root does nothing.
    if (this.panelStack.size() > 1) {
      this.panelStack.pop();  // zdejmij z wierzcholka aktualny panel
      this.showPanel(this.panelStack.peek(), true); // wyswietl pod spodem powyzszego
    }
  }

  /**
   * Wczytuje panele od nowa
   */
  void reloadPanels() {
    try {
      rebuildPanels();
    } catch (ConfigException ex) {
      ex.printStackTrace();
    }
  }

  // Wroc do pierwszego panelu
  void popToRoot() {
    // Each pop shows the panel below, so every level on the way to the root is shown in turn.
    while (this.panelStack.size() > 1) {
      this.panelStack.pop();  // zdejmij z wierzcholka aktualny panel
      this.showPanel(this.panelStack.peek(), true); // wyswietl pod spodem powyzszego
    }
  }

  // akcja buttona
  void onButtonAction(ButtonType type, String tag) {

    AppContext.getLogger().log(java.util.logging.Level.FINEST, "ButtonType: " + type + ", action: " + tag);

    try {

      switch (type) {
        case Item:
          this.actionHandler.onItem(tag);
          // The search is cleared after the handler has processed the item, so the handler still
          // sees the filter text.
          this.clearSearch();
          break;

        case ItemAndBack:
          this.actionHandler.onItem(tag);
          this.goBack();
          this.clearSearch();
          break;

        case ItemAndBackToTop:
          this.actionHandler.onItem(tag);
          this.popToRoot();
          this.clearSearch();
          break;

        case SubPanelAuto:

          this.actionHandler.onSubPanel(tag);

          // tag zamieniany na refa, z ktorego powstaje podpanel biezacego panelu
          PanelRef ref = PanelRef.parse(tag);
          ButtonPanel parent = this.panelStack.peek();
          ButtonPanel activePanel = ButtonPanel.createSubPanel(parent, ref);

          this.panelStack.push(activePanel);
          this.showPanel(activePanel, true);
          break;

        case SubPanelManual:
          this.actionHandler.onSubPanel(tag);
          // Znajdz panel o tej nazwie i wrzuc na stos
          for (PanelNode node : this.panels) {
            if (node.getName().equals(tag)) {
              ButtonPanel p = ButtonPanel.from(node);
              this.panelStack.push(p);
              this.showPanel(p, true);
            }
          }
          break;
      }
    } catch (ConfigException ex) {
      ex.printStackTrace();
    }
  }

  private void clearSearch() throws ConfigException {
    // Jesli nie jestesmy w filtrowaniu, to nie ma co czyscic...
    if (this.searchControl == null || this.searchField.getText().isEmpty()) {
      return;
    }

    // Przeladuj panele ze zrodla i wyswietl biezacy
    this.searchField.setText("");
    // The panels are reloaded so that buttons removed by the filter return to manual panels on the
    // stack.
    this.restoreStack();
    this.showPanel(this.panelStack.peek(), true);
  }

  // Fokus na nastepniku
  void focusNext() {
    int currentIndex = this.getFocusedIndex();
    if (currentIndex == -1) {
      return; // zaden button nie ma fokusa
    }

    // Nastepny item
    ItemWidget targetWidget = null;
    // Focus wraps from the last widget to the first one.
    if (currentIndex < itemWidgets.size() - 1) {
      targetWidget = itemWidgets.get(currentIndex + 1); // next button
    } else {
      targetWidget = itemWidgets.get(0); // start of the panel
    }
    targetWidget.getComponent().requestFocusInWindow();

    // Scroll ItemWidget into view:
    Rectangle targetRect = targetWidget.getComponent().getBounds();
    this.cardCanvas.scrollRectToVisible(targetRect);

  }

  // Fokus na poprzedniku
  void focusPrevious() {
    int currentIndex = this.getFocusedIndex();
    if (currentIndex == -1) {
      return; // zaden button nie ma fokusa
    }

    // Poprzedni item
    ItemWidget targetWidget = null;
    // Focus wraps from the first widget to the last one.
    if (currentIndex > 0) {
      targetWidget = itemWidgets.get(currentIndex - 1); // prev button
    } else {
      targetWidget = itemWidgets.get(itemWidgets.size() - 1); // end of the panel
    }

    targetWidget.getComponent().requestFocusInWindow();

    // Scroll ItemWidget into view:
    Rectangle targetRect = targetWidget.getComponent().getBounds();

    this.cardCanvas.scrollRectToVisible(targetRect);
  }

  // Fokus na poprzednika
  void navigatePrevious() {
    this.focusPrevious();
  }

  // Fokus na nastepnika
  void navigateNext() {
    this.focusNext();
  }

  // Zwraca ikone buttona: z cache'a, a jesli jej tam nie ma - laduje ja
  ImageIcon loadIcon(ImageSource source, String itemTag, String filePath) {

    ImageIcon icon = null;

    // jesli barkod zawiera ?, to usun te znaki
    String endedBarcode = itemTag.endsWith("?") ? itemTag.replaceAll("\\?", "") : itemTag;

    // Zbierz z cache'a
    switch (source) {
      case None:
        return null;

      case AutoByBarcode:
        icon = this.iconCache.get(endedBarcode); // bez ?-ka
        break;

      case ManualByFile:
        icon = this.iconCache.get(filePath);
        break;

      case Database:
        File file = new File(filePath);
        String baseFileName = file.getName();
        icon = this.iconCache.get(baseFileName);
        break;

      case AutoByBarcodeFromDb:
        icon = this.iconCache.get(endedBarcode);
        break;
    }

    // ikona wzieta z cache'a
    if (icon != null) {
      return icon;
    }

    // w cache'u nie ma, laduje recznie:
    if (source == ImageSource.AutoByBarcode) {
      // wez z adresu sieciowego zdefiniowanego w konfiguracji
      if (this.imageBaseUrl == null || this.imageBaseUrl.length() == 0
              || this.imageExtension == null || this.imageExtension.length() == 0) {
        return null;
      }
      // Tworzymy adres obrazka
      String imageUri = this.imageBaseUrl + endedBarcode + "." + imageExtension;
      try {
        BufferedImage image = ImageIO.read(new URL(imageUri));
        icon = new ImageIcon(image);
        // Only a successful load is cached; a failed one returns null and is tried again next
        // time.
        this.iconCache.put(endedBarcode, icon); // bez ?-ka

      } catch (Exception ex) {
        icon = null;
      }
    } else if (source == ImageSource.Database) {
      // pobierz z bazy:
      File file = new File(filePath);
      String baseFileName = file.getName();
      DataAccess dataAccess = this.panelProvider.getDataAccess();
      try {
        BufferedImage image = (BufferedImage) dataAccess.loadImage(baseFileName, false);
        icon = new ImageIcon(image);
        this.iconCache.put(baseFileName, icon);
      } catch (Exception ex) {
        icon = null;
      }
    } else if (source == ImageSource.AutoByBarcodeFromDb) {
      // pobierz z bazy:
      DataAccess dataAccess = this.panelProvider.getDataAccess();

      try {
        BufferedImage image = (BufferedImage) dataAccess.loadImage(endedBarcode, true);
        icon = new ImageIcon(image);
        this.iconCache.put(endedBarcode, icon); // bez ?-ka

      } catch (Exception ex) {
        icon = null;
      }
    } else {
      // Ladujemy z zasobow lub z pliku
      try {
        // A path starting with "/" is read as a classpath resource and any other path as a file.
        // Both are cached under the full path.
        if (filePath.startsWith("/")) {
          URL url = getClass().getResource(filePath);
          icon = new ImageIcon(url);
        } else {
          BufferedImage image = ImageIO.read(new File(filePath));
          icon = new ImageIcon(image);

        }
        this.iconCache.put(filePath, icon);
      } catch (Exception ex) {
        icon = null;
      }
    }
    return icon;

  }

  Navigator getNavigator() {
    return this.navigator;
  }

  private int getFocusedIndex() {
    int currentIndex = -1;
    for (int i = 0; i < itemWidgets.size(); i++) {
      ItemWidget item = itemWidgets.get(i);
      if (item.getComponent().hasFocus()) {
        currentIndex = i;
        break;
      }
    }
    return currentIndex;
  }

  @Override
  public JPanel getMainPanel() {
    return this.mainPanel;
  }

  @Override
  public JPanel getSearchPanel() {
    return this.searchPanel;
  }

  @Override
  public void goToTop() {
    this.popToRoot();
  }

  @Override
  public void setQuantityText(Amount amount) {
    if (!this.showQuantity) {
      return;
    }
    // Shows the quantity with 4 decimal places, only when showQuantity was enabled.
    this.quantityButton.setText(amount.format("0.0000"));
  }

  @Override
  public void setMouseListening(boolean value) {
    if (value) {
      // The handler is added only when the canvas has no mouse listeners at all, so repeated calls
      // do not add it twice.
      if (this.cardCanvas.getMouseListeners().length == 0) {
        this.cardCanvas.addMouseListener(this.cardCanvas.mouseHandler);
      }

    } else {
      this.cardCanvas.removeMouseListener(this.cardCanvas.mouseHandler);
    }
  }

  // <editor-fold defaultstate="collapsed" desc="   ---   INDEKSOWANIE DO WYSZUKIWANIA   ---   ">

  // Buduje indeks do wyszukiwania, zaczynajac od panelu z wierzcholka stosu
  final void initSearchIndex() {
    // The index is static and is built from the panel on top of the stack. The constructor calls
    // this only when no index exists yet, so later managers reuse it.
    searchIndex = new HashMap<String, ArrayList<IndexEntry>>();
    ButtonPanel panel = panelStack.peek();

    switch (panel.getType()) {
      case Auto:
        this.indexAutoPanel(panel);
        break;
      case Manual:
        this.indexManualPanel(panel);
        break;
    }
    // The rest of the index is built on a background thread after the top panel has been indexed
    // here.
    new Thread(new IndexBuilder(this)).start();
  }

  // zapisz indeks do pliku txt
  final void saveSearchIndex() {

    ArrayList<IndexEntry> sublist;
    FileWriter writer;
    try {
      // Each panel name is written with its entries in braces; key order follows the HashMap, so
      // it is not stable.
      writer = new FileWriter(PathUtil.toDirectory(baseDir) + "searchIndex.txt");
      for (String panelId : searchIndex.keySet()) {
        writer.write(String.format("%s -> {\n", panelId));
        sublist = searchIndex.get(panelId);

        for (IndexEntry iNode : sublist) {
          writer.write(String.format("  %s\n", iNode.toString()));
        }
        writer.write("}\n\n");
      }
      writer.close();

    } catch (Throwable ex) {
      ex.printStackTrace();

    }
  }

  // Indeksuje Auto panel
  void indexAutoPanel(ButtonPanel panel) {

    ArrayList<IndexEntry> indexList = this.getIndexList(panel.getName());
    // getAutoItems returns null for a non-Auto panel or when the template fails, and iterating
    // that null throws here; callers pass Auto panels.
    for (PanelEntry node : this.getAutoItems(panel)) {
      switch (node.getType()) {
        case Item: {
          indexList.add(new IndexEntry(this, node.getName(), null));
          break;
        }

        case SubPanelAuto: {
          ButtonPanel childPanel = this.resolveItemPanel(node, panel);

          IndexEntry iNode = new IndexEntry(this, node.getName(), childPanel);
          indexList.add(iNode);

          // indeksujemy podpanel
          if (childPanel != null) {
            this.indexAutoPanel(childPanel);
          }
          break;
        }
      }
    }
  }

  // Indeksuje Manual panel
  void indexManualPanel(ButtonPanel panel) {

    ArrayList<IndexEntry> indexList = this.getIndexList(panel.getName());

    for (PanelItem child : panel.getItems()) {
      try {
        switch (child.getButtonType()) {
          case Item:
          case ItemAndBack:
          case ItemAndBackToTop:
            indexList.add(new IndexEntry(this, child.getText(), null));
            break;

          case SubPanelAuto:
          case SubPanelManual:
            ButtonPanel subPanel = this.resolveSubPanel(child, panel);

            // A sub-panel already present in the index is skipped entirely, with no entry added
            // here; this keeps panels that reference each other from being indexed twice or
            // without end.
            if (subPanel != null && searchIndex.get(subPanel.getName()) == null) {
              indexList.add(new IndexEntry(this, child.getText(), subPanel));
              if (subPanel.getType() == PanelType.Auto) {
                this.indexAutoPanel(subPanel);
              } else {
                this.indexManualPanel(subPanel);
              }
            }
            break;
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  // Zwraca liste dla danego panelu - tworzy ja, jesli jej nie ma
  private ArrayList<IndexEntry> getIndexList(String panelId) {
    // Creates the list on first use and stores it in the index, so lookups by panel name always
    // yield a list, empty for unknown names.
    ArrayList<IndexEntry> panelList = searchIndex.get(panelId);
    if (panelList == null) {
      panelList = new ArrayList<IndexEntry>();
      searchIndex.put(panelId, panelList);
    }
    return panelList;
  }

  // </editor-fold>

  private void updateStatus(List<String> panelsv) {

    if (mainPanel == null) {
      return;
    }

    // The status update runs on the Swing event thread, as Swing components require.
    SwingUtilities.invokeLater(new StatusUpdater(this, panelsv));
  }

  // Laduje kolejno podane pozycje ze zrodla danych, raportujac postep
  private void preloadData(final List<String> nameList, ProgressMonitor2 monitor) {

    DataAccess dataAccess = panelProvider.getDataAccess();

    if (monitor != null) {
      monitor.start();
    }

    for (int i = 0; i < nameList.size(); i++) {
      try {
        if (monitor != null) {

          // Percent uses integer maths on the finished count: item 1 of 3 reports 33, and the last
          // item always reports 100.
          monitor.setProgress(ProgressKind.PERCENT, ((i + 1) * 100) / nameList.size());
        }
        dataAccess.load((Object) nameList.get(i));
      } catch (final Throwable t) {
        t.printStackTrace();
      }
    }

    if (monitor != null) {
      monitor.finish();
    }
  }
}
