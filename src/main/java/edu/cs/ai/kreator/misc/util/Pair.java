package edu.cs.ai.kreator.misc.util;

/**
 * An immutable pair of two objects.
 * 
 * @param <A> The type of the first object.
 * @param <B> The type of the second object.
 */
public class Pair<A, B> {

    private final A first;
    private final B second;

    /**
     * @param first The first object.
     * @param second The second object.
     */
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /** @return the first object */
    public A getFirst() {
        return first;
    }

    /** @return the second object */
    public B getSecond() {
        return second;
    }
}
