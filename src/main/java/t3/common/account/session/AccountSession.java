package t3.common.account.session;

/**
 * The state of the user's account in this session, as last read from the account service.
 */
public final class AccountSession {
	/**
	 * volatile, so a value written on one thread is seen by readers on any other. Starts false.
	 */
	private static volatile boolean emailVerified;

	private AccountSession() {
	}

	/** Whether the signed-in account's email address is verified (false when nobody is signed in). */
	public static boolean isEmailVerified() {
		return emailVerified;
	}

	/** Records the verification state read from the account service. */
	public static void setEmailVerified(boolean verified) {
		emailVerified = verified;
	}
}
