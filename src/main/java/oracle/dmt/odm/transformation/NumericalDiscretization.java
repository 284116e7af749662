/*
 * Holds a numeric attribute's binning either as an explicit list of bins or as a quantile count.
 * Each constructor sets one form and leaves the other empty: a null vector or zero quantiles.
 * getNumericalBin copies the vector into an array and returns null when there are no bins.
 */
package oracle.dmt.odm.transformation;

import java.util.Vector;

import oracle.dmt.odm.InvalidArgumentException;

/*
 * Class which handles numerical transform details
 */
public class NumericalDiscretization extends AttributeDiscretization {
    
    /**
     * Rejects a null or empty array, then copies the bins in order, so three bins land at indexes
     * 0, 1 and 2.
     */
    public NumericalDiscretization(NumericalBin[] bins) throws InvalidArgumentException {
        super();
        
        m_numericalBinVector = new Vector();
        m_numberOfQuantiles = 0;
        
        if ((bins == null) || (bins.length < 1)) {
            throw new InvalidArgumentException(Integer.parseInt("41016"), new String[] {"bins", " >= 1"});    
        }
        
        for (int i=0; i<bins.length; i++) {
            m_numericalBinVector.add(i, bins[i]);
        }
    }
 
    /**
     * Needs a count of at least 1; for example, 0 is rejected.
     */
    public NumericalDiscretization(int numberOfQuantiles) throws InvalidArgumentException {
        super();
        
        if (numberOfQuantiles <= 0) {
            throw new InvalidArgumentException(Integer.parseInt("41002"), new String[] {"numberOfQuantiles", " > 0"});
        }
        
        m_numericalBinVector = null;
        m_numberOfQuantiles = numberOfQuantiles;
    }

    /**
     * Needs the vector that only the bin-array constructor creates.
     */
    public void addNumercialBin(NumericalBin bin) {
        m_numericalBinVector.addElement(bin);
    }

    public NumericalBin[] getNumericalBin() {
        if (m_numericalBinVector == null || m_numericalBinVector.size() <= 0) {
            return null;
        }
        
        NumericalBin[] bins = new NumericalBin[m_numericalBinVector.size()];
        
        for (int i=0; i<m_numericalBinVector.size(); i++) {
            bins[i] = (NumericalBin) m_numericalBinVector.get(i);
        }
        
        return bins;
    }

    public int getNumberOfQuantiles() {
        return m_numberOfQuantiles;
    }

    private Vector m_numericalBinVector;
    private int    m_numberOfQuantiles;
}
