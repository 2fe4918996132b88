package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the station's scale: no scale is connected, so what lies on it is the weight in
 * kilograms written in its file ({data}/scale.txt); no file, or an empty one, is an empty scale.
 */
public class FileScale implements WeighingScale {

	private final File file;

	public FileScale(File file) {
		this.file = file;
	}

	@Override
	public Amount readWeight() throws DeviceException {
		try {
			String text = file.exists() ? Files.readString(file.toPath()).trim() : "";
			if (text.isEmpty()) {
				throw new DeviceException("Brak towaru na wadze", null);
			}
			return Amounts.of(text.replace(',', '.'));
		} catch (IOException | NumberFormatException e) {
			throw new DeviceException("Błąd odczytu wagi: " + e.getMessage(), e);
		}
	}
}
