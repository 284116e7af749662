package oracle.dmt.odm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

 /**
 * Enum class for enumerated constants defining data format type(transactional or nonTransactional).
  */
public class DataFormatType extends Enum
 {
   //Use serialVersionUID for interoperability.
   final static long serialVersionUID = -8586195949084853880L;

   /**
    * nID must be initialised before vals, because the constructors in vals' initialiser consume
    * it. This gives transactional=0 and nonTransactional=1.
    */
   private static int nID = 0;
   private static final String[] nms = {"transactional", "nonTransactional"};
   private static final DataFormatType[] vals = {
          new DataFormatType(nms[0]), 
          new DataFormatType(nms[1])};

   /**
    * The transactional data format type.
    */
   public static final DataFormatType transactional = vals[0];

   /**
    * The nonTransactional data format type.
    */
   public static final DataFormatType nonTransactional = vals[1];


   private DataFormatType (String name)
   {
     super(name);
     setID(nID++);
   }

   /**
    * Gets the names of the enumeration values.
    * @return  An array of values (names) in the enumeration.
    */
   public static String[] listNames()
   {
           return nms;
   }

   /**
    * Lists the enumeration values.
    * @return  An array of the enumeration values.
    */
   public static DataFormatType[] list()
   {
    return vals;
   }


   /**
    * @return The DataFormatType associated with the name.
    */
    public static DataFormatType getInstance(String nm)
    {
    	for (int i=0;i<nms.length;i++)
    	{
    		// The match is exact and case-sensitive, so "nonTransactional" matches but
    		// "nontransactional" returns null.
    		if (0==nms[i].compareTo(nm))
    			return vals[i];
    	}
    	return null;
    }

   /**
    * @return The DataFormatType associated with the ID.
    */
    public static DataFormatType getInstance(int n)
    {
    for (int i=0;i<vals.length;i++)
    {
       if (n == vals[i].getID())
       return vals[i];
    }
    return null;
    }
    
    /**
    * Serializes the DataFormatType.
    */
   public byte[] serialize() throws IOException
    {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
        // This uses standard Java serialization of the whole object. Closing the stream flushes
        // it, so the array is taken only after close.
        objectOutputStream.writeObject(this);
        objectOutputStream.close();
        return byteOutputStream.toByteArray();
    }


    /**
    * Deserializes the serialized DataFormatType.
    */
   public static DataFormatType deserialize(byte[] serializedDataFormatType)
        throws IOException, ClassNotFoundException
    {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializedDataFormatType);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteInputStream);
	    // The cast throws ClassCastException if the bytes hold an object of another class.
	    return (DataFormatType)objectInputStream.readObject();
    }

    
 }
