package pl.com.galnolix.pcpos7.application.main;

/**
 * Terminal stanowiska, na którym powstają dokumenty kasowe.
 */
public interface PosTerminal {
}
