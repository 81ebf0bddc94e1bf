package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

// Stands for lifecycle's SavedStateHandlesVM initializer (2.5+, absent from 2.3.1): b builds the view
// model that keeps the SavedStateHandles by key, whatever extras it is given.
public final class j0_2 implements Function1<Object, Object> {
    public static final j0_2 b = new j0_2();

    @Override
    public Object invoke(Object extras) {
        return new HandlesViewModel();
    }

    public static final class HandlesViewModel extends ViewModel {
        public final Map<String, SavedStateHandle> handles = new LinkedHashMap<>();
    }
}
