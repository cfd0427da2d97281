/*
 * Mutable record of an account's login, password, email and IP, plus two validity flags.
 */
package unnamed;

public final class AccountInfo {
    public String login = "";

    public String password = "";

    public String email = "";

    public String ip = "";

    public boolean passwordValid = false;

    public boolean emailValid = false;
}
