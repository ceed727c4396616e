/*
 * Parses conditionals over a sort of three animals and tests RmeConditional: grounding under a
 * constraint, negation, removing a body literal, rendering as text, LaTeX and SPIRIT, ordering by
 * compareTo, and refusal of invalid meta-constraints.
 */
package edu.cs.ai.kreator.models.rme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.VariableFactory;
import edu.cs.ai.kreator.logic.metaconstraints.ExclusionConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.MetaConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.NotEqualConstraint;
import edu.cs.ai.kreator.parser.rme.RmeKnowledgebaseParser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RmeConditionalTest {

    private static final String DECLARATIONS = "Animal = {clyde, fred, tom}\n" + "type elephant(Animal)\n"
        + "type bird(Animal)\n" + "type flies(Animal)\n" + "type likes(Animal, Animal)\n";

    private static RmeKnowledgeBase parse(String rules) throws Exception {
        return new RmeKnowledgebaseParser().parse(DECLARATIONS + rules);
    }

    private static RmeConditional conditional(String rule) throws Exception {
        // Only the first parsed conditional is returned and its knowledge base is dropped, so this
        // helper suits tests that need no language.
        return parse(rule).getConditionalRules().get(0);
    }

    @Test
    public void groundYieldsEveryInstanceTheConstraintsAllow() throws Exception {
        // X != Y over three constants leaves 9 − 3 = 6 ground instances.
        RmeKnowledgeBase kb = parse("(likes(X, Y) | elephant(X))[0.9] [X != Y]");
        Set<String> instances = new HashSet<String>();
        for (RmeConditional c : kb.getConditionalRules().get(0).ground(kb.getLanguage())) {
            // Each instance must have no variables left.
            assertTrue(c.getVariables().getAllVariables().isEmpty());
            instances.add(c.toString());
        }
        Set<String> expected = new HashSet<String>();
        for (String x : new String[] { "clyde", "fred", "tom" }) {
            for (String y : new String[] { "clyde", "fred", "tom" }) {
                if (!x.equals(y)) {
                    // Expected instances are printed with the constraint dropped, since a ground
                    // instance no longer has variables to constrain.
                    expected.add("(likes(" + x + ", " + y + ") | elephant(" + x + "))[0.9]");
                }
            }
        }
        assertEquals(expected, instances);
    }

    @Test
    public void negateConditionalNegatesTheHeadAndComplementsTheProbability() throws Exception {
        RmeConditional c = conditional("(flies(X) | bird(X))[0.3]");
        RmeConditional negated = c.negateConditional();
        // The head gains a leading ! and the probability becomes 1 − 0.3 = 0.7.
        assertEquals("(!flies(X) | bird(X))[0.7]", negated.toString());
        // Negating twice must give back the original head.
        assertEquals(c.getHead(), negated.negateConditional().getHead());
    }

    @Test
    public void removeLiteralFromBodyDropsThatLiteral() throws Exception {
        RmeConditional c = conditional("(likes(X, Y) | elephant(X), elephant(Y))[0.9]");
        // The literal is found by its text; the test fails below if it is not in the body.
        for (Literal l : c.getBody()) {
            if (l.toString().equals("elephant(Y)")) {
                assertEquals("(likes(X, Y) | elephant(X))[0.9]", c.removeLiteralFromBody(l).toString());
                return;
            }
        }
        fail("elephant(Y) is not in the body");
    }

    @Test
    public void rendersAsTextLatexAndSpirit() throws Exception {
        RmeConditional c = conditional("(likes(X, fred) | elephant(X))[0.05] [X != clyde]");
        assertEquals("(likes(X, fred) | elephant(X))[0.05] [X != clyde]", c.toString());
        // In LaTeX the spaces become ~ and != becomes \neq.
        assertEquals("(likes(X, fred)~|~elephant(X))~[0.05]~[X \\neq clyde]", c.toLatex());
        // In SPIRIT form an atom becomes predicate_argument, and the body literals are joined by
        // *.
        assertEquals("!flies_X | (bird_X * elephant_X)",
            conditional("(!flies(X) | elephant(X), bird(X))[0.5]").toSPIRITgrammar());
    }

    @Test
    public void compareToOrdersByHeadThenBody() throws Exception {
        // The first two rules share the head flies(X) and differ only in the body; the third has
        // another head, likes(X, X).
        RmeKnowledgeBase kb = parse("(flies(X) | bird(X))[0.1]\n(flies(X) | elephant(X))[0.9]\n(likes(X, X) | bird(X))[0.1]");
        RmeConditional birdFlies = kb.getConditionalRules().get(0);
        // Same head, so the bodies decide: bird(X) sorts before elephant(X).
        assertTrue(birdFlies.compareTo(kb.getConditionalRules().get(1)) < 0);
        // The heads differ, and likes(X, X) sorts after flies(X).
        assertTrue(kb.getConditionalRules().get(2).compareTo(birdFlies) > 0);
    }

    @Test
    public void addMetaConstraintRefusesNullForeignVariablesAndASecondExclusion() throws Exception {
        // The rule already has an exclusion on X, so any further exclusion on X is a second one.
        RmeKnowledgeBase kb = parse("(likes(X, Y) | elephant(X))[0.9] [X != clyde]");
        RmeConditional c = kb.getConditionalRules().get(0);
        LanguageFactory lang = kb.getLanguage();
        VariableFactory.Variable x = c.getVariables().getExistingVariable("X");
        // This Y has the same name and sort as the rule's own Y but comes from a new
        // VariableFactory.
        VariableFactory.Variable foreign = new VariableFactory().getVariable("Y", x.getSort());
        // Three constraints to refuse: null, a constraint over the foreign variable, and a second
        // exclusion on X.
        MetaConstraint[] refused = { null, new NotEqualConstraint(x, foreign),
            new ExclusionConstraint(x, Collections.singleton(lang.getExistingConstant("fred"))) };
        for (MetaConstraint con : refused) {
            try {
                // Each must throw IllegalArgumentException; accepting one fails the test.
                c.addMetaConstraint(con);
                fail("accepted " + con);
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }
}
