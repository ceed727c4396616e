package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.exceptions.WriteProtectionException;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;
import edu.cs.ai.kreator.logic.metaconstraints.MetaConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A typed language: its sorts with their constants and its predicates with their argument sorts.
 * Sorts, constants and predicates are made here, once each, so that the language's expressions
 * share them.
 */
public class LanguageFactory {

    /** Whether sorts, constants and predicates may still be added. */
    private final boolean writable;
    private final Map<String, Sort> sorts = new LinkedHashMap<String, Sort>();
    private final Map<String, GeneralizedPredicate> predicates = new LinkedHashMap<String, GeneralizedPredicate>();
    private final Map<String, Constant> constants = new HashMap<String, Constant>();

    /**
     * @param writable Whether sorts, constants and predicates may be added to this language.
     */
    public LanguageFactory(boolean writable) {
        this.writable = writable;
    }

    /**
     * A sort: a named set of constants.
     */
    public static class Sort {
        private final String name;
        private final List<Constant> constants = new ArrayList<Constant>();

        private Sort(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A constant of one sort.
     */
    public static class Constant extends Term {

        private Constant(String name, Sort sort) {
            super(name, sort);
        }
    }

    /**
     * A predicate with the sorts of its arguments.
     */
    public static class GeneralizedPredicate {
        private final String name;
        private final List<Sort> argSorts;

        private GeneralizedPredicate(String name, List<Sort> argSorts) {
            this.name = name;
            this.argSorts = new ArrayList<Sort>(argSorts);
        }

        /**
         * @return The sorts of the arguments, in argument order.
         */
        public List<Sort> getArgSorts() {
            return argSorts;
        }

        /**
         * @return The number of arguments.
         */
        public int getArity() {
            return argSorts.size();
        }

        /** By name, so that hashed collections, and so the printed forms, keep one order from run to run. */
        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private void checkWritable(String what) throws WriteProtectionException {
        if (!writable) {
            throw new WriteProtectionException("The language may not be written, so " + what + " can't be added.");
        }
    }

    /**
     * @param name The name of a sort.
     * @return Whether this language has a sort of that name.
     */
    public boolean containsSort(String name) {
        return sorts.containsKey(name);
    }

    /**
     * Gets the sort of the given name, and makes it where there is none.
     * 
     * @param name The name of the sort.
     * @return The sort.
     * @throws WriteProtectionException if the sort would have to be made and the language may not be written.
     */
    public Sort getSort(String name) throws WriteProtectionException {
        Sort sort = sorts.get(name);
        if (sort == null) {
            checkWritable("the sort " + name);
            sort = new Sort(name);
            sorts.put(name, sort);
        }
        return sort;
    }

    /**
     * @param name The name of a sort.
     * @return The sort of that name, or null where there is none.
     */
    public Sort getExistingSort(String name) {
        return sorts.get(name);
    }

    /**
     * @param name The name of a predicate.
     * @return Whether this language has a predicate of that name.
     */
    public boolean containsPredicate(String name) {
        return predicates.containsKey(name);
    }

    /**
     * Gets the predicate of the given name, and makes it with the given argument sorts where there is none.
     * 
     * @param name The name of the predicate.
     * @param argSorts The sorts of its arguments, in order.
     * @return The predicate.
     * @throws WriteProtectionException if the predicate would have to be made and the language may not be written.
     */
    public GeneralizedPredicate getPredicate(String name, List<Sort> argSorts) throws WriteProtectionException {
        GeneralizedPredicate predicate = predicates.get(name);
        if (predicate == null) {
            checkWritable("the predicate " + name);
            predicate = new GeneralizedPredicate(name, argSorts);
            predicates.put(name, predicate);
        }
        return predicate;
    }

    /**
     * @param name The name of a predicate.
     * @return The predicate of that name, or null where there is none.
     */
    public GeneralizedPredicate getExistingPredicate(String name) {
        return predicates.get(name);
    }

    /**
     * Gets the constant of the given name in the given sort, and makes it there where there is none.
     * 
     * @param name The name of the constant.
     * @param sort Its sort.
     * @return The constant.
     * @throws WriteProtectionException if the constant would have to be made and the language may not be written.
     */
    public Constant getConstant(String name, Sort sort) throws WriteProtectionException {
        for (Constant constant : sort.constants) {
            if (constant.toString().equals(name)) {
                return constant;
            }
        }
        checkWritable("the constant " + name);
        Constant constant = new Constant(name, sort);
        sort.constants.add(constant);
        constants.put(name, constant);
        return constant;
    }

    /**
     * @param name The name of a constant.
     * @return The constant of that name, or null where there is none.
     */
    public Constant getExistingConstant(String name) {
        return constants.get(name);
    }

    /**
     * Every substitution that extends the given one by a constant of its sort for each of the given variables and
     * satisfies every given constraint.
     * 
     * @param given The substitution to extend.
     * @param vars The variables to substitute.
     * @param constraints The constraints each substitution has to satisfy.
     * @return The substitutions.
     */
    public Set<Map<Variable, Constant>> expandSubstitution(Map<Variable, Constant> given, Set<Variable> vars,
        Set<MetaConstraint> constraints) {
        List<Variable> open = new ArrayList<Variable>(vars);
        open.removeAll(given.keySet());
        Set<Map<Variable, Constant>> result = new HashSet<Map<Variable, Constant>>();
        expand(new HashMap<Variable, Constant>(given), open, constraints, result);
        return result;
    }

    /** Binds the open variables one by one, dropping a partial substitution as soon as it breaks a constraint. */
    private void expand(Map<Variable, Constant> substitution, List<Variable> open, Set<MetaConstraint> constraints,
        Set<Map<Variable, Constant>> result) {
        for (MetaConstraint constraint : constraints) {
            if (!constraint.isSatisfiedBy(substitution)) {
                return;
            }
        }
        if (open.isEmpty()) {
            result.add(new HashMap<Variable, Constant>(substitution));
            return;
        }
        Variable var = open.get(0);
        for (Constant constant : var.getSort().constants) {
            substitution.put(var, constant);
            expand(substitution, open.subList(1, open.size()), constraints, result);
        }
        substitution.remove(var);
    }

    /**
     * @return The declarations of this language in RME syntax: each sort with its constants, then each predicate
     *         with its argument sorts, one on a line.
     */
    @Override
    public String toString() {
        String s = "";
        for (Sort sort : sorts.values()) {
            String list = sort.constants.toString();
            s += sort + " = {" + list.substring(1, list.length() - 1) + "}\n";
        }
        for (GeneralizedPredicate predicate : predicates.values()) {
            String list = predicate.argSorts.toString();
            list = predicate.argSorts.isEmpty() ? "" : "(" + list.substring(1, list.length() - 1) + ")";
            s += "type " + predicate + list + "\n";
        }
        return s;
    }
}
