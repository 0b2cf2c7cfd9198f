/*
 * Single no-argument callback for when code input is complete.
 */
package app.account.view;

public interface CodeCompleteListener {

	void onComplete();

}
