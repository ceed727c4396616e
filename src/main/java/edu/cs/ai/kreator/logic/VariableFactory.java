package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Sort;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables of one rule: each name stands for one variable of one sort.
 */
public class VariableFactory implements Cloneable {

    private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

    /**
     * A variable of one sort. The same name in two rules gives two variables.
     */
    public static class Variable extends Term {

        private Variable(String name, Sort sort) {
            super(name, sort);
        }
    }

    /**
     * Gets the variable of the given name, and makes it with the given sort where there is none.
     * 
     * @param name The name of the variable.
     * @param sort Its sort.
     * @return The variable.
     * @throws IllegalArgumentException if the variable exists with another sort.
     */
    public Variable getVariable(String name, Sort sort) {
        Variable var = variables.get(name);
        if (var == null) {
            var = new Variable(name, sort);
            variables.put(name, var);
        } else if (!var.getSort().equals(sort)) {
            throw new IllegalArgumentException("The variable " + name + " is of sort " + var.getSort() + ", not " + sort
                + ".");
        }
        return var;
    }

    /**
     * @param name The name of a variable.
     * @return The variable of that name, or null where there is none.
     */
    public Variable getExistingVariable(String name) {
        return variables.get(name);
    }

    /**
     * @return All variables of this factory.
     */
    public Collection<Variable> getAllVariables() {
        return variables.values();
    }

    /**
     * @param vars Some variables.
     * @return Whether each of them is one of this factory's.
     */
    public boolean containsAll(Collection<Variable> vars) {
        return variables.values().containsAll(vars);
    }

    /**
     * @return A new factory holding the same variables.
     */
    @Override
    public Object clone() {
        VariableFactory copy = new VariableFactory();
        copy.variables.putAll(variables);
        return copy;
    }
}
