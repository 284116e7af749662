package hostdb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Part of the host database stand-in: the product's server side as the database runs it, in
 * its own Java space. Its classes are loaded apart from the caller's, so that what they hold in
 * static fields and locks is the database's own, as it is in a database's embedded Java;
 * the driver, the host and the libraries are shared.
 */
final class ServerSide extends URLClassLoader {

  /**
   * One loader serves all sessions, so static fields are shared, unlike the database's Java, which
   * gives each session its own.
   */
  private static final ServerSide s_loader = new ServerSide();

  private ServerSide() {
    super(new URL[] {ServerSide.class.getProtectionDomain().getCodeSource().getLocation()},
        ServerSide.class.getClassLoader());
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (!name.startsWith("oracle.dmt."))
      return super.loadClass(name, resolve);
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      return (loaded != null) ? loaded : findClass(name);
    }
  }

  /**
   * Calls a static method of a server-side class.
   *
   * @param className the class
   * @param methodName the method, the one of that name that takes as many arguments
   * @param args the arguments
   */
  static Object call(String className, String methodName, Object... args) throws Exception {
    for (Method method : s_loader.loadClass(className).getMethods()) {
      if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
        try {
          return method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
        }
      }
    }
    throw new NoSuchMethodException(className + "." + methodName);
  }
}
