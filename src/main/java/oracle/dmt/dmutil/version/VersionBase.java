package oracle.dmt.dmutil.version;

/**
 * The version information of a product.
 */
public class VersionBase {

  private final String m_productName;
  private final String m_componentName;
  private final String m_version;
  private final String m_releaseStatus;

  /**
   * @param productName the name of the product
   * @param componentName the acronym of the component
   * @param version the version string
   * @param releaseStatus the release status
   */
  public VersionBase(String productName, String componentName, String version,
                     String releaseStatus) {
    // Each argument is stored as given, with no null check. The fields are final, so they never
    // change after construction.
    m_productName = productName;
    m_componentName = componentName;
    m_version = version;
    m_releaseStatus = releaseStatus;
  }
}
