package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pictures of the touch panels' buttons: the files of the folder the panels read them from
 * ({data}/CardPanels). A picture is added by copying a file into the folder (Plik: the file's path;
 * Nazwa: the name it gets there, the file's own name when left empty) and removed by deleting its
 * file.
 */
public class PictureFolder implements RecordTable {

	private final File folder;

	public PictureFolder(File folder) {
		this.folder = folder;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_obrazkow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Nazwa", "Plik" };
	}

	@Override
	public List<DataRecord> readRows() {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// Folders inside are skipped. A missing or unreadable folder gives null and so an empty
		// list.
		File[] files = folder.listFiles(File::isFile);
		if (files != null) {
			// Sorted by path, so rows come in a stable order.
			Arrays.sort(files);
			for (File file : files) {
				DataStruct row = new DataStruct();
				row.put("Nazwa", file.getName());
				row.put("Plik", file.getPath());
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws IOException {
		File source = new File(row.getString("Plik"));
		String name = row.hasText("Nazwa") ? row.getString("Nazwa") : source.getName();
		// Creates the folder on the first save.
		Files.createDirectories(folder.toPath());
		File target = new File(folder, name);
		// Copying a file onto itself is skipped; a different file of the same name is replaced.
		if (!source.getCanonicalFile().equals(target.getCanonicalFile())) {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	public void deleteRow(DataRecord row) throws IOException {
		// Throws when the file no longer exists.
		Files.delete(new File(folder, row.getString("Nazwa")).toPath());
	}
}
