package edu.cs.ai.kreator.models.rme;

import edu.cs.ai.kreator.logic.LanguageFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A knowledge base of RME conditionals over one language. A grounded knowledge base also holds the
 * map from each relational conditional to the set of its ground instances, and the name of the
 * grounding operator that made it.
 */
public class RmeKnowledgeBase {

    /** The language of sorts, constants and predicates the conditionals are written in. */
    private LanguageFactory language;
    /**
     * The conditionals in the order they were added. A list rather than a set, since the parser adds
     * a conditional before its meta-constraints, which change its hash code.
     */
    private List<RmeConditional> conditionals;
    /** For a grounded knowledge base, each relational conditional and the set of its ground instances. */
    private Map<RmeConditional, Set<RmeConditional>> relationalToGroundedInstances;
    /** The name of the grounding operator that made this knowledge base, or null if none did. */
    private String usedGop;

    /**
     * Create an empty knowledge base over the given language.
     * 
     * @param language - The language of the conditionals.
     */
    public RmeKnowledgeBase(LanguageFactory language) {
        this.language = language;
        conditionals = new ArrayList<RmeConditional>();
        relationalToGroundedInstances = new HashMap<RmeConditional, Set<RmeConditional>>();
    }

    /**
     * @return The language of this knowledge base.
     */
    public LanguageFactory getLanguage() {
        return language;
    }

    /**
     * Add the given conditional after those already held.
     * 
     * @param conditional - The conditional to be added.
     */
    public void addConditional(RmeConditional conditional) {
        conditionals.add(conditional);
    }

    /**
     * Add all the given conditionals, in the order of the collection's iterator.
     * 
     * @param conditionals - The conditionals to be added.
     */
    public void addConditionals(Collection<RmeConditional> conditionals) {
        this.conditionals.addAll(conditionals);
    }

    /**
     * Remove the first conditional equal to the given one from the conditionals. The map from
     * relational conditionals to their ground instances is left as it is.
     * 
     * @param conditional - The conditional to be removed.
     */
    public void removeConditional(RmeConditional conditional) {
        conditionals.remove(conditional);
    }

    /**
     * @return The conditionals of this knowledge base in the order they were added. The list is the
     *         knowledge base's own, not a copy.
     */
    public List<RmeConditional> getConditionalRules() {
        return conditionals;
    }

    /**
     * @return The map from each relational conditional to the set of its ground instances; empty
     *         unless a grounding operator made this knowledge base. The map is this knowledge base's
     *         own, not a copy.
     */
    public Map<RmeConditional, Set<RmeConditional>> getRelationalToGroundedInstancesMap() {
        return relationalToGroundedInstances;
    }

    /**
     * Set the map from each relational conditional to the set of its ground instances. A copy of the
     * map is kept, so clearing the given map later does not reach this knowledge base.
     * 
     * @param map - The map from relational conditionals to their ground instances.
     */
    public void setRelationalToGroundedInstancesMap(Map<RmeConditional, Set<RmeConditional>> map) {
        relationalToGroundedInstances = new HashMap<RmeConditional, Set<RmeConditional>>(map);
    }

    /**
     * Record which grounding operator made this knowledge base.
     * 
     * @param gop - The name of the operator, e.g. {@link AbstractGroundingOperator#PRIORITY}.
     */
    public void setUsedGop(String gop) {
        usedGop = gop;
    }

    /**
     * The declarations of the language, as the language prints them, then each conditional on a
     * line of its own.
     */
    @Override
    public String toString() {
        String s = language.toString();
        for (RmeConditional conditional : conditionals) {
            s += conditional + "\n";
        }
        return s;
    }

}
