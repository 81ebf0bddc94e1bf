// Stand-in for ToggleButtonLayout's onToggled listener (a Kotlin Function2) under the name the
// files import: invoked with the toggle (a toggles.ToggleItem) and its new selected state (Boolean).
package callbacks;

public interface ToggleCallback {
    Object invoke(Object toggle, Object selected);
}
