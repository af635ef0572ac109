package eltabex;

/**
 * The open model: everything a simulation file holds.
 */
public class PyroMod {
}
