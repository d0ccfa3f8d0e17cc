/*
 * Maps five boxed number classes to a converter from int. The constructor uses reflection to
 * record the type of a matching static identity field.
 */
package gr.elvabex.dds.exercise.util;

import java.lang.reflect.Type;
import java.util.function.Function;
import java.util.function.UnaryOperator;

public enum NumericalType {
    DOUBLE(Double.class, NumericalType::intToDouble),
    FLOAT(Float.class, NumericalType::intToFloat),
    INTEGER(Integer.class, NumericalType::intToInteger),
    LONG(Long.class, NumericalType::intToLong),
    SHORT(Short.class, NumericalType::intToShort);

    public final Class<? extends Number> type;
    public final Type unaryOperatorType;
    private final Function<Integer, ? extends Number> fromIntegerFunction;
    private static UnaryOperator<Double> identityDOUBLE;
    private static UnaryOperator<Float> identityFLOAT;
    private static UnaryOperator<Integer> identityINTEGER;
    private static UnaryOperator<Long> identityLONG;
    private static UnaryOperator<Short> identitySHORT;

    /**
     * Looks up the static field named identity plus the constant name, such as identityLONG for
     * LONG, and stores its getType. A constant without such a field fails with
     * IllegalArgumentException while the enum initializes.
     */
    private NumericalType(Class<? extends Number> type, Function<Integer, ? extends Number> fromIntegerFunction) {
        this.type = type;
        this.fromIntegerFunction = fromIntegerFunction;
        try {
            unaryOperatorType = NumericalType.class.getDeclaredField("identity" + this.toString()).getType();
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException();
        }
    }

    public String getSimpleName() {
        return type.getSimpleName();
    }

    public Number asNumber(int i) {
        return fromIntegerFunction.apply(i);
    }

    /**
     * Passes the value through the type's conversion: SHORT turns 70000 into 4464 (70000 - 65536),
     * while INTEGER, LONG and DOUBLE return i unchanged.
     */
    public int asInt(int i) {
        return fromIntegerFunction.apply(i).intValue();
    }

    private static Double intToDouble(Integer i) {
        return (double) i;
    }

    private static Float intToFloat(Integer i) {
        return (float) i;
    }

    private static Integer intToInteger(Integer i) {
        return i;
    }

    private static Long intToLong(Integer i) {
        return (long) i;
    }

    private static Short intToShort(Integer i) {
        return (short) i.intValue();
    }

}
