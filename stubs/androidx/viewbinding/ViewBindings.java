/*
 * Stand-in for androidx.viewbinding (not served by the registry): finds a view below a root by id,
 * as the generated binding classes call it.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    private ViewBindings() {}

    /** The first view with this id among the root's descendants, depth first; null when none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup groep = (ViewGroup) rootView;
        for (int i = 0; i < groep.getChildCount(); i++) {
            View kind = groep.getChildAt(i);
            if (kind.getId() == id) return (T) kind;
            T gevonden = findChildViewById(kind, id);
            if (gevonden != null) return gevonden;
        }
        return null;
    }
}
