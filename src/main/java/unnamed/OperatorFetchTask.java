/*
 * Reads one operator by id as a task run through its owner gateway's data source.
 */
package unnamed;

/**
 * Reads an operator by id.
 */
class OperatorFetchTask extends PremiumTask<UserSession> {
    private final ConfigScope operator;

    OperatorFetchTask(PremiumDataGateway owner, ConfigScope operator, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
    }

    @Override
    UserSession execute() throws DatabaseException {
        // A DatabaseException from the read leaves execute unhandled.
        return owner.source.readOperator(operator);
    }
}
