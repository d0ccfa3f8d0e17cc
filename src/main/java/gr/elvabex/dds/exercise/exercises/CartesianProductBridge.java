/*
 * Looks up, by reflection, a static method with four parameters, then feeds it input built from
 * lists of bytes and returns its results as a Vector of Object arrays. Two flags choose whether
 * the input lists and the working tuple are passed as Vectors or as typed arrays. The constructor
 * fixes the method's signature once. Each invoke rebuilds the shared input containers and then
 * makes the call.
 */
package gr.elvabex.dds.exercise.exercises;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

@SuppressWarnings("unchecked")
public final class CartesianProductBridge
{
   /**
    * Fully qualified names of the element types; each has a public constructor taking a String,
    * which invoke uses to turn bytes into values.
    */
   public static String supportedTypesStr[] = {"java.lang.Byte" , "java.lang.Short" , "java.lang.Integer" , "java.lang.Long" , "java.lang.Float" , "java.lang.Double"    , "java.lang.String" };

   /**
    * Element type of every converted value and of the typed arrays; invoke throws
    * NoSuchMethodException if it has no public String constructor.
    */
   private Class<?>                 classType;
   private boolean                  useVectorForVector;
   private boolean                  useVectorForTuple;
   /**
    * Input lists held in both shapes; invoke fills both with the same objects, and the flags
    * decide which one is passed.
    */
   private Vector<Vector<Object>>   vectorVectors;
   private Vector<Object[]>         arrayVectors;
   /**
    * Working tuple passed when useVectorForTuple is set; invoke sizes it to the number of input
    * lists, padding it with nulls.
    */
   private Vector<Object>           vectorTuple;
   private Method                   implementation;

   public CartesianProductBridge(Class<?> classThatMethodIsDeclared, String method2test, boolean useVectorForVector, boolean useVectorForTuple, Class<?> classType) throws NoSuchMethodException
   {
      super();
      this.classType        = classType;
      this.useVectorForVector = useVectorForVector;
      this.useVectorForTuple  = useVectorForTuple;

      vectorVectors = new Vector<Vector<Object>>();
      arrayVectors  = new Vector<Object[]>();
      vectorTuple   = new Vector<Object>();

      // getClass() gives the raw runtime class, and both containers are Vectors, so the first and
      // third parameter types resolve to java.util.Vector whatever the flags are. Only the tuple
      // type varies: it is either Vector or an array of classType, such as Integer[].
      Class<?> vvc = useVectorForVector      ? vectorVectors.getClass()                   : arrayVectors.getClass();
      Class<?> tc  = useVectorForTuple       ? vectorTuple.getClass()                     : Array.newInstance(classType , 0).getClass();
      Class<?> ovc = useVectorForTuple       ? vectorVectors.getClass()                     : arrayVectors.getClass();
      Class<?>  ic = int.class;

      // getDeclaredMethod finds a method of any access declared in that class itself, not an
      // inherited one, and throws NoSuchMethodException unless the parameter types match exactly.
      implementation = classThatMethodIsDeclared.getDeclaredMethod(method2test, new Class [] {vvc , tc , ovc , ic});
   }


   /**
    * Exposes the target's modifier bits, so callers can check with java.lang.reflect.Modifier that
    * the method is static; invoke needs this because it passes a null receiver.
    */
   public int getModifiers() {
      return implementation.getModifiers();
   }


   /**
    * Each element of dataIn becomes one input list. For {[1,2],[3]} with Integer, the lists are
    * [1,2] and [3], and the tuple has length 2. The containers are fields reused across calls, so
    * each call overwrites the previous input.
    */
   public Vector<Object[]>  invoke(Vector<Byte[]> dataIn) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException
   {
      Object[] arrayTuple = null;

      vectorTuple.setSize(dataIn.size());
      arrayTuple = (Object[])Array.newInstance(classType , dataIn.size());

      vectorVectors.clear();
      arrayVectors.clear();

      // Each Byte is rendered with toString, e.g. 7 becomes "7", and parsed by this constructor.
      Constructor<?> ctor = classType.getConstructor(String.class);

      for (Byte[] byte1d : dataIn)
      {
         Vector<Object> elem = new Vector<Object>();
         Object[]       elemArray = (Object[])Array.newInstance(classType , byte1d.length);

         for (int i = 0; i < byte1d.length; i++){
            Object obj = ctor.newInstance(byte1d[i].toString());
                 elem.add(obj);
            elemArray[i] = obj;
         }
         vectorVectors.add(elem);
         arrayVectors.add(elemArray);
      }


      // Solve exercise
      if (useVectorForVector && useVectorForTuple)
      {
         // The arguments are the input lists, the tuple, a fresh empty Vector and the int 0. An
         // exception thrown by the method arrives wrapped in InvocationTargetException.
         Vector<Vector<Object>> res = (Vector<Vector<Object>>)implementation.invoke(null , vectorVectors , vectorTuple , new Vector<Object[]>() , 0);
         Vector<Object[]>       v   = new Vector<Object[]>();

         if (res == null) return null;

         // With Vector tuples the result is a Vector<Vector<Object>>, so each solution is copied
         // element by element into an Object[] to give callers one result shape.
         for (Vector<Object> solUnit : res) {
                         int solUnitSize = solUnit.size();
            Object[] solUnitAsArray = new Object[solUnitSize];

            for (int i = 0; i < solUnitSize; i++)
               solUnitAsArray[i] = solUnit.get(i);

            v.add(solUnitAsArray);
         }
         return v;
      }
      else if (useVectorForVector && !useVectorForTuple)
      {
         // With array tuples the result is cast directly; the unchecked cast is not checked until
         // elements are read.
         return (Vector<Object[]>)implementation.invoke(null , vectorVectors , arrayTuple , new Vector<Object[]>() , 0);
      }
      else if (!useVectorForVector && useVectorForTuple)
      {
         Vector<Vector<Object>> res = (Vector<Vector<Object>>)implementation.invoke(null , arrayVectors , vectorTuple , new Vector<Object[]>() , 0);
         Vector<Object[]>       v   = new Vector<Object[]>();

         if (res == null) return null;

         for (Vector<Object> solUnit : res)
         {
                         int solUnitSize = solUnit.size();
            Object[] solUnitAsArray = new Object[solUnitSize];

            for (int i = 0; i < solUnitSize; i++)
               solUnitAsArray[i] = solUnit.get(i);

            v.add(solUnitAsArray);
         }
         return v;
      }
      else if (!useVectorForVector && !useVectorForTuple)
      {
         return (Vector<Object[]>)implementation.invoke(null , arrayVectors , arrayTuple , new Vector<Object[]>() , 0);
      }
      else
      {
         return null;
      }
   }
}
