package app;

/**
 * Marker of a holder of the login screen (app.account.LoginActivityHolder); the first commit calls no members on it.
 */
public interface LoginListener {
}
