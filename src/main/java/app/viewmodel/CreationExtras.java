package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

// Stands for lifecycle's CreationExtras (2.5+, absent from the 2.3.1 on the class path): the extras
// map a factory reads while building a view model.
public abstract class CreationExtras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
