package edu.cs.ai.kreator.exceptions;

/**
 * Thrown where something would have to be added to a language that may not be written.
 */
public class WriteProtectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message What went wrong.
     */
    public WriteProtectionException(String message) {
        super(message);
    }
}
