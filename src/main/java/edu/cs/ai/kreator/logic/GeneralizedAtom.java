package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.LanguageFactory.GeneralizedPredicate;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An atom: a predicate applied to its arguments, such as likes(X, fred), or raining without arguments.
 */
public class GeneralizedAtom extends Literal implements SpiritGrammarConform {

    private final GeneralizedPredicate predicate;
    private final List<Term> arguments;

    /**
     * @param predicate The predicate of this atom.
     * @param arguments Its arguments, in order.
     */
    public GeneralizedAtom(GeneralizedPredicate predicate, List<? extends Term> arguments) {
        this.predicate = predicate;
        this.arguments = new ArrayList<Term>(arguments);
    }

    /**
     * @return The predicate of this atom.
     */
    public GeneralizedPredicate getPredicate() {
        return predicate;
    }

    /**
     * @return The arguments of this atom, in order.
     */
    public List<Term> getArguments() {
        return arguments;
    }

    /**
     * @return This atom itself.
     */
    @Override
    public GeneralizedAtom getAtom() {
        return this;
    }

    @Override
    public GeneralizedAtom substitute(Map<Variable, Constant> substitution) {
        List<Term> args = new ArrayList<Term>();
        for (Term t : arguments) {
            args.add(substitution.containsKey(t) ? substitution.get(t) : t);
        }
        return new GeneralizedAtom(predicate, args);
    }

    /**
     * @return The atom as one word, such as likes_clyde_fred.
     */
    @Override
    public String toSPIRITgrammar() {
        String s = predicate.toString();
        for (Term t : arguments) {
            s += "_" + t;
        }
        return s;
    }

    @Override
    public String toString() {
        String list = arguments.toString();
        return arguments.isEmpty() ? predicate.toString() : predicate + "(" + list.substring(1, list.length() - 1) + ")";
    }

    @Override
    public int hashCode() {
        return 31 * predicate.hashCode() + arguments.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GeneralizedAtom)) {
            return false;
        }
        GeneralizedAtom other = (GeneralizedAtom) obj;
        return predicate.equals(other.predicate) && arguments.equals(other.arguments);
    }
}
