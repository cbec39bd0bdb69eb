package t3.common.auth;

/**
 * The addresses of the maker's account pages.
 */
public enum LicenseServerSettings {
    INSTANCE;

    /**
     * Each page address is this base with a path added after it, so the base must end with a
     * slash.
     */
    private static final String ACCOUNT = "https://account.vendor.example/";

    /** The page where the user edits the account's profile. */
    public String getMyProfile() {
        return ACCOUNT + "profile";
    }

    /** The page where the user signs up or logs in; it shows a login code for the program. */
    public String getLogin() {
        return ACCOUNT + "login";
    }

    /** The page where the user manages the account's licences. */
    public String getManageLicenses() {
        return ACCOUNT + "licenses";
    }
}
