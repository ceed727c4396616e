package edu.cs.ai.kreator.parser.rme;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Parses the seven example files that RmeParsingTest prints, as RmeParsingTest does.
 */
public class RmeExamplesTest {

	/** Each example file and the number of conditionals its header comment states. */
	private static final Object[][] EXAMPLES = { { "withoutConstraint", 4 }, { "withConstraint", 4 },
			{ "elephants", 5 }, { "routing", 7 }, { "common_cold", 5 }, { "ansteckung", 6 }, { "penguin_fly", 5 } };

	@Test
	public void parsesEachExampleWithItsConditionals() throws Exception {
		for (Object[] example : EXAMPLES) {
			File file = new File("examples/parser_tests/" + example[0] + ".rme");
			assertEquals(file.getPath(), example[1],
					new RmeKnowledgebaseParser().parse(file).getConditionalRules().size());
		}
	}
}
