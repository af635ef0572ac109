package eltabex;

import javax.swing.JFrame;

import eltabex.unitsystem.SIUS;
import eltabex.unitsystem.UnitSystem;

import thunderheadeng.gui.Application;

/**
 * The application: one open model and the main window.
 */
public class EltaBex extends Application {
    private final UnitSystem d_units = SIUS.getInstance();
    private PyroMod d_model = new PyroMod();
    private JFrame d_frame;

    public static EltaBex getApp() {
        return (EltaBex) Application.getApp();
    }

    public PyroMod getMediator() {
        return d_model;
    }

    public UnitSystem getUnitSystem() {
        return d_units;
    }

    @Override
    public JFrame getMainFrame() {
        return d_frame;
    }
}
