package oracle.dmt.odm;

import oracle.dmt.dmutil.version.VersionBase;

/**
* The version information for this product
* @see VersionBase
*/
public class ODMVersion extends VersionBase {

  /**
* The name of this product
*/
  private static final String PRODUCT_NAME = "Oracle9i Data Mining";

  /**
* The acronym of the component
*/
  private static final String COMPONENT_NAME = "(ODM)";

  /**
* The version string
*/
  private static final String VERSION = "9.2.0.1.0";

  /**
* The release status
*/
  private static final String RELEASE_STATUS = "PRODUCTION";

  /**
* Constructor
*/
  public ODMVersion () {

    // All four values are constants, so every ODMVersion instance describes the same product,
    // component, version and release status.
    super(PRODUCT_NAME,
          COMPONENT_NAME,
          VERSION,
          RELEASE_STATUS);
  }

}
