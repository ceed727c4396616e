package edu.cs.ai.kreator.models;

import edu.cs.ai.kreator.exceptions.ParsingException;

import java.io.File;
import java.io.IOException;

/**
 * A parser that reads a knowledge base from a file or from a string. Each concrete parser returns
 * the knowledge base type of its own format.
 */
public abstract class KnowledgebaseParser {

    /**
     * Parse the knowledge base held in the given file.
     * 
     * @param file - The file to read.
     * @return The knowledge base read from the file.
     * @throws IOException if the file cannot be read.
     * @throws ParsingException if the content is not a valid knowledge base.
     */
    public abstract Object parse(File file) throws IOException, ParsingException;

    /**
     * Parse the knowledge base held in the given string.
     * 
     * @param kbString - The knowledge base as text.
     * @return The knowledge base read from the string.
     * @throws ParsingException if the string is not a valid knowledge base.
     */
    public abstract Object parse(String kbString) throws ParsingException;

}
