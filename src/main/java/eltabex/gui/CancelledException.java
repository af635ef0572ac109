package eltabex.gui;

/**
 * Thrown when the user cancels an operation part way.
 */
public class CancelledException extends Exception {
    private static final long serialVersionUID = 1L;
}
