package oracle.dmt.dmutil.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The enumerated values of the message log: message types, levels, groups, sub-components and
 * trace settings. Each value has a name, which is what the log stores, and an id.
 */
public final class Enumerations {

  private Enumerations() {
  }

  /**
   * A named value with an id; each subclass keeps the list of its values.
   */
  abstract static class NamedValue {
    private final String m_name;
    private final int m_id;

    /**
     * The id is the size of the list before this value is added, so ids run 0, 1, 2 in the order
     * the constants are declared. Reordering or inserting a constant changes the ids of the
     * constants after it.
     */
    NamedValue(List values, String name) {
      m_name = name;
      m_id = values.size();
      values.add(this);
    }

    /** @return the name of the value */
    public String getName() {
      return m_name;
    }

    /** @return the id of the value */
    public int getID() {
      return m_id;
    }

    /**
     * Linear search with an exact, case-sensitive match. An unknown name or a null name gives
     * null.
     */
    static NamedValue byName(List values, String name) {
      for (Object v : values)
        if (((NamedValue) v).m_name.equals(name))
          return (NamedValue) v;
      return null;
    }

    /**
     * An id that is negative or past the last value gives null rather than an exception.
     */
    static String nameOf(List values, int id) {
      return (id >= 0 && id < values.size()) ? ((NamedValue) values.get(id)).m_name : null;
    }
  }

  /** The type of a message. */
  public static final class MessageTypeType extends NamedValue {
    /**
     * This list must be declared before the static block below, because class initialisation runs
     * in textual order and the constructors add to it.
     */
    private static final List s_values = new ArrayList();
    static { Object first = MessageType.ERROR; } // fills s_values
    MessageTypeType(String name) { super(s_values, name); }
    /** @return the type of the given name, or null */
    public static MessageTypeType getType(String name) { return (MessageTypeType) byName(s_values, name); }
  }

  /** The message types. */
  public static final class MessageType {
    public static final MessageTypeType ERROR = new MessageTypeType("ERROR");
    public static final MessageTypeType INTERNAL_ERROR = new MessageTypeType("INTERNAL_ERROR");
    public static final MessageTypeType NOTIFICATION = new MessageTypeType("NOTIFICATION");
    public static final MessageTypeType TRACE = new MessageTypeType("TRACE");
    private MessageType() {}
  }

  /** The level of a message. */
  public static final class MessageLevelType extends NamedValue {
    private static final List s_values = new ArrayList();
    static { Object first = MessageLevel.CRITICAL; } // fills s_values
    MessageLevelType(String name) { super(s_values, name); }
    /** @return the level of the given name, or null */
    public static MessageLevelType getType(String name) { return (MessageLevelType) byName(s_values, name); }
  }

  /** The message levels. */
  public static final class MessageLevel {
    public static final MessageLevelType CRITICAL = new MessageLevelType("CRITICAL");
    public static final MessageLevelType CAUTION = new MessageLevelType("CAUTION");
    public static final MessageLevelType HIGH_DETAIL = new MessageLevelType("HIGH_DETAIL");
    private MessageLevel() {}
  }

  /** The group of a message. */
  public static final class MessageGroupType extends NamedValue {
    private static final List s_values = new ArrayList();
    static { Object first = MessageGroup.DMAPI; } // fills s_values
    MessageGroupType(String name) { super(s_values, name); }
    /** @return the group of the given name, or null */
    public static MessageGroupType getType(String name) { return (MessageGroupType) byName(s_values, name); }
  }

