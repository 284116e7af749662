package oracle.dmt.odm;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

 /**
  * Encapsulates ODM's checked exceptions.
  * The message can be retrieved in the default or a given locale;
  * the error code and parameters are available through the getErrorCode
  * and getParameters methods.
  * All error messages are served by the ODMBundle.
  *
  */
public class ODMException extends Exception {


 ///////////////////////////////////////////////////////////////////////////
 //                             Fields                                                                                //
 ///////////////////////////////////////////////////////////////////////////

 /**
  * The error code.
  *
  */
 private int m_errorCode = -1;

 /**
  * The parameters for retrieving the message.
  *
  */
 private Object[] m_parameters = null;


 ///////////////////////////////////////////////////////////////////////////
 //                       Construction & Initialization                   //
 ///////////////////////////////////////////////////////////////////////////

 /**
  * The first class constructor. Takes the error code as an argument.
  *
  * @param errCode the error code.
  *
  */
 public ODMException(int errCode) {

    // No detail message is passed; the text comes only from the resource bundle through the
    // overrides below.
    super();

    // set the error code
    m_errorCode = errCode;
 }


 /**
  * The second class constructor. Takes the error code and the
  * formatting parameter for the error message.
  *
  * @param errCode the error code.
  * @param parameters the parameters for formatting the error message.
  *
  */
 public ODMException(int errCode, Object[] parameters) {

    super();
    m_errorCode = errCode;

    // set the parameters array field
    m_parameters = parameters;
 }




 ///////////////////////////////////////////////////////////////////////////
 //                         Accessor Methods                              //
 ///////////////////////////////////////////////////////////////////////////

 /**
  * Overrides the Exception.getMessage() method. Returns the message
  * localized for ENGLISH.
  *
  * @return String value of the error message.
  *
  */
 public String getMessage() {

    // Always English, whatever the JVM default locale; getLocalizedMessage() and toString use the
    // default locale instead.
    return (getLocalizedMessage(default_locale));
 }


 /**
  * Returns the error code associated with the exception.
  *
  * @return int error code.
  *
  */
 public int getErrorCode() {

    // Both constructors set the code, so the -1 default is never returned.
    return m_errorCode;
 }


 /**
  * Returns the parameters for retrieving the localized error message.
  *
  * @return Object[] which contains the parameters for localization.
  *
  */
 public Object[] getParameters() {

    // Returns the same array passed to the constructor or setParameters, not a copy.
    return m_parameters;
 }

/**
  * Returns the localized error message for the default Locale
  * of the JVM.
  * The error message is formatted with the parameters.
  * If there are no parameters defined the non formatted version
  * is returned.
  *
  * @return String value of the localized error message
  *
  */
 public String getLocalizedMessage() {

    return (getLocalizedMessage(Locale.getDefault()));
  }

 /**
  * Returns the localized error message for the given argument Locale.
  * The error message is formatted with the parameters.
  * If there are no parameters defined the non formatted version
  * is returned.
  *
  * @param locale the Locale defined by the user.
  * @return String value of the localized error message.
  *
  */
 public String getLocalizedMessage(Locale locale) {

    // The bundle key is the error code as decimal text, so 41044 becomes "41044"; a missing bundle
    // or key throws MissingResourceException.
    ResourceBundle rb = ResourceBundle.getBundle(BASE_NAME, locale);
    // Without parameters the bundle text is returned raw, so quotes and {0} placeholders stay as
    // written; with parameters MessageFormat rules apply.
    String localizedErrorMessage = null;

    // check whether to fill up the parameters
    if ((m_parameters == null) || (m_parameters.length == 0))
       localizedErrorMessage = rb.getString("" + m_errorCode);
    else
       localizedErrorMessage = (MessageFormat.format(
       rb.getString("" + m_errorCode), m_parameters));

    return (localizedErrorMessage);
 }

 ///////////////////////////////////////////////////////////////////////////
 //                        Protected Methods                              //
 ///////////////////////////////////////////////////////////////////////////

 /**
  * Resets the parameters field.
  *
  * @param parameters Object[] containing new parameter values that are used
  * for formatting the error message.
  *
  */
 protected void setParameters(Object[] parameters) {

    // Replaces the array used by every later message lookup.
    m_parameters = parameters;
 }


 ///////////////////////////////////////////////////////////////////////////
 //                               Constants                               //
 ///////////////////////////////////////////////////////////////////////////

 /**
  * The basename of the message bundle. Common for all ODM exceptions.
  *
  */
 private static final String BASE_NAME = "oracle.dmt.odm.resource.ODMBundle";

 /**
  * The locale used by getMessage.
  *
  */
 private static final Locale default_locale = Locale.ENGLISH;

}
