package edu.cs.ai.kreator.logic.metaconstraints;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.Map;
import java.util.Set;

/**
 * A constraint on the constants that a rule's variables may take in its ground instances.
 */
public interface MetaConstraint {

    /**
     * @return The variables this constraint speaks of.
     */
    Set<Variable> getVariables();

    /**
     * @param substitution Constants for some variables.
     * @return False where the substitution gives every variable of this constraint a constant and breaks it, else
     *         true.
     */
    boolean isSatisfiedBy(Map<Variable, Constant> substitution);

    /**
     * @return This constraint in LaTeX.
     */
    String toLatex();
}
