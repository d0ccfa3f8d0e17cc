/*
 * Pairs each of four integer arithmetic operations with the Greek noun and participle used to
 * phrase it in text.
 */
package gr.elvabex.dds.exercise.util;

import java.util.function.BinaryOperator;

public enum NumericalOperation {
    /**
     * Operands are cut to int by intValue first, so 7.9 / 2 gives 3, and DIVISION by a zero
     * operand throws ArithmeticException.
     */
    ADDITION((x, y) -> x.intValue() + y.intValue(), "άθροισμα", "αυξημένη κατά"),
    SUBTRACTION((x, y) -> x.intValue() - y.intValue(), "διαφορά", "μειωμένη κατά"),
    MULTIPLICATION((x, y) -> x.intValue() * y.intValue(), "γινόμενο", "πολλαπλασιασμένη με"),
    DIVISION((x, y) -> x.intValue() / y.intValue(), "πηλίκο", "διαιρεμένη με");

    public final BinaryOperator<Number> op;
    public final String noun, participle;

    NumericalOperation(BinaryOperator<Number> op, String noun, String participle) {
        this.op = op;
        this.noun = noun;
        this.participle = participle;
    }
}
