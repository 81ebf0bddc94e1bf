// Stand-in for ToggleButtonLayout's Toggle under the name the files import: one toggle of a
// com.savvyapps.togglebuttonlayout.ToggleButtonLayout, by the id of its view.
package toggles;

public class ToggleItem {
    public final int id;
    public boolean selected;

    public ToggleItem(int id) {
        this.id = id;
    }
}
