package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * A clause (head | body) of one head literal and a body of literals, all of whose variables belong to the
 * clause's variable factory. The body is compared as a set.
 */
public class Clause {

    private final Literal head;
    private final List<Literal> body;
    private final VariableFactory variables;

    /**
     * @param head The head literal.
     * @param body The body literals.
     * @param factory The variables of the clause.
     * @throws InvalidLanguageExpressionException if a variable of the head or the body is not one of the factory's.
     */
    public Clause(Literal head, Collection<? extends Literal> body, VariableFactory factory)
        throws InvalidLanguageExpressionException {
        this.head = head;
        this.body = new ArrayList<Literal>(body);
        this.variables = factory;
        List<Literal> literals = new ArrayList<Literal>(body);
        literals.add(head);
        for (Literal literal : literals) {
            for (Term term : literal.getAtom().getArguments()) {
                if (term instanceof Variable && !factory.getAllVariables().contains(term)) {
                    throw new InvalidLanguageExpressionException("The variable " + term + " of " + literal
                        + " is not one of the clause's variables.");
                }
            }
        }
    }

    /**
     * @return The head literal.
     */
    public Literal getHead() {
        return head;
    }

    /**
     * @return The body literals.
     */
    public List<Literal> getBody() {
        return body;
    }

    /**
     * @return The variable factory of this clause.
     */
    public VariableFactory getVariables() {
        return variables;
    }

    /**
     * @return The clause in LaTeX.
     */
    public String toLatex() {
        String list = body.toString();
        return "(" + head + (body.isEmpty() ? "" : "~|~" + list.substring(1, list.length() - 1)) + ")";
    }

    @Override
    public String toString() {
        String list = body.toString();
        return "(" + head + (body.isEmpty() ? "" : " | " + list.substring(1, list.length() - 1)) + ")";
    }

    @Override
    public int hashCode() {
        return 31 * head.hashCode() + new HashSet<Literal>(body).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Clause)) {
            return false;
        }
        Clause other = (Clause) obj;
        return head.equals(other.head) && new HashSet<Literal>(body).equals(new HashSet<Literal>(other.body));
    }
}
