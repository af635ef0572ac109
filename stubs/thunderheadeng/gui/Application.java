// Replacement of the maker's framework type: the running application.
package thunderheadeng.gui;

import javax.swing.JFrame;

public abstract class Application {
    private static Application s_app;

    protected Application() {
        s_app = this;
    }

    public static Application getApp() {
        return s_app;
    }

    public abstract JFrame getMainFrame();
}
