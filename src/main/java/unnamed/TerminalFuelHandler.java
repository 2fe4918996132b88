/*
 * Module handler returned by SparkTerminal.createHandler; its handle method does nothing, and it
 * only stores its owner.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.ModuleHandler;

/**
 * Pusta obsługa zdarzeń modułu
 */
class TerminalFuelHandler
        implements ModuleHandler {

    final SparkTerminal owner;

    TerminalFuelHandler(SparkTerminal terminal) {
        this.owner = terminal;
    }

    @Override
    public void handle() {
    }
}
