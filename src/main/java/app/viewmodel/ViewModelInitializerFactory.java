/*
 * A ViewModelProvider.Factory that builds view models only through the CreationExtras overload. It
 * matches the requested class against its initializers and invokes the matched function with the
 * extras.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

public final class ViewModelInitializerFactory implements ViewModelProvider.Factory {

    public final ViewModelInitializer[] initializers;

    public ViewModelInitializerFactory(ViewModelInitializer... initializers) {
        Objects.requireNonNull(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // The extras-free overload always throws, so callers must use create(Class,
        // CreationExtras).
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ViewModel viewModel = null;
        // The loop does not stop at a match, so the last initializer for the class decides. For
        // example, with two initializers for the same class where the second returns a
        // non-ViewModel, viewModel ends as null and the exception below is thrown.
        for (ViewModelInitializer initializer : initializers){
            if (Objects.equals(initializer.viewModelClass, modelClass)) {
                Object apply = initializer.initializer.invoke(extras);
                viewModel = apply instanceof ViewModel? (ViewModel)apply: null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Also reached when the matching initializer returns something that is not a ViewModel.
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
