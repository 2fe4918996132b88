/*
 * Listens to the invoice editor's actions for a FiscalDocumentProcessor; events are received but
 * ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProcessorActionListener implements ActionListener {

    final FiscalDocumentProcessor processor;

    ProcessorActionListener(FiscalDocumentProcessor processor) {

        this.processor = processor;

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

}
