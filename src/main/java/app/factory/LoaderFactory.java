package app.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.loader.LoaderViewModel;

// Stands for androidx.loader's LoaderViewModel factory (not public): kind 1 builds the
// LoaderViewModel that keeps a LoaderManagerImpl's loader list.
public final class LoaderFactory implements ViewModelProvider.Factory {
    public final int kind;

    public LoaderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown factory kind " + kind);
        }
        return modelClass.cast(new LoaderViewModel());
    }
}
