package app.viewmodel;

import checks.PasswordHasher;

public final class InitialCreationExtras extends CreationExtras {

    /**
     * Starts with a copy of every entry in initialExtras.
     */
    public InitialCreationExtras(CreationExtras initialExtras) {
        super();
        PasswordHasher.checkNotNull(initialExtras, "initialExtras");
        map.putAll(initialExtras.map);
    }

}
