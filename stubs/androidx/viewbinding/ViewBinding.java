// Stand-in for androidx.databinding:viewbinding, which no registry reachable here serves: the type that the
// view-binding classes in databinding/ implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
