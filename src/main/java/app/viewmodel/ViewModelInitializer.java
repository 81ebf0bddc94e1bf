/*
 * Pairs a view model class with the function ViewModelInitializerFactory invokes; that function is
 * j0_2.b whatever class is given.
 */
package app.viewmodel;

import androidx.lifecycle.j0_2;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {

    public final Class viewModelClass;
    public final Function1 initializer;

    public ViewModelInitializer(Class viewModelClass) {
        j0_2 initializer = j0_2.b;
        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }
}
