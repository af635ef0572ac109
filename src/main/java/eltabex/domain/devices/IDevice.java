package eltabex.domain.devices;

/**
 * A device placed in the model: a detector, a measurer or a device that is driven.
 */
public interface IDevice {
}
