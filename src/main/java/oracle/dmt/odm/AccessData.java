package oracle.dmt.odm;

import java.io.Serializable;

/**
 * The user name and password used to reach the data mining server.
 */
public class AccessData implements Serializable {

  /**
   * The user name.
   */
  private String m_user = null;

  /**
   * The password.
   */
  private String m_password = null;

  /**
   * Constructs the access data.
   *
   * @param user the user name
   * @param password the password
   * @throws InvalidArgumentException the user or the password is null
   */
  public AccessData(String user, String password) throws InvalidArgumentException {
    // Both checks raise the same message number and differ only in the argument name they pass.
    if (user == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"user"});
    if (password == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"), new String[] {"password"});
    // Only null is refused; empty strings are accepted. The fields are set only after both checks
    // pass.
    m_user = user;
    m_password = password;
  }

  /**
   * Getter method (user).
   *
   * @return the user name
   */
  public String getUser() {
    return m_user;
  }

  /**
   * Getter method (password).
   *
   * @return the password
   */
  public String getPassword() {
    return m_password;
  }
}
