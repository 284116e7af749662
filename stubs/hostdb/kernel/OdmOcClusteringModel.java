// Stands in for the ODM_OC_CLUSTERING_MODEL package of the host database's mining kernel.
package hostdb.kernel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hostdb.Procedures;
import hostdb.kernel.OdmClusteringUtil.Cluster;
import hostdb.kernel.OdmClusteringUtil.Data;

import static hostdb.kernel.KernelSql.*;

/**
 * The O-Cluster clustering model of the mining kernel: a partitioning of the grid of the bins
 * by cutting planes that run through regions of low density.
 * <p>
 * Each case lies in the cell of the grid that its bins on all the active attributes name. A
 * cutting plane runs along a numerical attribute between two neighbouring bins b and b + 1 and
 * parts a cluster into the cases with a bin up to b and those above (a case without a value goes
 * with the larger part). The density on the plane is the smaller of the numbers of cases on
 * either side whose cells touch a cell of the other side across the plane (cells that differ
 * only in the two bins b and b + 1). A plane is valid when both parts hold at least two cases
 * and its density is at most sensitivity / 2 of the smaller part, so the more sensitive the
 * more planes are found. The root holds all cases; while there are fewer leaves than the maximum
 * number of clusters, the valid plane of lowest density relative to its smaller part over all
 * leaves (of equals, the one with the larger smaller part, then the first) splits its leaf.
 * <p>
 * The cluster table is written as {@link OdmClusteringUtil} says; the split predicate of the
 * lower part is "attribute less or equal b", of the upper part "attribute greater or equal
 * b + 1". Categorical attributes make part of the cells but are not cut.
 */
public final class OdmOcClusteringModel {

  private OdmOcClusteringModel() {
  }

  /**
   * Registers the package's procedures with the host.
   */
  public static void register() {
    // (input, case id, attribute and value columns, attribute table, cluster table, sensitivity,
    //  maximum number of clusters; OUT number of clusters, root id, number of leaves, number of
    //  levels, number of records; task)
    Procedures.register("ODM_OC_CLUSTERING_MODEL.BUILD_OCLUSTER", (s, a) -> buildOCluster(s, a));
  }

  private static void buildOCluster(Connection s, Object[] a) throws SQLException {
    Data data = OdmClusteringUtil.read(s, a);
    double sensitivity = ((Number) a[6]).doubleValue();
    int maxClusters = num(a[7]);

    List<Cluster> clusters = new ArrayList<Cluster>();
    clusters.add(data.root());
    List<Cluster> leaves = new ArrayList<Cluster>(clusters);
    while (leaves.size() < maxClusters) {
      Plane best = null;
      for (Cluster leaf : leaves) {
        Plane plane = bestPlane(data, leaf, sensitivity);
        if (plane != null && (best == null || plane.better(best)))
          best = plane;
      }
      if (best == null)
        break;
      Cluster lower = new Cluster(clusters.size() + 1, best.m_cluster, best.m_lower);
      lower.m_splitAttribute = best.m_attribute;
      lower.m_splitFunction = OdmClusteringUtil.LESS_EQUAL;
      lower.m_splitValue = best.m_bin;
      clusters.add(lower);
      Cluster upper = new Cluster(clusters.size() + 1, best.m_cluster, best.m_upper);
      upper.m_splitAttribute = best.m_attribute;
      upper.m_splitFunction = OdmClusteringUtil.GREATER_EQUAL;
      upper.m_splitValue = best.m_bin + 1;
      clusters.add(upper);
      leaves.remove(best.m_cluster);
      leaves.add(lower);
      leaves.add(upper);
    }
    OdmClusteringUtil.write(s, (String) a[5], data, clusters, a, 8);
  }

  /** A cutting plane of a cluster: between bin m_bin and the next one of an attribute. */
  private static final class Plane {
    Cluster m_cluster;
    int m_attribute;
    int m_bin;
    int[] m_lower;
    int[] m_upper;
    int m_density;

    int smaller() {
      return Math.min(m_lower.length, m_upper.length);
    }

    boolean better(Plane other) {
      double density = (double) m_density / smaller();
      double otherDensity = (double) other.m_density / other.smaller();
      return density < otherDensity || (density == otherDensity && smaller() > other.smaller());
    }
  }

  /** The best valid cutting plane of a cluster, or null. */
  private static Plane bestPlane(Data data, Cluster cluster, double sensitivity) {
    Plane best = null;
    for (int a = 0; a < data.m_attributes.size(); a++) {
      if (!data.m_attributes.get(a).m_numerical)
        continue;
      int low = Integer.MAX_VALUE;
      int high = 0;
      for (int c : cluster.m_cases) {
        int bin = data.m_bins.get(c)[a];
        if (bin > 0) {
          low = Math.min(low, bin);
          high = Math.max(high, bin);
        }
      }
      for (int bin = low; bin < high; bin++) {
        Plane plane = plane(data, cluster, a, bin);
        if (plane.smaller() >= 2 && plane.m_density <= sensitivity / 2 * plane.smaller()
            && (best == null || plane.better(best)))
          best = plane;
      }
    }
    return best;
  }

  /** The plane of a cluster between a bin and the next one of an attribute. */
  private static Plane plane(Data data, Cluster cluster, int attr, int bin) {
    List<Integer> lower = new ArrayList<Integer>();
    List<Integer> upper = new ArrayList<Integer>();
    List<Integer> missing = new ArrayList<Integer>();
    Set<String> lowerFace = new HashSet<String>();
    Set<String> upperFace = new HashSet<String>();
    for (int c : cluster.m_cases) {
      int value = data.m_bins.get(c)[attr];
      if (value == 0)
        missing.add(c);
      else
        ((value <= bin) ? lower : upper).add(c);
      if (value == bin)
        lowerFace.add(cellWithout(data.m_bins.get(c), attr));
      else if (value == bin + 1)
        upperFace.add(cellWithout(data.m_bins.get(c), attr));
    }
    int lowerTouching = 0;
    int upperTouching = 0;
    for (int c : cluster.m_cases) {
      int value = data.m_bins.get(c)[attr];
      if (value == bin && upperFace.contains(cellWithout(data.m_bins.get(c), attr)))
        lowerTouching++;
      else if (value == bin + 1 && lowerFace.contains(cellWithout(data.m_bins.get(c), attr)))
        upperTouching++;
    }
    ((lower.size() >= upper.size()) ? lower : upper).addAll(missing);
    Plane plane = new Plane();
    plane.m_cluster = cluster;
    plane.m_attribute = attr;
    plane.m_bin = bin;
    plane.m_lower = toArray(lower);
    plane.m_upper = toArray(upper);
    plane.m_density = Math.min(lowerTouching, upperTouching);
    return plane;
  }

  /** The cell of a case on all attributes but one. */
  private static String cellWithout(int[] bins, int attr) {
    StringBuilder cell = new StringBuilder();
    for (int a = 0; a < bins.length; a++)
      cell.append(a == attr ? "*" : Integer.toString(bins[a])).append(',');
    return cell.toString();
  }

  private static int[] toArray(List<Integer> cases) {
    int[] array = new int[cases.size()];
    for (int i = 0; i < array.length; i++)
      array[i] = cases.get(i);
    return array;
  }
}
