package edu.cs.ai.kreator.models.rme;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.logic.Clause;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.SpiritGrammarConform;
import edu.cs.ai.kreator.logic.StrictNegation;
import edu.cs.ai.kreator.logic.VariableFactory;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;
import edu.cs.ai.kreator.logic.metaconstraints.ExclusionConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.MetaConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A conditional of the form [head[p] \ body] with conditional probability p. The probability belongs to the
 * closed interval [0, 1] or is not given (null).
 */
public class RmeConditional extends Clause implements Comparable<RmeConditional> {

    /** The logger for this class. */
    public static final Logger LOG = Logger.getLogger(RmeConditional.class);

    /** Constraint regarding possible instantiations. */
    private Set<MetaConstraint> constraints;
    /** This conditional's conditional probability. */
    private Double prob;

    /**
     * Create a probabilistic conditional.
     * 
     * @param head - The head of the clause
     * @param body - Collection containing the body literals of the clause.
     * @param prob - Probability belonging to this conditional
     * @param factory - The variable factory for the constraint it contains.
     * @throws InvalidLanguageExpressionException
     */
    public RmeConditional(Literal head, Collection<? extends Literal> body, Double prob, VariableFactory factory)
        throws IllegalArgumentException, InvalidLanguageExpressionException {
        super(head, body, factory);
        constraints = new HashSet<MetaConstraint>();
        // Null means no probability and is kept as is. NaN fails both comparisons and is rejected
        // like 1.5, while 0 and 1 themselves are accepted.
        if (prob != null) {
            if (0 <= prob && prob <= 1) {
                this.prob = prob;
            } else {
                throw new IllegalArgumentException("The probabilty needs to be in the intervall [0,1].");
            }
        } else {
            this.prob = prob;
        }
    }

    /**
     * Create a rme conditional without body literals
     * 
     * @throws InvalidLanguageExpressionException
     */
    public RmeConditional(Literal head, Double prob, VariableFactory factory) throws IllegalArgumentException,
        InvalidLanguageExpressionException {
        this(head, new ArrayList<Literal>(), prob, factory);
    }

    /**
     * Create a probabilistic conditional with p=1.0.
     * 
     * @throws InvalidLanguageExpressionException
     */
    public RmeConditional(Literal head, VariableFactory factory) throws IllegalArgumentException,
        InvalidLanguageExpressionException {
        this(head, new ArrayList<Literal>(), new Double(1.0), factory);
    }

    /**
     * Return the grounded conditionals using the given language. Hence the grounded instances will not have any
     * constraint.
     * 
     * @param language The language to be used
     * @return A set of propositional RME conditionals
     */
    public Set<RmeConditional> ground(LanguageFactory language) {

        HashSet<RmeConditional> ground = new HashSet<RmeConditional>(); // the set to return
        // Every ground instance gets the same probability, no constraints and its own fresh
        // VariableFactory.
        Set<Variable> vars = new HashSet<Variable>(getVariables().getAllVariables());

        // The meta-constraints are passed along to restrict which substitutions are produced.
        Set<Map<Variable, Constant>> substitutions = language.expandSubstitution(new HashMap<Variable, Constant>(),
            vars, constraints);

        // using the substitutions create the grounded conditionals
        for (Map<Variable, Constant> sub : substitutions) {
            List<Literal> bodyGround = new ArrayList<Literal>();
            for (Literal lit : getBody()) {
                bodyGround.add(lit.substitute(sub));
            }
            Literal headGround = getHead().substitute(sub);
            try {
                RmeConditional groundCond = new RmeConditional(headGround, bodyGround, prob, new VariableFactory());
                // Because equals includes the probability and the empty constraint set,
                // substitutions that yield the same head and body collapse into one element of the
                // set.
                ground.add(groundCond);
            } catch (Exception e) {
                // Any failure while building an instance becomes an unchecked RuntimeException, so
                // callers see no checked exception.
                throw new RuntimeException("FIX ME");
            }
        }

        return ground;
    }

    /**
     * Add the given meta-constraint to the set of constraints regarding the allowed substitutions.
     * 
     * @param con The meta-constraint to be added.
     */
    public void addMetaConstraint(MetaConstraint con) {
        // Constraints take part in hashCode and equals. Adding one to a conditional already held
        // in a HashSet or HashMap changes its hash, so constraints should be added before the
        // conditional is stored.
        if (con == null) {
            throw new IllegalArgumentException("Meta-Constraint has to be not 'null'.");
        }

        // check whether all variables used by the meta constraint
        // belong to the conditional
        if (!getVariables().containsAll(con.getVariables())) {
            throw new IllegalArgumentException(
                "This conditional does not contain all variables appearing in the given constraint.");
        }

        // check whether two exclusion constraints have the same variables.
        if (con instanceof ExclusionConstraint) {
            ExclusionConstraint excon = (ExclusionConstraint) con;
            for (MetaConstraint c : constraints) {
                // Only one exclusion constraint is allowed per exact variable set; sets that
                // merely overlap are accepted.
                if (c instanceof ExclusionConstraint && c.getVariables().equals(excon.getVariables())) {

                    throw new IllegalArgumentException(
                        "This conditional already contains an exclusion constraint for the " + "variable "
                            + excon.getVariables() + ".");
                }
            }
            constraints.add(con);
            return;
        }

        constraints.add(con);
    }

    /**
     * Add all the given meta-constraints to the set of constraints regarding the allowed substitutions.
     * 
     * @param con The meta-constraints to be added.
     */
    public void addMetaConstraints(Collection<MetaConstraint> con) {
        // Stops at the first rejected constraint; the constraints added before it stay.
        for (MetaConstraint cons : con) {
            addMetaConstraint(cons);
        }
    }

