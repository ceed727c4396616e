package edu.cs.ai.kreator.logic;

/**
 * An expression that can be written in the SPIRIT grammar.
 */
public interface SpiritGrammarConform {

    /**
     * @return This expression in the SPIRIT grammar.
     */
    String toSPIRITgrammar();
}
