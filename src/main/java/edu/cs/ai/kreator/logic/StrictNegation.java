package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.Map;

/**
 * The strict negation of an atom, written !likes(X, fred).
 */
public class StrictNegation extends Literal implements SpiritGrammarConform {

    private final GeneralizedAtom atom;

    /**
     * @param atom The negated atom.
     */
    public StrictNegation(GeneralizedAtom atom) {
        this.atom = atom;
    }

    /**
     * @return The negated atom.
     */
    @Override
    public GeneralizedAtom getAtom() {
        return atom;
    }

    @Override
    public StrictNegation substitute(Map<Variable, Constant> substitution) {
        return new StrictNegation(atom.substitute(substitution));
    }

    /**
     * @return The negated atom as one word behind '!', such as !likes_clyde_fred.
     */
    @Override
    public String toSPIRITgrammar() {
        return "!" + atom.toSPIRITgrammar();
    }

    @Override
    public String toString() {
        return "!" + atom;
    }

    @Override
    public int hashCode() {
        return ~atom.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StrictNegation && atom.equals(((StrictNegation) obj).atom);
    }
}
