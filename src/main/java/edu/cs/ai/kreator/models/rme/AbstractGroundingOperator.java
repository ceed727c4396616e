package edu.cs.ai.kreator.models.rme;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.VariableFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A grounding operator turns a knowledge base of relational conditionals into one of ground
 * instances. This class holds the knowledge base to ground and the parts that the operators share:
 * naive grounding, the specificity of two relational conditionals, and the qualitative equality of
 * two ground instances.
 */
public abstract class AbstractGroundingOperator {

    /** The name of naive grounding: every ground instance of every conditional. */
    public static final String NAIVE = "naive";
    /** The name of priority grounding: see {@link PriorityGroundingOperator}. */
    public static final String PRIORITY = "priority";

    /** The knowledge base to be grounded. */
    protected RmeKnowledgeBase rmeKbtoGround;
    /** The map from each relational conditional to the ground instances kept for it; empty at first. */
    protected Map<RmeConditional, Set<RmeConditional>> relationalToGroundedInstances;
    /** Each rule's instances without probability, worked out once: specific is asked for every pair of instances. */
    private final Map<RmeConditional, Set<RmeConditional>> qualitativeInstanceCache =
        new HashMap<RmeConditional, Set<RmeConditional>>();

    /**
     * Create a grounding operator for the given knowledge base.
     * 
     * @param rmeKbtoGround - The knowledge base to be grounded.
     */
    public AbstractGroundingOperator(RmeKnowledgeBase rmeKbtoGround) {
        this.rmeKbtoGround = rmeKbtoGround;
        relationalToGroundedInstances = new HashMap<RmeConditional, Set<RmeConditional>>();
    }

    /**
     * Ground the knowledge base given to the constructor with this operator.
     * 
     * @return A new knowledge base of ground instances, with the map from each relational conditional
     *         to its instances.
     */
    public abstract RmeKnowledgeBase ground();

    /**
     * Ground the given knowledge base with the named operator. Naive grounding returns a new
     * knowledge base over kb's language holding every ground instance of every conditional, whose
     * map sends each conditional of kb, also one without instances, to the set of its instances:
     * the very objects that are in the new knowledge base's list. Priority grounding hands on to
     * {@link PriorityGroundingOperator#ground()}.
     * 
     * @param kb - The knowledge base to be grounded.
     * @param gop - {@link #NAIVE} or {@link #PRIORITY}.
     * @return A new knowledge base of ground instances.
     */
    protected RmeKnowledgeBase ground(RmeKnowledgeBase kb, String gop) {
        if (PRIORITY.equals(gop)) {
            return new PriorityGroundingOperator(kb).ground();
        }
        RmeKnowledgeBase grounded = new RmeKnowledgeBase(kb.getLanguage());
        Map<RmeConditional, Set<RmeConditional>> map = new HashMap<RmeConditional, Set<RmeConditional>>();
        for (RmeConditional relational : kb.getConditionalRules()) {
            // An instance's origin is found by identity, so the map holds the same objects as the list.
            Set<RmeConditional> instances = relational.ground(kb.getLanguage());
            grounded.addConditionals(instances);
            map.put(relational, instances);
        }
        grounded.setRelationalToGroundedInstancesMap(map);
        grounded.setUsedGop(NAIVE);
        return grounded;
    }

    /**
     * Compare the specificity of two relational conditionals. r is more specific than s where the
     * ground instances of r, taken without probability (head and body alone), are a proper subset of
     * those of s.
     * 
     * @param r - A relational conditional.
     * @param s - Another relational conditional.
     * @return A value above 0 where r is strictly more specific than s, below 0 where s is strictly
     *         more specific than r, and 0 otherwise (also for r with itself).
     */
    protected int specific(RmeConditional r, RmeConditional s) {
        Set<RmeConditional> rInstances = qualitativeInstances(r);
        Set<RmeConditional> sInstances = qualitativeInstances(s);
        if (rInstances.size() < sInstances.size() && sInstances.containsAll(rInstances)) {
            return 1;
        }
        if (sInstances.size() < rInstances.size() && rInstances.containsAll(sInstances)) {
            return -1;
        }
        return 0;
    }

    /** The ground instances of the rule without probability: their heads and bodies alone. */
    private Set<RmeConditional> qualitativeInstances(RmeConditional rule) {
        Set<RmeConditional> instances = qualitativeInstanceCache.get(rule);
        if (instances == null) {
            instances = new HashSet<RmeConditional>();
            for (RmeConditional instance : rule.ground(rmeKbtoGround.getLanguage())) {
                try {
                    instances.add(new RmeConditional(instance.getHead(), instance.getBody(), null,
                        new VariableFactory()));
                } catch (InvalidLanguageExpressionException e) {
                    throw new RuntimeException("A ground instance cannot be copied: " + instance, e);
                }
            }
            qualitativeInstanceCache.put(rule, instances);
        }
        return instances;
    }

    /**
     * Tell whether two ground instances have the same head and the same body, whatever their
     * probabilities. The order of the body literals does not matter.
     * 
     * @param r - A ground instance.
     * @param s - Another ground instance.
     * @return true if r and s have equal heads and equal sets of body literals.
     */
    protected boolean groundedQualitativeEqual(RmeConditional r, RmeConditional s) {
        return r.getHead().equals(s.getHead())
            && new HashSet<Literal>(r.getBody()).equals(new HashSet<Literal>(s.getBody()));
    }

}
