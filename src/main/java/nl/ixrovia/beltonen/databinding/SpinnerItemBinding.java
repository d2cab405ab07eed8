/*
 * Wraps the spinner_item layout, whose root is a single TextView, so the binding holds only that
 * view and does no child lookups. inflate parses the layout unattached and passes the root to
 * bind, which casts it to TextView and throws ClassCastException for any other root type.
 */
package nl.ixrovia.beltonen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import nl.ixrovia.beltonen.R;

public final class SpinnerItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private SpinnerItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflated root is added to parent only after inflation, so parent must be non-null
     * whenever attachToParent is true.
     */
    @NonNull
    public static SpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpinnerItemBinding bind(@NonNull View rootView) {
        // A null root would pass the cast unnoticed, so this explicit check throws a
        // NullPointerException with the message rootView, and getRoot never returns null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SpinnerItemBinding((TextView) rootView);
    }
}