  /** The message groups. */
  public static final class MessageGroup {
    public static final MessageGroupType DMAPI = new MessageGroupType("DMAPI");
    /**
     * Groups and sub-components keep separate lists, so a shared name has different ids. UTIL is
     * group 6 but sub-component 5, so match the two by name, not by id.
     */
    public static final MessageGroupType REAPIRT = new MessageGroupType("REAPIRT");
    public static final MessageGroupType REAPIBATCH = new MessageGroupType("REAPIBATCH");
    public static final MessageGroupType REAPIDEMO = new MessageGroupType("REAPIDEMO");
    public static final MessageGroupType WFJAVA = new MessageGroupType("WFJAVA");
    public static final MessageGroupType WFBASE = new MessageGroupType("WFBASE");
    public static final MessageGroupType UTIL = new MessageGroupType("UTIL");
    public static final MessageGroupType UI = new MessageGroupType("UI");
    public static final MessageGroupType ALGS = new MessageGroupType("ALGS");
    public static final MessageGroupType PAR = new MessageGroupType("PAR");
    public static final MessageGroupType TNB = new MessageGroupType("TNB");
    public static final MessageGroupType ODM_FOUNDATION = new MessageGroupType("ODM_FOUNDATION");
    public static final MessageGroupType ODM_RESULT = new MessageGroupType("ODM_RESULT");
    public static final MessageGroupType ODM_TASK = new MessageGroupType("ODM_TASK");
    private MessageGroup() {}
  }

  /** A sub-component that sends or receives a message. */
  public static final class MessageSubComponentType extends NamedValue {
    private static final List s_values = new ArrayList();
    static { Object first = MessageSubComponent.ALGS; } // fills s_values
    MessageSubComponentType(String name) { super(s_values, name); }
    /** @return the sub-component of the given name, or null */
    public static MessageSubComponentType getType(String name) { return (MessageSubComponentType) byName(s_values, name); }
    /** @return the name of the sub-component with the given id, or null */
    public static String toString(int id) { return nameOf(s_values, id); }
  }

  /** The sub-components. */
  public static final class MessageSubComponent {
    public static final MessageSubComponentType ALGS = new MessageSubComponentType("ALGS");
    public static final MessageSubComponentType DMAPI = new MessageSubComponentType("DMAPI");
    public static final MessageSubComponentType PAR = new MessageSubComponentType("PAR");
    public static final MessageSubComponentType TNB = new MessageSubComponentType("TNB");
    public static final MessageSubComponentType UI = new MessageSubComponentType("UI");
    public static final MessageSubComponentType UTIL = new MessageSubComponentType("UTIL");
    public static final MessageSubComponentType RE = new MessageSubComponentType("RE");
    public static final MessageSubComponentType REAPIRT = new MessageSubComponentType("REAPIRT");
    public static final MessageSubComponentType REAPIBATCH = new MessageSubComponentType("REAPIBATCH");
    public static final MessageSubComponentType REAPIDEMO = new MessageSubComponentType("REAPIDEMO");
    public static final MessageSubComponentType WFJAVA = new MessageSubComponentType("WFJAVA");
    public static final MessageSubComponentType WFBASE = new MessageSubComponentType("WFBASE");
    public static final MessageSubComponentType ODM_CLIENT = new MessageSubComponentType("ODM_CLIENT");
    public static final MessageSubComponentType ODM_SERVER_JAVA = new MessageSubComponentType("ODM_SERVER_JAVA");
    public static final MessageSubComponentType ODM_SERVER_SQL = new MessageSubComponentType("ODM_SERVER_SQL");
    private MessageSubComponent() {}
  }

  /** A trace setting; its id is the value kept in the configuration (0 to 3). */
  public static final class TraceSettingType extends NamedValue {
    private static final List s_values = new ArrayList();
    static { Object first = TraceSetting.OFF; } // fills s_values
    TraceSettingType(String name) { super(s_values, name); }
    /** @return the name of the setting with the given id, or null */
    public static String toString(int id) { return nameOf(s_values, id); }
  }

  /** The trace settings, in the order of their ids. */
  public static final class TraceSetting {
    /**
     * The ids 0 to 3 are stored configuration values, so a new setting belongs at the end. For
     * example, toString(2) gives "MODERATE_DETAIL" and toString(4) gives null.
     */
    public static final TraceSettingType OFF = new TraceSettingType("OFF");
    public static final TraceSettingType LOW_DETAIL = new TraceSettingType("LOW_DETAIL");
    public static final TraceSettingType MODERATE_DETAIL = new TraceSettingType("MODERATE_DETAIL");
    public static final TraceSettingType HIGH_DETAIL = new TraceSettingType("HIGH_DETAIL");
    private TraceSetting() {}
  }
}
