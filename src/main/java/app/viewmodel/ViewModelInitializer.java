package app.viewmodel;

import androidx.lifecycle.j0_2;

import function.InitializerBlock;

public final class ViewModelInitializer {

    public final Class viewModelClass;
    public final InitializerBlock initializer;

    /**
     * Only viewModelClass varies; the initializer block is always j0_2.b, whatever class is
     * passed.
     */
    public ViewModelInitializer(Class viewModelClass) {
        j0_2 initializer = j0_2.b;
        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }
}
