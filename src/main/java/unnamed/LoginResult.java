package unnamed;

/**
 * Wynik sprawdzenia danych logowania: zgodne (OK), operator bez uprawnienia (ACCESS_ERROR) albo
 * nieznany operator lub złe hasło (LOGIN_ERROR).
 */
public enum LoginResult {
	OK,
	/**
	 * The operator is known and the password matches, but the right is missing.
	 */
	ACCESS_ERROR,
	LOGIN_ERROR
}
