package edu.cs.ai.kreator.exceptions;

/**
 * Thrown where a knowledge base could not be parsed.
 */
public class ParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong.
     */
    public ParsingException(String message) {
        super(message);
    }
}
