package edu.cs.ai.kreator.logic.metaconstraints;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The two variables take different constants: X != Y.
 */
public class NotEqualConstraint implements MetaConstraint {

    private final Variable var1;
    private final Variable var2;

    /**
     * @param var1 The first variable.
     * @param var2 The second variable.
     */
    public NotEqualConstraint(Variable var1, Variable var2) {
        this.var1 = var1;
        this.var2 = var2;
    }

    @Override
    public Set<Variable> getVariables() {
        return new HashSet<Variable>(Arrays.asList(var1, var2));
    }

    @Override
    public boolean isSatisfiedBy(Map<Variable, Constant> substitution) {
        Constant c = substitution.get(var1);
        return c == null || c != substitution.get(var2);
    }

    @Override
    public String toLatex() {
        return var1 + " \\neq " + var2;
    }

    @Override
    public String toString() {
        return var1 + " != " + var2;
    }

    /** X != Y is the same constraint as Y != X. */
    @Override
    public int hashCode() {
        return getVariables().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NotEqualConstraint && getVariables().equals(((NotEqualConstraint) obj).getVariables());
    }
}
