package eltabex.domain.rasterization;

/**
 * Settings for splitting objects into FDS blocks.
 */
public class RasterizationOptions {
}
