/*
 * Bans a set of constants for one variable in ground instances. isSatisfiedBy checks a
 * substitution's binding against that set, and constantList formats the set for both the plain and
 * the LaTeX form, while equality and hashing use the variable and the set together.
 */
package edu.cs.ai.kreator.logic.metaconstraints;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The variable takes none of the given constants: X != clyde, or X != {fred, tom}.
 */
public class ExclusionConstraint implements MetaConstraint {

    private final Variable var;
    private final Set<Constant> constants;

    /**
     * @param var The variable.
     * @param constants The constants it may not take.
     */
    public ExclusionConstraint(Variable var, Set<Constant> constants) {
        this.var = var;
        // The set is copied, so later changes to the caller's set leave the constraint as it was.
        this.constants = new HashSet<Constant>(constants);
    }

    @Override
    public Set<Variable> getVariables() {
        return Collections.singleton(var);
    }

    @Override
    public boolean isSatisfiedBy(Map<Variable, Constant> substitution) {
        // A variable not yet bound gives null here, so a partial substitution passes while the set
        // holds only constants.
        return !constants.contains(substitution.get(var));
    }

    /** The constants, in braces where there are several. */
    private String constantList() {
        String list = constants.toString();
        list = list.substring(1, list.length() - 1);
        // Braces only where the count is not one: {clyde} prints clyde, {fred, tom} prints {fred,
        // tom}, and an empty set prints {}.
        return constants.size() == 1 ? list : "{" + list + "}";
    }

    @Override
    public String toLatex() {
        // The braces are escaped after the list is built, giving X \neq \{fred, tom\} for two
        // constants.
        return var + " \\neq " + constantList().replace("{", "\\{").replace("}", "\\}");
    }

    @Override
    public String toString() {
        return var + " != " + constantList();
    }

    @Override
    public int hashCode() {
        return 31 * var.hashCode() + constants.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExclusionConstraint)) {
            return false;
        }
        ExclusionConstraint other = (ExclusionConstraint) obj;
        return var.equals(other.var) && constants.equals(other.constants);
    }
}
