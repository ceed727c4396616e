package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.Map;

/**
 * A literal: an atom or its strict negation. Literals are ordered by their printed form.
 */
public abstract class Literal implements Comparable<Literal> {

    /**
     * @return The atom of this literal.
     */
    public abstract GeneralizedAtom getAtom();

    /**
     * @param substitution Constants for variables.
     * @return A new literal with the given variables replaced by their constants.
     */
    public abstract Literal substitute(Map<Variable, Constant> substitution);

    /**
     * Compares the printed forms of the two literals.
     */
    @Override
    public int compareTo(Literal other) {
        return toString().compareTo(other.toString());
    }
}
