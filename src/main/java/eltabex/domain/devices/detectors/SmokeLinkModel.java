/*
 * Stores a smoke detector's settings: the obscuration at which it activates (3.24 %/m unless
 * changed), the smoke species, a free-text note and the model of how smoke enters the chamber,
 * Heskestad with 1.8 m unless changed. Each setter stores the value and then calls changedEvt, so
 * the domain hears of it at once or, while updates are paused, when they resume. Both entry models
 * are Serializable ISpec classes with public final fields, so changing a coefficient means passing
 * a new instance to setSpec.
 */
package eltabex.domain.devices.detectors;

import java.io.Serializable;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;

import eltabex.domain.ExSpec;
import eltabex.domain.geom.AFDSObject;

import thunderheadeng.units.UnitDouble;

/**
 * A smoke detector model (FDS's PROP with QUANTITY='CHAMBER OBSCURATION').
 */
public class SmokeLinkModel extends AFDSObject {
    static final long serialVersionUID = 1L;

    /** How smoke enters the detector's chamber. */
    public interface ISpec extends Serializable {
    }

    /** Heskestad's model: one characteristic length. */
    public static class Heskestad implements ISpec {
        static final long serialVersionUID = 1L;

        public final UnitDouble d_length;

        /** FDS's default characteristic length, 1.8 m. */
        public Heskestad() {
            this(new UnitDouble(1.8, SI.METER));
        }

        public Heskestad(UnitDouble length) {
            d_length = length;
        }
    }

    /** Cleary's model: the chamber and entry coefficients. */
    public static class Cleary implements ISpec {
        static final long serialVersionUID = 1L;

        public final double d_cAlpha;
        public final double d_cBeta;
        public final double d_eAlpha;
        public final double d_eBeta;

        /** FDS's defaults: ALPHA_C 1.0, BETA_C -0.8, ALPHA_E 1.8, BETA_E -1.0. */
        public Cleary() {
            this(1.0, -0.8, 1.8, -1.0);
        }

        public Cleary(double cAlpha, double cBeta, double eAlpha, double eBeta) {
            d_cAlpha = cAlpha;
            d_cBeta = cBeta;
            d_eAlpha = eAlpha;
            d_eBeta = eBeta;
        }
    }

    /**
     * Empty until setFYI stores another value.
     */
    private String d_fyi = "";
    private UnitDouble d_obscuration = new UnitDouble(3.24, NonSI.PERCENT_PER_METER);
    private ExSpec d_smokeSpecies;
    /**
     * These fields are neither static nor transient, so takeDepSnapshot reads them by reflection;
     * deps.add keeps only the values that are model objects.
     */
    private ISpec d_spec = new Heskestad();

    public SmokeLinkModel(String name) {
        super(name);
    }

    public String getFYI() {
        return d_fyi;
    }

    public void setFYI(String fyi) {
        d_fyi = fyi;
        changedEvt();
    }

    public UnitDouble getActivationObscuration() {
        return d_obscuration;
    }

    public void setActivationObscuration(UnitDouble obscuration) {
        d_obscuration = obscuration;
        changedEvt();
    }

    /** The species whose concentration is the smoke; null for FDS's default. */
    public ExSpec getSmokeSpecies() {
        return d_smokeSpecies;
    }

    public void setSmokeSpecies(ExSpec species) {
        d_smokeSpecies = species;
        changedEvt();
    }

    public ISpec getSpec() {
        return d_spec;
    }

    /**
     * The old spec object is replaced as a whole, not modified, so switching between Heskestad and
     * Cleary is one call.
     */
    public void setSpec(ISpec spec) {
        d_spec = spec;
        changedEvt();
    }
}
