package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import pl.com.galnolix.pcpos7.application.main.ProfileStore;

/**
 * Window with the list of profiles; and the conversions of the column configuration between its
 * profile columns, the column list a table layout shows and the stored column layout.
 */
public class ProfileListDialog extends JDialog {

    private ProfileListDialog(Frame owner, List<?> profiles) {
        // Application-modal, so show() blocks until the window is closed.
        super(owner, "Lista profili", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The profiles are shown by their toString in a list.
        getContentPane().add(new JScrollPane(new JList<>(profiles.toArray())), BorderLayout.CENTER);
        setSize(new Dimension(400, 400));
        setLocationRelativeTo(owner);
    }

    public static void show(Frame owner, ProfileStore profiles) {
        new ProfileListDialog(owner, profiles.getNames()).setVisible(true);
    }

    /** The column list of the profile columns: their ids and titles, in their order. */
    public static ColumnList toColumnList(List<ProfileColumn> columns) {
        // Ids and titles are parallel arrays: index i of both belongs to the i-th column, in the
        // list's order.
        int[] ids = new int[columns.size()];
        String[] titles = new String[columns.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = columns.get(i).getColumnId();
            titles[i] = columns.get(i).getTitle();
        }
        return new ColumnList(ids, titles);
    }

    /** Stores the edited columns as the column layout of the profile. */
    public static void saveColumns(ColumnTableModel columns, ProfileListModel profile) {
        // The layout is stored under the profile id as text; profile 7 is stored under "7".
        ListColumns.save(new ArrayList<Object>(columns.getColumns()), String.valueOf(profile.getProfileId()));
    }
}
