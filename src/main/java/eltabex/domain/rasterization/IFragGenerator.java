package eltabex.domain.rasterization;

/**
 * Splits one object into FDS blocks.
 */
public interface IFragGenerator {
}
