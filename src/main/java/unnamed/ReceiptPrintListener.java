/*
 * Collects the outcome of a printout reported through callbacks. Each error callback stores its
 * exception, a(Amount, Amount) keeps total and paid, and b(String[]) keeps messages. l() resets
 * the state and m() marks completion. waitForCompletion blocks the calling thread until completion
 * and rethrows the stored error.
 */
package unnamed;

public class ReceiptPrintListener implements PrintingListener {

    private volatile boolean completed = false;
    /**
     * Only the last reported error is kept, because a later callback replaces an earlier one.
     */
    private Exception error = null;

    private Amount total;
    private Amount paid;
    private String[] messages;

    @Override
    public void a(String title) {

    }

    @Override
    public boolean b(String title) {

        return false;
    }

    @Override
    public void c(String title) {

    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(Exception e) {

        this.error = e;
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(PrinterException error) {

        this.error = error;
    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    public void b(Exception e) {

        this.error = e;
    }

    @Override
    public void g() {

    }

    @Override
    public void h() {

    }

    @Override
    public void i() {

    }

    @Override
    public void j() {

    }

    @Override
    public void c(Exception e) {

        this.error = e;
    }

    @Override
    public void k() {

    }

    @Override
    public void d(Exception e) {

        this.error = e;
    }

    @Override
    public void a(Amount amount, Amount amount2) {

        this.total = amount;
        this.paid = amount2;
    }

    @Override
    public void a(String[] messages) {

    }

    @Override
    public void b(String[] messages) {

        this.messages = messages;

    }

    @Override
    public void l() {

        // Resets both fields so one listener can serve a following printout. It must come before
        // that printout's m(), or the completion would be lost.
        completed = false;
        error = null;
    }

    @Override
    public void m() {

        completed = true;
    }

    void waitForCompletion() throws Exception {

        // polls until the printout reports completion, then rethrows any reported error
        while (!completed) {

            // Checks every 500 ms with no timeout, so it returns only after m() has been called.
            Thread.sleep(500);
        }

        if (error != null) {

            throw (error);
        }
    }
}
