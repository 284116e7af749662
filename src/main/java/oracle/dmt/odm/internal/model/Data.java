package oracle.dmt.odm.internal.model;

/**
 * The class Data holds the transaction statistics of the prepared data of an
 * association rules build: the number of transactions, and the largest and the
 * average number of items in one transaction.
 *
 */
public class Data
{
   /** <code>numberOfTransactions</code> holds the number of transactions. */
   public int numberOfTransactions;

   /** <code>maximumNumberOfItemsPerTransaction</code> holds the most items in one transaction. */
   public int maximumNumberOfItemsPerTransaction;

   /** <code>avgNumberOfItemsPerTransaction</code> holds the average number of items in a transaction. */
   public float avgNumberOfItemsPerTransaction;

}  //end of class Data
