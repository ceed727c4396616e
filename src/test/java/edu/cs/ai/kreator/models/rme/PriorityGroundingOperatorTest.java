/*
 * Parses small RME knowledge bases over one sort of four animals and grounds them with
 * PriorityGroundingOperator, which gives each ground instance the probability of the most specific
 * relational rule covering it. probabilitiesByHead checks the grounded result's invariants: each
 * head appears once, and each mapped instance is one of the listed objects and carries its rule's
 * probability. Further tests cover grounding twice with one operator, instances shared by equally
 * specific rules, the specific comparison itself, and an interrupted grounding.
 */
package edu.cs.ai.kreator.models.rme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.cs.ai.kreator.parser.rme.RmeKnowledgebaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import org.junit.Test;

/**
 * Priority grounding of knowledge bases read by the parser, and the rules it rests on: the
 * specificity of relational conditionals and the abort of an interrupted grounding.
 */
public class PriorityGroundingOperatorTest {

    /**
     * Four constants give every two-variable likes rule 4 × 4 = 16 ground instances.
     */
    private static final String DECLARATIONS = "Animal = {clyde, fred, hugo, tom}\n" + "type elephant(Animal)\n"
        + "type keeper(Animal)\n" + "type likes(Animal, Animal)\n";
    /**
     * The rules cover these instances: ALL_PAIRS 16, TO_FRED 4 (any X, Y = fred), CLYDE_TO_FRED 1,
     * FROM_CLYDE 4 (X = clyde, any Y), and OTHERS 12 (16 minus the four with X = Y).
     */
    private static final String ALL_PAIRS = "(likes(X, Y) | elephant(X), keeper(Y))[0.9]\n";
    private static final String TO_FRED = "(likes(X, fred) | elephant(X), keeper(fred))[0.05]\n";
    private static final String CLYDE_TO_FRED = "(likes(clyde, fred) | elephant(clyde), keeper(fred))[0.85]\n";
    private static final String FROM_CLYDE = "(likes(clyde, Y) | elephant(clyde), keeper(Y))[0.7]\n";
    private static final String OTHERS = "(likes(X, Y) | elephant(X), keeper(Y))[0.9] [X != Y]\n";

    private static final String[] ANIMALS = { "clyde", "fred", "hugo", "tom" };

    private static RmeKnowledgeBase parse(String rules) throws Exception {
        // The shared declarations are prepended, so every combination of rule strings is parsed
        // against the same language.
        return new RmeKnowledgebaseParser().parse(DECLARATIONS + rules);
    }

    /**
     * Maps the head of each conditional to its probability, and checks that no head comes twice and
     * that every instance the map assigns to a rule has that rule's probability and is one of the
     * very objects in the list.
     */
    private static Map<String, Double> probabilitiesByHead(RmeKnowledgeBase grounded) {
        Map<String, Double> byHead = new HashMap<String, Double>();
        for (RmeConditional c : grounded.getConditionalRules()) {
            // Map.put returns the previous value for that head, so a non-null result means two
            // grounded conditionals share a head.
            assertNull("two instances for " + c.getHead(), byHead.put(c.getHead().toString(), c.getProbability()));
        }
        for (Map.Entry<RmeConditional, Set<RmeConditional>> e : grounded.getRelationalToGroundedInstancesMap()
            .entrySet()) {
            for (RmeConditional instance : e.getValue()) {
                assertEquals(e.getKey().getProbability(), instance.getProbability());
                // Checks identity rather than equals, so an equal copy would not pass: the map
                // must hold the very objects in the list.
                assertTrue(containsIdentical(grounded.getConditionalRules(), instance));
            }
        }
        return byHead;
    }

    private static boolean containsIdentical(List<RmeConditional> list, RmeConditional instance) {
        for (RmeConditional c : list) {
            if (c == instance) {
                return true;
            }
        }
        return false;
    }

    private static String likes(String x, String y) {
        return "likes(" + x + ", " + y + ")";
    }

    @Test
    public void theMostSpecificRuleWinsEachInstance() throws Exception {
        RmeKnowledgeBase kb = parse(ALL_PAIRS + TO_FRED + CLYDE_TO_FRED);
        List<RmeConditional> rules = kb.getConditionalRules();

        RmeKnowledgeBase grounded = new PriorityGroundingOperator(kb).ground();

        // One conditional for each of the 16 heads, although the three rules together have 16 + 4
        // + 1 = 21 instances.
        assertEquals(16, grounded.getConditionalRules().size());
        Map<String, Double> byHead = probabilitiesByHead(grounded);
        for (String x : ANIMALS) {
            for (String y : ANIMALS) {
                // For example, likes(clyde, fred) gets 0.85 from CLYDE_TO_FRED, likes(hugo, fred)
                // gets 0.05 from TO_FRED, and likes(fred, tom) gets 0.9 from ALL_PAIRS.
                double expected = y.equals("fred") ? (x.equals("clyde") ? 0.85 : 0.05) : 0.9;
                assertEquals(likes(x, y), expected, byHead.get(likes(x, y)), 1e-12);
            }
        }
        Map<RmeConditional, Set<RmeConditional>> won = grounded.getRelationalToGroundedInstancesMap();
        // The keys are the parsed relational rules. ALL_PAIRS keeps 16 − 4 = 12 instances, TO_FRED
        // keeps 4 − 1 = 3, and CLYDE_TO_FRED keeps its 1, for 16 in all.
        assertEquals(3, won.size());
        assertEquals(12, won.get(rules.get(0)).size());
        assertEquals(3, won.get(rules.get(1)).size());
        assertEquals(1, won.get(rules.get(2)).size());
    }

