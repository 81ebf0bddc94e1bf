package app.loader;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.t_2;

public abstract class LoaderManagerFactory {
    /**
     * The owner must also implement ViewModelStoreOwner, or this cast throws ClassCastException.
     */
    public static LoaderManagerImpl create(t_2 lifecycleOwner) {
        return new LoaderManagerImpl(lifecycleOwner, ((ViewModelStoreOwner) lifecycleOwner).getViewModelStore());
    }
}
