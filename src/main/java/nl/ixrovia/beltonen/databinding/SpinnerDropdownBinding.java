/*
 * Wraps the spinner_dropdown layout, whose root is itself a TextView, so the binding holds that
 * one view and looks up no children. inflate parses the layout and passes its root to bind, which
 * casts it; a root of any other type throws ClassCastException.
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

public final class SpinnerDropdownBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private SpinnerDropdownBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, since the view is added to it by hand
     * after an unattached inflate.
     */
    @NonNull
    public static SpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.spinner_dropdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpinnerDropdownBinding bind(@NonNull View rootView) {
        // Casting null would succeed, so this check is what turns a null root into a
        // NullPointerException with the message rootView, which keeps getRoot non-null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SpinnerDropdownBinding((TextView) rootView);
    }
}
