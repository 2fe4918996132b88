package unnamed;

/**
 * Follows a fiscal printout as the printer reports it: its start ({@link #l()}) and end
 * ({@link #m()}), the totals printed ({@link #a(Amount, Amount)}), its messages and the errors met
 * on the way. The members keep the names the printer's listeners are written with; only those
 * whose meaning the listeners show are described.
 */
public interface PrintingListener {

	/**
	 * These members are overloaded by parameter type. a(Exception) and a(PrinterException) are
	 * chosen at compile time by the argument's declared type, so a PrinterException held as an
	 * Exception reaches a(Exception).
	 */
	void a(String title);

	boolean b(String title);

	void c(String title);

	void a();

	void b();

	/** An error of the printout. */
	void a(Exception e);

	void c();

	void d();

	/** An error the printer reported. */
	void a(PrinterException error);

	void e();

	void f();

	/** An error of the printout. */
	void b(Exception e);

	void g();

	void h();

	void i();

	void j();

	/** An error of the printout. */
	void c(Exception e);

	void k();

	/** An error of the printout. */
	void d(Exception e);

	/** The receipt's total and the amount paid, as printed. */
	void a(Amount total, Amount paid);

	void a(String[] messages);

	/** The printer's messages about the printout. */
	void b(String[] messages);

	/** The printout starts. */
	void l();

	/** The printout is finished. */
	void m();
}
