// Stands in for the ODM_KM_CLUSTERING_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import hostdb.Procedures;
import hostdb.kernel.OdmClusteringUtil.Attribute;
import hostdb.kernel.OdmClusteringUtil.Cluster;
import hostdb.kernel.OdmClusteringUtil.Data;

import static hostdb.kernel.KernelSql.*;

/**
 * The k-means clustering model of the mining kernel, built hierarchically by splitting: the
 * root holds all cases; while there are fewer leaves than asked for, the leaf with the largest
 * error (the sum of the squared distances of its cases to its mean) that holds two different
 * cases is split in two by k-means with k = 2, seeded with its case farthest from its mean and
 * the case farthest from that one.
 * <p>
 * Cases are points in the space of the bins: a numerical attribute's bin b of n bins is the
 * coordinate (b - 1) / (n - 1), a categorical attribute's bin is one of its n coordinates set to
 * 1/sqrt(2) (two different categories are at distance 1, as are the ends of a numerical range).
 * A missing value takes no part in the distance or the mean. The distance is euclidean.
 * <p>
 * An iteration assigns each case to the nearer mean (the first of equals) and then moves the
 * means. A split stops when the assignment no longer changes, or by the stopping criterion:
 * 1 after the maximum number of iterations; 2 when an iteration lowers the error by less than
 * the minimum error tolerance, relative to the error before it; 3 on either. The algorithm code
 * (1 k-means, 2 another variant) and the distance code (1 euclidean) choose nothing else here.
 * The cluster table is written as {@link OdmClusteringUtil} says, with no split predicates.
 */
public final class OdmKmClusteringModel {

  private OdmKmClusteringModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (input, case id, attribute and value columns, attribute table, cluster table, algorithm,
    //  distance, stopping criterion, maximum iterations, minimum error tolerance, number of
    //  clusters; OUT number of clusters, root id, number of leaves, number of levels, number of
    //  records; task)
    Procedures.register("ODM_KM_CLUSTERING_MODEL.BUILD_KM", (s, a) -> buildKm(s, a));
  }

  private static void buildKm(Connection s, Object[] a) throws SQLException {
    Data data = OdmClusteringUtil.read(s, a);
    Space space = new Space(data);
    int stop = num(a[8]);
    int maxIterations = num(a[9]);
    double tolerance = ((Number) a[10]).doubleValue();
    int k = num(a[11]);

    List<Cluster> clusters = new ArrayList<Cluster>();
    clusters.add(data.root());
    List<Cluster> leaves = new ArrayList<Cluster>(clusters);
    List<Cluster> whole = new ArrayList<Cluster>();
    while (leaves.size() < k) {
      Cluster worst = null;
      double worstError = 0;
      for (Cluster leaf : leaves) {
        double error = space.error(leaf.m_cases, space.mean(leaf.m_cases));
        if (error > worstError && !whole.contains(leaf) && space.distinct(leaf.m_cases)) {
          worst = leaf;
          worstError = error;
        }
      }
      if (worst == null)
        break;
      int[][] halves = space.split(worst.m_cases, stop, maxIterations, tolerance);
      if (halves[0].length == 0 || halves[1].length == 0) {
        whole.add(worst);
        continue;
      }
      Cluster first = new Cluster(clusters.size() + 1, worst, halves[0]);
      clusters.add(first);
      Cluster second = new Cluster(clusters.size() + 1, worst, halves[1]);
      clusters.add(second);
      leaves.remove(worst);
      leaves.add(first);
      leaves.add(second);
    }
    OdmClusteringUtil.write(s, (String) a[5], data, clusters, a, 12);
  }

  /** The cases as points, with their missing values. */
  private static final class Space {
    /** Per attribute: its first coordinate. */
    private final int[] m_offset;
    private final double[][] m_points;
    /** Per case and attribute: whether it has a value. */
    private final boolean[][] m_present;

    Space(Data data) {
      List<Attribute> attrs = data.m_attributes;
      m_offset = new int[attrs.size() + 1];
      for (int a = 0; a < attrs.size(); a++)
        m_offset[a + 1] = m_offset[a] + (attrs.get(a).m_numerical ? 1 : attrs.get(a).m_bins);
      m_points = new double[data.m_bins.size()][m_offset[attrs.size()]];
      m_present = new boolean[data.m_bins.size()][attrs.size()];
      for (int c = 0; c < m_points.length; c++) {
        int[] bins = data.m_bins.get(c);
        for (int a = 0; a < attrs.size(); a++) {
          if (bins[a] == 0)
            continue;
          m_present[c][a] = true;
          if (attrs.get(a).m_numerical)
            m_points[c][m_offset[a]] = (bins[a] - 1) / (double) Math.max(1, attrs.get(a).m_bins - 1);
          else
            m_points[c][m_offset[a] + bins[a] - 1] = Math.sqrt(0.5);
        }
      }
    }

