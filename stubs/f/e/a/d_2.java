// Stands in for XXPermissions' result callback (f.e.a.d_2).
package f.e.a;

import java.util.List;

public interface d_2 {

    // The permissions granted, and whether that is all that were asked for.
    void a(List<String> granted, boolean all);

    // The permissions denied, and whether any of them may no longer be asked for.
    void b(List<String> denied, boolean never);
}
