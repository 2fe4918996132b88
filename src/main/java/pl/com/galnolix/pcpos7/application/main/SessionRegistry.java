/*
 * Gives read access to the operator session that is current now.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.UserSession;

/**
 * Rejestr sesji operatorów.
 */
public interface SessionRegistry {

	UserSession getCurrentSession();
}
