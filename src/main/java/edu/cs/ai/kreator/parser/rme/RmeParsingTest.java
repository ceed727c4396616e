/*
 * Runs a manual check of the RME parser: after logging is set up, each file in a fixed list of
 * example paths is parsed in turn by a new parser instance, and the resulting knowledge base is
 * printed between blank and separator lines.
 */
package edu.cs.ai.kreator.parser.rme;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.models.rme.RmeKnowledgeBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class RmeParsingTest {
	
	public static final Logger LOG = Logger.getLogger(RmeParsingTest.class);

	public static void main(String[] args) throws IOException {
		// Logging is configured before any parsing so that the parser's log calls use this setup.
		KreatorMain.configureLog4j("log4j_kreator.xml");
		
    	ArrayList<File> testFilenames = new ArrayList<File>();
    	testFilenames.add(new File("examples/parser_tests/withoutConstraint.rme"));
    	testFilenames.add(new File("examples/parser_tests/withConstraint.rme"));
    	testFilenames.add(new File("examples/parser_tests/elephants.rme"));
    	testFilenames.add(new File("examples/parser_tests/routing.rme"));
    	testFilenames.add(new File("examples/parser_tests/common_cold.rme"));
    	testFilenames.add(new File("examples/parser_tests/ansteckung.rme"));
    	testFilenames.add(new File("examples/parser_tests/penguin_fly.rme"));
    	

    	for(File rmeFilename : testFilenames) {
			try {
				RmeKnowledgeBase rmeKB = new RmeKnowledgebaseParser().parse(rmeFilename);
				System.out.println();
				System.out.println("RME from file '" + rmeFilename + "':");
				System.out.println(rmeKB);
				System.out.println("#################################################");
				System.out.println();
			} catch (ParsingException e) {
				e.printStackTrace();
			} 
    	}

	}

}
