package oracle.gss.util;

import java.util.Locale;

/**
 * Stand-in for the globalization library's locale mapping: Java locales to the database's
 * language and territory names and back, for the locales the message bundles cover.
 */
public class NLSLocale {

  private static final String[][] LANGUAGES = {
    {"en", "AMERICAN"}, {"de", "GERMAN"}, {"es", "SPANISH"}, {"fr", "FRENCH"},
    {"it", "ITALIAN"}, {"ko", "KOREAN"}, {"pt", "BRAZILIAN PORTUGUESE"}
  };

  private static final String[][] TERRITORIES = {
    {"US", "AMERICA"}, {"GB", "UNITED KINGDOM"}, {"DE", "GERMANY"}, {"ES", "SPAIN"},
    {"FR", "FRANCE"}, {"IT", "ITALY"}, {"KR", "KOREA"}, {"BR", "BRAZIL"}
  };

  private static final NLSLocale s_instance = new NLSLocale();

  /** @return the mapping */
  public static NLSLocale getInstance() {
    return s_instance;
  }

  /** @return the database language of the locale, or null */
  public String getNLSLanguage(Locale locale) {
    return lookup(LANGUAGES, 0, locale.getLanguage());
  }

  /** @return the database territory of the locale, or null */
  public String getNLSTerritory(Locale locale) {
    return lookup(TERRITORIES, 0, locale.getCountry());
  }

  /**
   * @param language a database language name
   * @param territory a database territory name
   * @return the Java locale, or null when the language is not known
   */
  public Locale getJavaLocale(String language, String territory) {
    String lang = lookup(LANGUAGES, 1, language);
    if (lang == null)
      return null;
    String country = lookup(TERRITORIES, 1, territory);
    return new Locale(lang, (country == null) ? "" : country);
  }

  private static String lookup(String[][] table, int from, String key) {
    for (int i = 0; i < table.length; i++)
      if (table[i][from].equalsIgnoreCase(key))
        return table[i][1 - from];
    return null;
  }
}
