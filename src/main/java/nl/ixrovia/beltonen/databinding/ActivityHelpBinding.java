/*
 * Binds the five views of the activity_help layout to typed public fields below a ScrollView root,
 * so callers reach them without their own lookups. Both inflate methods end in bind, which can
 * also take a root that was inflated elsewhere. bind looks up each view by id in a fixed order and
 * builds the instance only once all five are found, so every field of a returned binding is
 * non-null.
 */
package nl.ixrovia.beltonen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nl.ixrovia.beltonen.R;

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView helpVersie;

    @NonNull
    public final TextView helpVersieKaart;

    @NonNull
    public final MaterialButton siteLink;

    @NonNull
    public final MaterialButton telefoonLink;

    @NonNull
    public final MaterialButton terugKnop;

    private ActivityHelpBinding(@NonNull ScrollView rootView, @NonNull TextView helpVersie,
            @NonNull TextView helpVersieKaart, @NonNull MaterialButton siteLink,
            @NonNull MaterialButton telefoonLink, @NonNull MaterialButton terugKnop) {
        this.rootView = rootView;
        this.helpVersie = helpVersie;
        this.helpVersieKaart = helpVersieKaart;
        this.siteLink = siteLink;
        this.telefoonLink = telefoonLink;
        this.terugKnop = terugKnop;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout root gets no layout params from a parent and is left
     * unattached.
     */
    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached and then added by hand, because LayoutInflater.inflate
     * with attach set to true returns the parent rather than the inflated root that bind needs.
     * When attachToParent is true, parent must be non-null or addView throws.
     */
    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the first missing
        // view. If both helpVersie and terugKnop are absent, the message names helpVersie.
        int id;
        missingId: {
            id = R.id.helpVersie;
            // The lookup result is cast to the declared type without a check, so a view of another
            // type under this id throws ClassCastException here instead of taking the missing-view
            // path.
            TextView helpVersie = ViewBindings.findChildViewById(rootView, id);
            if (helpVersie == null) {
                break missingId;
            }

            id = R.id.helpVersieKaart;
            TextView helpVersieKaart = ViewBindings.findChildViewById(rootView, id);
            if (helpVersieKaart == null) {
                break missingId;
            }

            id = R.id.siteLink;
            MaterialButton siteLink = ViewBindings.findChildViewById(rootView, id);
            if (siteLink == null) {
                break missingId;
            }

            id = R.id.telefoonLink;
            MaterialButton telefoonLink = ViewBindings.findChildViewById(rootView, id);
            if (telefoonLink == null) {
                break missingId;
            }

            id = R.id.terugKnop;
            MaterialButton terugKnop = ViewBindings.findChildViewById(rootView, id);
            if (terugKnop == null) {
                break missingId;
            }

            return new ActivityHelpBinding((ScrollView) rootView, helpVersie, helpVersieKaart,
                    siteLink, telefoonLink, terugKnop);
        }
        // getResourceName returns the full package:type/entry name that the exception message
        // reports.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