    /**
     * The timeout makes the test fail, rather than hang, if a second call to ground on the same
     * operator never ends.
     */
    @Test(timeout = 10000)
    public void theSameOperatorGroundsAgain() throws Exception {
        PriorityGroundingOperator op = new PriorityGroundingOperator(parse(ALL_PAIRS + TO_FRED + CLYDE_TO_FRED));
        Map<String, Double> first = probabilitiesByHead(op.ground());

        // The second grounding must assign the same probability to every head as the first, so
        // state left over from the first call must not change the result.
        assertEquals(first, probabilitiesByHead(op.ground()));
    }

    @Test
    public void equallySpecificRulesDropTheInstanceTheyShare() throws Exception {
        // TO_FRED and FROM_CLYDE share only likes(clyde, fred), and neither instance set contains
        // the other.
        RmeKnowledgeBase kb = parse(TO_FRED + FROM_CLYDE);
        List<RmeConditional> rules = kb.getConditionalRules();

        RmeKnowledgeBase grounded = new PriorityGroundingOperator(kb).ground();

        // Each rule has 4 instances; the shared one is dropped from both, leaving 3 + 3 = 6.
        assertEquals(6, grounded.getConditionalRules().size());
        Map<String, Double> byHead = probabilitiesByHead(grounded);
        assertFalse(byHead.containsKey(likes("clyde", "fred")));
        for (String other : new String[] { "hugo", "tom" }) {
            assertEquals(0.05, byHead.get(likes(other, "fred")), 1e-12);
            assertEquals(0.7, byHead.get(likes("clyde", other)), 1e-12);
        }
        assertEquals(0.05, byHead.get(likes("fred", "fred")), 1e-12);
        assertEquals(0.7, byHead.get(likes("clyde", "clyde")), 1e-12);
        Map<RmeConditional, Set<RmeConditional>> won = grounded.getRelationalToGroundedInstancesMap();
        assertEquals(3, won.get(rules.get(0)).size());
        assertEquals(3, won.get(rules.get(1)).size());
    }

    @Test
    public void specificComparesTheSetsOfGroundInstances() throws Exception {
        RmeKnowledgeBase kb = parse(ALL_PAIRS + TO_FRED + FROM_CLYDE + OTHERS);
        List<RmeConditional> rules = kb.getConditionalRules();
        AbstractGroundingOperator op = new PriorityGroundingOperator(kb);

        // TO_FRED's 4 instances all lie inside ALL_PAIRS's 16, so it is more specific and the
        // result is positive; swapping the arguments gives a negative result.
        assertTrue("more specific", op.specific(rules.get(1), rules.get(0)) > 0);
        assertTrue("less specific", op.specific(rules.get(0), rules.get(1)) < 0);
        // TO_FRED and FROM_CLYDE overlap but neither contains the other, so the result is 0.
        assertEquals("incomparable", 0, op.specific(rules.get(1), rules.get(2)));
        assertEquals("itself", 0, op.specific(rules.get(0), rules.get(0)));
        // X != Y leaves 12 of the 16 instances of the same rule without the constraint, and drops
        // likes(fred, fred), so the rule for fred no longer lies inside it.
        assertTrue("narrowed", op.specific(rules.get(3), rules.get(0)) > 0);
        // TO_FRED contains likes(fred, fred), which OTHERS lacks, so the two are incomparable.
        assertEquals("narrowed", 0, op.specific(rules.get(1), rules.get(3)));
    }

    @Test(expected = CancellationException.class)
    public void anInterruptedGroundingStops() throws Exception {
        RmeKnowledgeBase kb = parse(ALL_PAIRS + TO_FRED);
        PriorityGroundingOperator op = new PriorityGroundingOperator(kb);
        // The interrupt flag is set before ground runs, so the operator finds it and aborts with
        // CancellationException.
        Thread.currentThread().interrupt();
        try {
            op.ground();
        } finally {
            // Clears the flag even when the exception is thrown, so it does not carry over to
            // later tests on the same thread.
            Thread.interrupted();
        }
    }

}
