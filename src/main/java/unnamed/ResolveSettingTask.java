/*
 * Reads one setting from the gateway's data access, parses it as an amount, writes it back and
 * leaves the parsed amount in setting. Any runtime exception is wrapped as DatabaseException in
 * error. finish always runs.
 */
package unnamed;

class ResolveSettingTask implements Runnable {
    private ProgressMonitor latch = null;
    final ParameterGateway owner;
    DatabaseException error;
    Amount setting;

    ResolveSettingTask(ParameterGateway ext, ProgressMonitor latch) {
        this.owner = ext;

        this.latch = null;

        this.error = null;

        this.setting = null;


        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            // Starts at zero, so an empty stored value yields a zero amount without parsing.
            Amount acc = Amounts.ZERO;

            String value = this.owner.dataAccess.readParameter(SettingKeyName.KEY, SettingDefault.VALUE);
            if (!value.equals("")) {
                acc = Amounts.of(value);
            }
            // The sum with zero is what gets written back, as the string of its BigDecimal, while
            // setting receives acc itself.
            Amount total = acc.add(Amounts.ZERO);
            this.owner.dataAccess.writeParameter(SettingKeyName.KEY, SettingDefault.VALUE, String.valueOf(total.toBigDecimal()), false);
            this.setting = acc;
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
