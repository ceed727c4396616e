package edu.cs.ai.kreator.exceptions;

/**
 * Thrown where a language expression, such as a clause, uses something that its language does not hold.
 */
public class InvalidLanguageExpressionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong.
     */
    public InvalidLanguageExpressionException(String message) {
        super(message);
    }
}
