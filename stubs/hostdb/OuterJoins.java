package hostdb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the host database stand-in: turns the old outer joins of a query block, a list of
 * tables in FROM and conditions in WHERE that mark the optional table's columns with (+), into
 * joins that H2 takes. The tables that no condition marks are cross joined in their order; each
 * marked table follows, in its order, left joined on its marked conditions (the marks removed);
 * the other conditions stay in WHERE. Nested queries are turned first. A block whose WHERE has a
 * top-level OR, whose FROM has a mark of its own, or whose marked condition does not name its
 * table as alias.column is left as it is, and so is the whole text if any mark is left.
 */
final class OuterJoins {

  private static final Pattern PLUS = Pattern.compile("\\(\\s*\\+\\s*\\)");
  private static final char MARK = '\uE000';
  private static final Pattern MARKED_COLUMN = Pattern.compile("(\\w+)\\s*\\.\\s*\"?[\\w$#]+\"?\\s*" + MARK);
  private static final Pattern SET_OPERATOR = Pattern.compile("(?i)\\b(?:UNION(?:\\s+ALL)?|INTERSECT|MINUS)\\b");
  private static final Pattern FROM = Pattern.compile("(?i)\\bFROM\\b");
  private static final Pattern WHERE = Pattern.compile("(?i)\\bWHERE\\b");
  private static final Pattern WHERE_END =
      Pattern.compile("(?i)\\b(?:GROUP\\s+BY|ORDER\\s+BY|HAVING|CONNECT\\s+BY|START\\s+WITH|FOR\\s+UPDATE)\\b");
  private static final Pattern AND = Pattern.compile("(?i)\\bAND\\b");
  private static final Pattern OR = Pattern.compile("(?i)\\bOR\\b");
  private static final Pattern ALIAS = Pattern.compile("([\\w$#]+)\"?\\s*$");

  private OuterJoins() {
  }

  /**
   * @param sql SQL text
   * @return the text with its (+) joins turned, or the text itself
   */
  static String translate(String sql) {
    if (!PLUS.matcher(sql).find())
      return sql;
    String turned = level(PLUS.matcher(sql).replaceAll(String.valueOf(MARK)));
    return (turned.indexOf(MARK) >= 0) ? sql : turned;
  }

  /** Turns the blocks of one level of parentheses, after those nested in it. */
  private static String level(String text) {
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == '\'') {
        int end = text.indexOf('\'', i + 1);
        while (end >= 0 && end + 1 < text.length() && text.charAt(end + 1) == '\'')
          end = text.indexOf('\'', end + 2);
        end = (end < 0) ? text.length() - 1 : end;
        out.append(text, i, end + 1);
        i = end + 1;
      }
      else if (c == '(') {
        int end = closing(text, i);
        out.append('(').append(level(text.substring(i + 1, end))).append(')');
        i = end + 1;
      }
      else {
        out.append(c);
        i++;
      }
    }
    String whole = out.toString();
    String mask = mask(whole);
    StringBuilder result = new StringBuilder();
    Matcher m = SET_OPERATOR.matcher(mask);
    int start = 0;
    while (m.find()) {
      result.append(block(whole.substring(start, m.start()), mask.substring(start, m.start())))
          .append(whole, m.start(), m.end());
      start = m.end();
    }
    return result.append(block(whole.substring(start), mask.substring(start))).toString();
  }

  /** Turns one query block, given with its mask. */
  private static String block(String text, String mask) {
    Matcher from = FROM.matcher(mask);
    if (!from.find())
      return text;
    Matcher where = WHERE.matcher(mask);
    if (!where.find(from.end()))
      return text;
    Matcher whereEnd = WHERE_END.matcher(mask);
    int end = whereEnd.find(where.end()) ? whereEnd.start() : text.length();
    String condition = text.substring(where.end(), end);
    String conditionMask = mask.substring(where.end(), end);
    if (condition.indexOf(MARK) < 0 || OR.matcher(conditionMask).find())
      return text;

    List<String> items = split(text.substring(from.end(), where.start()), mask.substring(from.end(), where.start()),
        Pattern.compile(","));
    Map<String, String> aliases = new LinkedHashMap<String, String>();
    for (String item : items) {
      Matcher alias = ALIAS.matcher(item);
      if (item.indexOf(MARK) >= 0 || !alias.find())
        return text;
      aliases.put(item, alias.group(1).toUpperCase());
    }
    Map<String, List<String>> joins = new LinkedHashMap<String, List<String>>();
    List<String> rest = new ArrayList<String>();
    for (String term : split(condition, conditionMask, AND)) {
      if (term.indexOf(MARK) < 0) {
        rest.add(term);
        continue;
      }
      Matcher column = MARKED_COLUMN.matcher(term);
      String optional = null;
      int marks = 0;
      while (column.find()) {
        if (optional != null && !optional.equals(column.group(1).toUpperCase()))
          return text;
        optional = column.group(1).toUpperCase();
        marks++;
      }
      if (optional == null || marks != term.length() - term.replace(String.valueOf(MARK), "").length()
          || !aliases.containsValue(optional))
        return text;
      if (!joins.containsKey(optional))
        joins.put(optional, new ArrayList<String>());
      joins.get(optional).add(term.replace(String.valueOf(MARK), "").trim());
    }

    StringBuilder tables = new StringBuilder();
    for (Map.Entry<String, String> item : aliases.entrySet())
      if (!joins.containsKey(item.getValue()))
        tables.append((tables.length() == 0) ? " " : " CROSS JOIN ").append(item.getKey());
    if (tables.length() == 0)
      return text;
    for (Map.Entry<String, String> item : aliases.entrySet())
      if (joins.containsKey(item.getValue()))
        tables.append(" LEFT JOIN ").append(item.getKey()).append(" ON ")
            .append(String.join(" AND ", joins.get(item.getValue())));
    return text.substring(0, from.end()) + tables + (rest.isEmpty() ? "" : " WHERE " + String.join(" AND ", rest))
        + " " + text.substring(end);
  }

  /** The parts of a text between the matches of a separator in its mask, trimmed. */
  private static List<String> split(String text, String mask, Pattern separator) {
    List<String> parts = new ArrayList<String>();
    Matcher m = separator.matcher(mask);
    int start = 0;
    while (m.find()) {
      parts.add(text.substring(start, m.start()).trim());
      start = m.end();
    }
    parts.add(text.substring(start).trim());
    return parts;
  }

  /** The text with what is quoted or inside parentheses blanked, for finding words at its level. */
  private static String mask(String text) {
    StringBuilder mask = new StringBuilder(text);
    int depth = 0;
    boolean quoted = false;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      boolean blank = quoted || depth > 0;
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      if (blank || quoted)
        mask.setCharAt(i, ' ');
    }
    return mask.toString();
  }

  /** The index of the parenthesis that closes the one at start, or the end of the text. */
  static int closing(String text, int start) {
    int depth = 0;
    boolean quoted = false;
    for (int i = start; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')' && --depth == 0)
        return i;
    }
    return text.length() - 1;
  }
}
