package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.logic.LanguageFactory.Sort;

/**
 * An argument of an atom: a constant or a variable, each of one sort.
 */
public interface Term {

    /**
     * @return The sort of this term.
     */
    Sort getSort();
}
