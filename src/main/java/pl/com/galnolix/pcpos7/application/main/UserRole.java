package pl.com.galnolix.pcpos7.application.main;

/**
 * Role zalogowanego użytkownika; od nich zależą menu okna głównego i tytuł okna.
 */
public enum UserRole {
	CASHIER,
	MANAGER,
	SERVICE,
	SUPERVISOR
}
