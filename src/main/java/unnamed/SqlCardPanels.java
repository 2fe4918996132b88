package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;

/**
 * The touch product panels kept in the database: table CardPanel (a panel; one with a Source is an
 * automatic panel filled with the active products of that product group) and CardPanelButton (the
 * buttons of a manual panel, placed on its grid). A button's Picture is a file of the panel images
 * ({data dir}/CardPanels), read through the image cache handed in.
 */
public class SqlCardPanels implements PanelProvider, PanelStore {

	private final SqlConfigDataSource source;
	private final DataAccess<String, BufferedImage> images;
	/**
	 * Names of the panels stored with Hidden = 1. It is rebuilt by every loadPanels, so isHidden
	 * answers for the last load only.
	 */
	private final Set<String> hidden = new HashSet<String>();
	/**
	 * The products of each product group, keyed by the GroupId text. A group is read once and kept
	 * until reload; only the synchronized methods touch it.
	 */
	private final Map<String, List<PanelEntry>> entries = new HashMap<String, List<PanelEntry>>();

	/** The panels of the database, with the button images of the cache (the main window's CardPanels cache). */
	public SqlCardPanels(SqlConfigDataSource source, DataAccess<String, BufferedImage> images) {
		this.source = source;
		this.images = images;
	}

	@Override
	public PanelNode[] loadPanels() throws ConfigException {
		try {
			List<PanelNode> panels = new ArrayList<PanelNode>();
			// Cleared before reading, so a panel that is no longer hidden in the database stops
			// being reported as hidden.
			hidden.clear();
			for (DataRecord row : source.selectAll("SELECT * FROM CardPanel ORDER BY PanelId", SqlQuery.newParams())) {
				String name = row.getString("Name");
				String panelSource = row.getString("Source");
				if (row.getInteger("Hidden") == 1) {
					hidden.add(name);
				}
				List<PanelItem> items = new ArrayList<PanelItem>();
				for (DataRecord button : source.selectAll("SELECT * FROM CardPanelButton WHERE PanelId = :PanelId"
						+ " ORDER BY ButtonId", SqlConfigDataSource.params("PanelId", row.getInteger("PanelId")))) {
					String picture = button.getString("Picture");
					// Every button gets a 4 by 3 size at its stored position. A null Picture means
					// no image; otherwise the Picture is a file name looked up through the image
					// cache.
					items.add(ItemButton.create(ButtonType.valueOf(button.getString("ButtonType")),
							new Point(button.getInteger("PosX"), button.getInteger("PosY")), new Dimension(4, 3), null,
							null, null, button.getString("Text"), button.getString("Action"), SwingConstants.BOTTOM,
							SwingConstants.CENTER, true, 48, picture == null ? ImageSource.None : ImageSource.Database,
							picture, false, false, true));
				}
				// A Source value makes the panel automatic, with its template built from that
				// text. Without one the panel is manual and shows only its CardPanelButton rows.
				panels.add(new ButtonPanel(name, row.getInteger("TopLevel") == 1,
						panelSource == null ? PanelType.Manual : PanelType.Auto,
						panelSource == null ? null : new PanelTemplate(panelSource), items));
			}
			return panels.toArray(new PanelNode[0]);
		} catch (DatabaseException ex) {
			throw new ConfigException(ex.getMessage());
		}
	}

	@Override
	public DataAccess<String, BufferedImage> getDataAccess() {
		return images;
	}

	/** Drops the products read for the automatic panels, so they are read again. */
	@Override
	public synchronized void reload() {
		entries.clear();
	}

	@Override
	public boolean isHidden(PanelNode panel) {
		return hidden.contains(panel.getName());
	}

	/** The active products of the product group (its GroupId as text) that have a default barcode. */
	@Override
	public synchronized Iterable<PanelEntry> getEntries(String groupId) throws ConfigException {
		List<PanelEntry> list = entries.get(groupId);
		if (list == null) {
			try {
				list = new ArrayList<PanelEntry>();
				// GroupId is cast to text because the group arrives as text. The inner join on the
				// default barcode leaves out products without one. A product with no Stock row
				// shows quantity 0.
				for (DataRecord row : source.selectAll("SELECT p.Name, COALESCE(p.AbbrevName, p.Name) AS ShortName,"
						+ " p.Price1, p.Price2, p.Price3, p.Price4, u.Name AS Unit, b.Code,"
						+ " COALESCE(s.Quantity, 0) AS Quantity FROM Product p"
						+ " JOIN UnitName u ON u.UnitNameId = p.UnitNameId"
						+ " JOIN Barcode b ON b.ProductId = p.ProductId AND b.IsDefault = 1"
						+ " LEFT JOIN Stock s ON s.ProductId = p.ProductId"
						+ " WHERE CAST(p.GroupId AS varchar) = :GroupId AND p.IsActive = 1 AND p.hideonpos = 0",
						SqlConfigDataSource.params("GroupId", groupId))) {
					// Five price slots: the first two both hold Price1, then Price2, Price3 and
					// Price4.
					Amount price1 = new Amount(row.getDecimal("Price1"));
					Amount[] prices = { price1, price1, new Amount(row.getDecimal("Price2")),
							new Amount(row.getDecimal("Price3")), new Amount(row.getDecimal("Price4")) };
					// The default barcode is both the entry's id and its code.
					list.add(new PanelEntry(EntryType.Item, row.getString("Code"), row.getString("Name"),
							row.getString("ShortName"), prices, row.getString("Unit"), row.getString("Code"),
							new Amount(row.getDecimal("Quantity"))));
				}
				// Stored only after the whole query has succeeded, so a failed read is tried again
				// on the next call.
				entries.put(groupId, list);
			} catch (DatabaseException ex) {
				throw new ConfigException(ex.getMessage());
			}
		}
		return list;
	}
}
