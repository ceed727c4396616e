package edu.cs.ai.kreator.parser.rme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.models.rme.RmeKnowledgeBase;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * Parses RME strings with every construct of the syntax, and the inputs that must fail.
 */
public class RmeKnowledgebaseParserTest {

	private static final String DECLARATIONS = "A = {a, c}\nB = {b}\ntype p(A)\ntype q(A, A)\n";

	@Test
	public void parsesEveryConstruct() throws Exception {
		RmeKnowledgeBase kb = new RmeKnowledgebaseParser().parse("/* a block comment */   // a line comment\n"
				+ "Animal = {clyde, fred, tom, \"Mr Hugo\"}\n"
				+ "type elephant(Animal)\ntype keeper(Animal)\ntype likes(Animal, Animal)\ntype raining\n"
				+ "(likes(X, Y) | elephant(X), keeper(Y))[0.9]\n"
				+ "(likes(X, fred) | elephant(X), keeper(fred))[0.05] [X != clyde]\n"
				+ "(elephant(clyde))[1.0]\n"
				+ "(!likes(X, Y) | raining)[0.7] [X != Y, Y != {fred, tom}]\n"
				+ "(keeper(\"Mr Hugo\"))[1.0E-4]\n");

		// Bodies and constraints are sets, printed in their hash order.
		String printed = "Animal = {clyde, fred, tom, \"Mr Hugo\"}\n"
				+ "type elephant(Animal)\ntype keeper(Animal)\ntype likes(Animal, Animal)\ntype raining\n"
				+ "(likes(X, Y) | keeper(Y), elephant(X))[0.9]\n"
				+ "(likes(X, fred) | keeper(fred), elephant(X))[0.05] [X != clyde]\n"
				+ "(elephant(clyde))[1.0]\n"
				+ "(!likes(X, Y) | raining)[0.7] [X != Y, Y != {tom, fred}]\n"
				+ "(keeper(\"Mr Hugo\"))[1.0E-4]\n";
		assertEquals(printed, kb.toString());
		// The printed knowledge base reads back.
		assertEquals(printed, new RmeKnowledgebaseParser().parse(printed).toString());
	}

	@Test
	public void rejectsInvalidKnowledgeBases() {
		String[] invalid = { DECLARATIONS + "(p(a)[0.5]", // syntax error in the parser
				DECLARATIONS + "(p(a))[0.5] $", // syntax error in the lexer
				DECLARATIONS + "(r(a))[0.5]", // undeclared predicate
				DECLARATIONS + "(p(z))[0.5]", // undeclared constant
				DECLARATIONS + "type r(Z)", // undeclared sort
				DECLARATIONS + "(q(a))[0.5]", // wrong arity
				DECLARATIONS + "(p(b))[0.5]", // constant of the wrong sort
				"A = {a}\nA = {b}", // sort declared twice
				DECLARATIONS + "type p(B)", // predicate declared twice
				DECLARATIONS + "(p(a))[1.5]", // probability outside [0, 1]
				DECLARATIONS + "(p(X))[0.5] [Y != a]", // constraint on a variable the rule lacks
				DECLARATIONS + "(q(X, Y))[0.5] [X != a, X != {c}]", // two exclusions on one variable
				DECLARATIONS + "(p(a) | TRUE)[0.5]" }; // TRUE_LIT
		for (int i = 0; i < invalid.length; i++) {
			try {
				new RmeKnowledgebaseParser().parse(invalid[i]);
				fail("parsed: " + invalid[i]);
			} catch (ParsingException e) {
				// The two syntax errors name their line and column.
				if (i < 2) {
					assertTrue(e.getMessage(), e.getMessage().contains(i == 0 ? "line 5:5" : "line 5:12"));
				}
			}
		}
	}

	@Test(expected = IOException.class)
	public void missingFileEndsInIOException() throws Exception {
		new RmeKnowledgebaseParser().parse(new File("examples/parser_tests/missing.rme"));
	}
}