    /** The mean of cases; an attribute no case has a value of is NaN. */
    double[] mean(int[] cases) {
      double[] mean = new double[m_offset[m_offset.length - 1]];
      for (int a = 0; a + 1 < m_offset.length; a++) {
        int n = 0;
        for (int c : cases) {
          if (!m_present[c][a])
            continue;
          n++;
          for (int d = m_offset[a]; d < m_offset[a + 1]; d++)
            mean[d] += m_points[c][d];
        }
        for (int d = m_offset[a]; d < m_offset[a + 1]; d++)
          mean[d] = (n == 0) ? Double.NaN : mean[d] / n;
      }
      return mean;
    }

    /** The squared distance of a case to a point, over the attributes both have. */
    double distance(int c, double[] point) {
      double sum = 0;
      for (int a = 0; a + 1 < m_offset.length; a++) {
        if (!m_present[c][a] || Double.isNaN(point[m_offset[a]]))
          continue;
        for (int d = m_offset[a]; d < m_offset[a + 1]; d++)
          sum += (m_points[c][d] - point[d]) * (m_points[c][d] - point[d]);
      }
      return sum;
    }

    double error(int[] cases, double[] mean) {
      double sum = 0;
      for (int c : cases)
        sum += distance(c, mean);
      return sum;
    }

    /** Whether the cases are not all at one point. */
    boolean distinct(int[] cases) {
      double[] first = point(cases[0]);
      for (int c : cases)
        if (distance(c, first) > 0 || !java.util.Arrays.equals(m_present[c], m_present[cases[0]]))
          return true;
      return false;
    }

    /** The point of a case, NaN where it has no value. */
    private double[] point(int c) {
      double[] point = m_points[c].clone();
      for (int a = 0; a + 1 < m_offset.length; a++)
        if (!m_present[c][a])
          for (int d = m_offset[a]; d < m_offset[a + 1]; d++)
            point[d] = Double.NaN;
      return point;
    }

    /** Splits cases in two by k-means with k = 2. */
    int[][] split(int[] cases, int stop, int maxIterations, double tolerance) {
      int first = farthest(cases, mean(cases));
      int second = farthest(cases, point(first));
      double[][] means = {point(first), point(second)};
      int[] assigned = new int[cases.length];
      java.util.Arrays.fill(assigned, -1);
      double before = Double.NaN;
      for (int iteration = 1; ; iteration++) {
        boolean changed = false;
        for (int i = 0; i < cases.length; i++) {
          int nearer = (distance(cases[i], means[1]) < distance(cases[i], means[0])) ? 1 : 0;
          changed |= (nearer != assigned[i]);
          assigned[i] = nearer;
        }
        int[][] halves = halves(cases, assigned);
        if (halves[0].length == 0 || halves[1].length == 0)
          return halves;
        means = new double[][] {mean(halves[0]), mean(halves[1])};
        double error = error(halves[0], means[0]) + error(halves[1], means[1]);
        boolean iterationsReached = maxIterations > 0 && iteration >= maxIterations;
        boolean errorReached = !Double.isNaN(before) && (before == 0 || (before - error) / before < tolerance);
        before = error;
        if (!changed || ((stop == 1 || stop == 3) && iterationsReached) || ((stop == 2 || stop == 3) && errorReached))
          return halves;
      }
    }

    private int farthest(int[] cases, double[] point) {
      int best = cases[0];
      double bestDistance = -1;
      for (int c : cases) {
        double d = distance(c, point);
        if (d > bestDistance) {
          best = c;
          bestDistance = d;
        }
      }
      return best;
    }

    private static int[][] halves(int[] cases, int[] assigned) {
      int n = 0;
      for (int side : assigned)
        n += (side == 0) ? 1 : 0;
      int[][] halves = {new int[n], new int[cases.length - n]};
      int[] next = new int[2];
      for (int i = 0; i < cases.length; i++)
        halves[assigned[i]][next[assigned[i]]++] = cases[i];
      return halves;
    }
  }
}
