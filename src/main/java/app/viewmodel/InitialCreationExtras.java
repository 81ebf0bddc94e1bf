/*
 * Builds a CreationExtras whose map starts with every entry of another CreationExtras, rejecting a
 * null source.
 */
package app.viewmodel;

import java.util.Objects;

public final class InitialCreationExtras extends CreationExtras {

    public InitialCreationExtras(CreationExtras initialExtras) {
        super();
        Objects.requireNonNull(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }

}
