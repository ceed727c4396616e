package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Sort;

/**
 * An argument of an atom: a constant or a variable, each named and of one sort. Two terms are equal only where
 * they are the same object.
 */
public abstract class Term {

    private final String name;
    private final Sort sort;

    /**
     * @param name The name of the term.
     * @param sort Its sort.
     */
    protected Term(String name, Sort sort) {
        this.name = name;
        this.sort = sort;
    }

    /**
     * @return The sort of this term.
     */
    public Sort getSort() {
        return sort;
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