    public Double getProbability() {
        return prob;
    }

    /**
     * Negates this elementary conditional and returns it as a new conditional. The resulting negated conditional
     * will have a new variable factory.
     * 
     * @return A negated elementary conditional
     */
    public RmeConditional negateConditional() {
        try {
            // The probability becomes its complement, e.g. 0.3 gives 0.7, and null stays null. A
            // strictly negated head is replaced by its atom; otherwise the atom is wrapped in
            // StrictNegation. The result carries a clone of the variable factory and no
            // meta-constraints.
            if (getHead() instanceof StrictNegation) {
                return new RmeConditional(getHead().getAtom(), getBody(),
                    this.getProbability() != null ? 1 - this.getProbability() : null,
                    (VariableFactory) this.getVariables().clone());
            }

            return new RmeConditional(new StrictNegation(getHead().getAtom()), getBody(),
                this.getProbability() != null ? 1 - this.getProbability() : null,
                (VariableFactory) this.getVariables().clone());
        } catch (InvalidLanguageExpressionException e) {
            throw new RuntimeException(
                "This should not happen: negated Conditional has different language than original conditional.");
        }
    }

    /**
     * @param literal The literal removed from the body of this conditional.
     * @return The resulting Conditional with the given literal removed from the body.
     */
    public RmeConditional removeLiteralFromBody(Literal literal) {

        List<Literal> body = new ArrayList<Literal>(getBody());
        // Only the first equal literal is dropped; if none matches, the body is unchanged. The
        // probability is kept, but the meta-constraints are not.
        body.remove(literal);

        try {
            return new RmeConditional(getHead(), body, getProbability(), (VariableFactory) this.getVariables().clone());
        } catch (InvalidLanguageExpressionException e) {
            throw new RuntimeException(
                "This should not happen: new conditional has different language than original conditional.");
        }
    }

    /**
     * Return a String representation of this objects in SPIRIT grammar.
     * 
     * @return String representation of this object.
     */
    public String toSPIRITgrammar() {
        // The head and every body literal must implement SpiritGrammarConform, otherwise the cast
        // throws ClassCastException.
        String s = ((SpiritGrammarConform) getHead()).toSPIRITgrammar(); // the head
        if (getBody().size() > 0) {

            // sort the body
            List<Literal> bodyList = new LinkedList<Literal>(getBody());
            // Sorting makes the output independent of body order. A head rendered as h with body
            // b, a gives "h | (a * b)", just as body a, b does.
            Collections.sort(bodyList);

            s = s + " | ";
            Iterator<Literal> it = bodyList.iterator();
            if (it.hasNext()) {
                s = s + "(" + ((SpiritGrammarConform) it.next()).toSPIRITgrammar();
            }
            while (it.hasNext()) {
                s = s + " * " + ((SpiritGrammarConform) it.next()).toSPIRITgrammar();
            }

        }
        // The closing parenthesis is added only for a non-empty body, which is exactly when one
        // was opened above.
        s = getBody().size() == 0 ? s : s + ")";
        return s;
    }

    @Override
    public String toString() {
        String s = super.toString();
        // An absent probability prints as [null]. Constraints follow in a second bracket only if
        // there are any, and they appear in HashSet order.
        s = s + "[" + prob + "]";
        if (!constraints.isEmpty()) {
            s += " [";
            Iterator<MetaConstraint> it = constraints.iterator();
            s += it.next();
            while (it.hasNext()) {
                s += ", " + it.next();
            }
            s += "]";
        }
        return s;
    }

    /**
     * @return the constraints
     */
    protected Set<MetaConstraint> getConstraints() {
        return constraints;
    }

    @Override
    public String toLatex() {
        String s = super.toLatex();
        s = s + "~[" + prob + "]";
        if (!constraints.isEmpty()) {
            s += "~[";
            Iterator<MetaConstraint> it = constraints.iterator();
            s += it.next().toLatex();
            while (it.hasNext()) {
                s += ",~" + it.next().toLatex();
            }
            s += "]";
        }
        return s;
    }

    /**
     * Compare this rme conditional to the given other rme conditional.
     */
    @Override
    public int compareTo(RmeConditional other) {
        // Orders by head first. For bodies of equal size it then uses the first differing literal
        // in getBody() order, and otherwise the body size decides, e.g. 3 against 1 literals
        // returns 2. Probability and constraints are ignored, so compareTo can return 0 for
        // conditionals that equals tells apart.
        if (getHead().compareTo(other.getHead()) == 0) {
            if (getBody() != null && getBody().size() == other.getBody().size()) {
                Iterator<Literal> bodyI = getBody().iterator();
                Iterator<Literal> otherbodyI = other.getBody().iterator();
                while (bodyI.hasNext() && otherbodyI.hasNext()) {
                    int returnVal;
                    if ((returnVal = bodyI.next().compareTo(otherbodyI.next())) != 0) {
                        return returnVal;
                    }
                }
            }
            return getBody().size() - other.getBody().size();
        }
        return getHead().compareTo(other.getHead());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Extends the Clause hash with the constraints and the probability, matching equals.
        int result = super.hashCode();
        result = prime * result + ((constraints == null) ? 0 : constraints.hashCode());
        result = prime * result + ((prob == null) ? 0 : prob.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        RmeConditional other = (RmeConditional) obj;
        // Conditionals that differ only in probability or constraints are unequal. A copy with a
        // null probability and no constraints is therefore compared only on what Clause.equals
        // checks.
        if (constraints == null) {
            if (other.constraints != null)
                return false;
        } else if (!constraints.equals(other.constraints))
            return false;
        if (prob == null) {
            if (other.prob != null)
                return false;
        } else if (!prob.equals(other.prob))
            return false;
        return true;
    }

}
