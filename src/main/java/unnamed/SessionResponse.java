/*
 * Session start result: status, account information and a product group.
 */
package unnamed;

public interface SessionResponse {

    ResponseStatus getStatus();

    AccountInfo getAccount();

    ProductGroup getGroup();
}
