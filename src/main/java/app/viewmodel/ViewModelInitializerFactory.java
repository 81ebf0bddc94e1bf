package app.viewmodel;

import androidx.lifecycle.p0_2;
import androidx.lifecycle.r0_2;

import checks.PasswordHasher;

/**
 * Builds a view model only through the extras-taking path, using the initializer registered for
 * the requested class.
 */
public final class ViewModelInitializerFactory implements r0_2 {

    public final ViewModelInitializer[] initializers;

    public ViewModelInitializerFactory(ViewModelInitializer... initializers) {
        PasswordHasher.checkNotNull(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public final p0_2 a(Class modelClass) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public final p0_2 b(Class modelClass, InitialCreationExtras extras) {
        p0_2 viewModel = null;
        // The loop does not stop at a match, so when several initializers share a class the last
        // one decides the result.
        for (ViewModelInitializer initializer : initializers){
            if (PasswordHasher.areEqual(initializer.viewModelClass, modelClass)) {
                Object apply = initializer.initializer.invoke(extras);
                viewModel = apply instanceof p0_2? (p0_2)apply: null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Also reached when the matching initializer returns something that is not a p0_2.
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
