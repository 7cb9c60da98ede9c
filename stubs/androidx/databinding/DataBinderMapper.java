// Stand-in for the data-binding runtime's mapper base (androidx.databinding.DataBinderMapper);
// only the dependency list the app's generated mapper overrides.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
