/*
 * Checks two LanguageFactory rules with JUnit: expanding an empty substitution over a set of
 * variables yields one substitution per assignment of constants that the meta-constraints allow,
 * shrinking as constraints are added, and a clause built with one VariableFactory refuses an atom
 * whose variable came from another.
 */
package edu.cs.ai.kreator.logic;

import static org.junit.Assert.assertEquals;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.logic.LanguageFactory.Constant;
import edu.cs.ai.kreator.logic.LanguageFactory.Sort;
import edu.cs.ai.kreator.logic.VariableFactory.Variable;
import edu.cs.ai.kreator.logic.metaconstraints.ExclusionConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.MetaConstraint;
import edu.cs.ai.kreator.logic.metaconstraints.NotEqualConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LanguageFactoryTest {

    @Test
    public void expandSubstitutionKeepsWhatTheConstraintsAllow() throws Exception {
        LanguageFactory lang = new LanguageFactory(true);
        Sort sort = lang.getSort("S");
        Constant a = lang.getConstant("a", sort);
        // The constants b and c are only declared, so that the sort holds three constants; their
        // objects are not needed afterwards.
        lang.getConstant("b", sort);
        lang.getConstant("c", sort);
        VariableFactory vf = new VariableFactory();
        Variable x = vf.getVariable("X", sort);
        Variable y = vf.getVariable("Y", sort);
        Set<Variable> vars = new HashSet<Variable>(Arrays.asList(x, y));
        Set<MetaConstraint> constraints = new HashSet<MetaConstraint>();

        // With no constraints each of the two variables takes any of the three constants, so 3 × 3
        // = 9 substitutions.
        assertEquals(9, lang.expandSubstitution(new HashMap<Variable, Constant>(), vars, constraints).size());
        constraints.add(new NotEqualConstraint(x, y));
        // X != Y removes the three diagonal pairs (a,a), (b,b) and (c,c), so 9 − 3 = 6 remain.
        assertEquals(6, lang.expandSubstitution(new HashMap<Variable, Constant>(), vars, constraints).size());
        constraints.add(new ExclusionConstraint(x, Collections.singleton(a)));
        // Excluding a for X also removes (a,b) and (a,c), the two remaining pairs with X = a, so 6
        // − 2 = 4 remain.
        assertEquals(4, lang.expandSubstitution(new HashMap<Variable, Constant>(), vars, constraints).size());
    }

    @Test(expected = InvalidLanguageExpressionException.class)
    public void clauseRefusesAVariableOfAnotherFactory() throws Exception {
        LanguageFactory lang = new LanguageFactory(true);
        Sort sort = lang.getSort("S");
        Variable x = new VariableFactory().getVariable("X", sort);
        GeneralizedAtom atom = new GeneralizedAtom(lang.getPredicate("p", Arrays.asList(sort)), Arrays.asList(x));
        // The atom's variable X comes from a different VariableFactory than the one passed to the
        // clause, and the test expects InvalidLanguageExpressionException.
        new Clause(atom, new ArrayList<Literal>(), new VariableFactory());
    }
}
