package edu.cs.ai.kreator.parser.rme;

import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.models.KnowledgebaseParser;
import edu.cs.ai.kreator.models.rme.RmeKnowledgeBase;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import org.antlr.runtime.ANTLRFileStream;
import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.apache.log4j.Logger;

/**
 * Parser for the standard RME syntax
 * 
 */
public class RmeKnowledgebaseParser extends KnowledgebaseParser {

	public static final Logger LOG = Logger.getLogger(RmeKnowledgebaseParser.class);

	@Override
	public RmeKnowledgeBase parse(File rmeFile) throws IOException,
			ParsingException {
		// Reading the file can fail with IOException, which propagates unwrapped; only grammar and
		// tree-walking failures become ParsingException.
		LOG.debug("Parsing the RME knowledge base from file: " + rmeFile.getAbsolutePath());
		
		// Create an input character stream from the file
		ANTLRFileStream input = new ANTLRFileStream(rmeFile.getAbsolutePath());
		return parseRmeStream(input);
	}

	@Override
	public RmeKnowledgeBase parse(String rmeKbaseString)
			throws ParsingException {
		LOG.debug("Parsing the RME knowledge base string:" + "\n" + rmeKbaseString);
		
		// Create an input character stream from the string
		ANTLRStringStream input = new ANTLRStringStream(rmeKbaseString);
		return parseRmeStream(input);
	}
	
	/**
	 * Runs two passes over the same tokens: the parser builds an AST, then the walker turns that
	 * AST into the knowledge base. A RuntimeException in either pass, or a RecognitionException
	 * from either, is rethrown as ParsingException, so callers see one checked type.
	 */
	private static RmeKnowledgeBase parseRmeStream(CharStream input) throws ParsingException {
		// Create an RmeLexer that feeds from that stream
        RmeLexer lexer = new RmeLexer(input);
        // Create a stream of tokens fed by the lexer
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        // Create a parser that feeds off the token stream
        RmeParser parser = new RmeParser(tokens);
        // Parse a rmeInput: the entry point for our parser
        // returnValue holds the tree
        
		try {
			RmeParser.rmeInput_return returnValue = null;
			
			CommonTree t = null;
			try {
				// Returned parsed rme file is a tree
				returnValue = parser.rmeInput();
				LOG.trace("returnValue: "+returnValue );
				// If the parser yields no tree, the trace call below throws NullPointerException,
				// because its argument is built whatever the log level. The catch then turns that
				// into a ParsingException.
				t = (CommonTree) returnValue.getTree();
				LOG.trace("Tree: "+ t.toStringTree());
			}
			catch (RuntimeException ex) {
				LOG.error("Aborted the actual parsing of the file with errors:" + "\n      " + ex);
				throw new ParsingException("Error (in parser) while parsing the file: " + ex);
			} 		
			
	        try {	            
	            // Create a tree node stream from resulting tree
	        	CommonTreeNodeStream nodes = new CommonTreeNodeStream(t);
	        	// Links the node stream to the parser's tokens so the walker can map tree nodes
	        	// back to token text.
	        	nodes.setTokenStream(tokens);	        
	            // Create a tree Walker that walks the AST tree
	            RmeWalker rmeWalker = new RmeWalker(nodes);
	            // Walk and translate the expression
	            rmeWalker.rmeInput();
	            LOG.debug("File parsed successfully.");
	            // Finally, return the fully populated knowledge base.
	            return rmeWalker.getRmeKB();
			
			} catch (RuntimeException ex) {
				LOG.info("Aborted the parsing of the AST with errors:" + "\n      " + ex);
				throw new ParsingException("Error (in walker) while parsing the file: " + ex);
			} 
	            
		} catch (RecognitionException ex) {
			LOG.info("Aborted the parsing due to RecognitionException:" + "\n      " + ex);
			throw new ParsingException("Error (RecognitionException) while parsing the file: " + ex);
		}
	}
	
	public String getDescription() {
		return "Parser for RME files";
	}

	public String getId() {
		return "standardrme.parser";
	}

	public Class<?> getSupportedKnowledgeBaseClass() {
		return RmeKnowledgeBase.class;
	}

	/**
	 * The extension is given without a leading dot.
	 */
	public String getSupportedFileExtension() {
		return "rme";
	}
	
	public String getAcronymForIcons() {
		return "RME";
	}
	
	public Color getColorForIcons() {
		return Color.ORANGE;
	}
}
