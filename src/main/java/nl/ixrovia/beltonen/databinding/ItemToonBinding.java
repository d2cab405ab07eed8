/*
 * Binds the eleven views of the item_toon layout to typed public fields below a LinearLayout root:
 * seven MaterialButtons, two TextViews, a Spinner and a nested LinearLayout. Callers get an
 * instance from inflate, which parses the layout and hands its root to bind, or from bind with a
 * root they already hold. bind checks the eleven ids one by one in a fixed order and only
 * constructs the binding after all are present, so every field of a returned instance is non-null.
 * The first absent view ends the bind with a NullPointerException naming that view's resource.
 */
package nl.ixrovia.beltonen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nl.ixrovia.beltonen.R;

public final class ItemToonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Spinner persoonKies;

    @NonNull
    public final MaterialButton persoonLos;

    /**
     * Found by lookup below the root, so this is a LinearLayout nested inside the row and not the
     * root LinearLayout returned by getRoot.
     */
    @NonNull
    public final LinearLayout persoonRij;

    @NonNull
    public final MaterialButton toonAlarm;

    @NonNull
    public final MaterialButton toonLuister;

    @NonNull
    public final MaterialButton toonMelding;

    @NonNull
    public final TextView toonMeta;

    @NonNull
    public final TextView toonNaam;

    @NonNull
    public final MaterialButton toonOproep;

    @NonNull
    public final MaterialButton toonPersoon;

    @NonNull
    public final MaterialButton toonWis;

    private ItemToonBinding(@NonNull LinearLayout rootView, @NonNull Spinner persoonKies,
            @NonNull MaterialButton persoonLos, @NonNull LinearLayout persoonRij,
            @NonNull MaterialButton toonAlarm, @NonNull MaterialButton toonLuister,
            @NonNull MaterialButton toonMelding, @NonNull TextView toonMeta,
            @NonNull TextView toonNaam, @NonNull MaterialButton toonOproep,
            @NonNull MaterialButton toonPersoon, @NonNull MaterialButton toonWis) {
        this.rootView = rootView;
        this.persoonKies = persoonKies;
        this.persoonLos = persoonLos;
        this.persoonRij = persoonRij;
        this.toonAlarm = toonAlarm;
        this.toonLuister = toonLuister;
        this.toonMelding = toonMelding;
        this.toonMeta = toonMeta;
        this.toonNaam = toonNaam;
        this.toonOproep = toonOproep;
        this.toonPersoon = toonPersoon;
        this.toonWis = toonWis;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes are not applied as layout params
     * and the view stays unattached.
     */
    @NonNull
    public static ItemToonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is always inflated unattached so that inflate returns the root itself and not the
     * parent, and it is added by hand only when asked. With attachToParent true, parent must not
     * be null, because addView is called on it.
     */
    @NonNull
    public static ItemToonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_toon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemToonBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a break leaves it naming the first view not
        // found. With toonMeta and toonWis both absent, only toonMeta is reported.
        int id;
        missingId: {
            id = R.id.persoonKies;
            // The lookup result is cast to the declared type without a check, so a view of another
            // type with this id throws ClassCastException instead of taking the break.
            Spinner persoonKies = ViewBindings.findChildViewById(rootView, id);
            if (persoonKies == null) {
                break missingId;
            }

            id = R.id.persoonLos;
            MaterialButton persoonLos = ViewBindings.findChildViewById(rootView, id);
            if (persoonLos == null) {
                break missingId;
            }

            id = R.id.persoonRij;
            LinearLayout persoonRij = ViewBindings.findChildViewById(rootView, id);
            if (persoonRij == null) {
                break missingId;
            }

            id = R.id.toonAlarm;
            MaterialButton toonAlarm = ViewBindings.findChildViewById(rootView, id);
            if (toonAlarm == null) {
                break missingId;
            }

            id = R.id.toonLuister;
            MaterialButton toonLuister = ViewBindings.findChildViewById(rootView, id);
            if (toonLuister == null) {
                break missingId;
            }

            id = R.id.toonMelding;
            MaterialButton toonMelding = ViewBindings.findChildViewById(rootView, id);
            if (toonMelding == null) {
                break missingId;
            }

            id = R.id.toonMeta;
            TextView toonMeta = ViewBindings.findChildViewById(rootView, id);
            if (toonMeta == null) {
                break missingId;
            }

            id = R.id.toonNaam;
            TextView toonNaam = ViewBindings.findChildViewById(rootView, id);
            if (toonNaam == null) {
                break missingId;
            }

            id = R.id.toonOproep;
            MaterialButton toonOproep = ViewBindings.findChildViewById(rootView, id);
            if (toonOproep == null) {
                break missingId;
            }

            id = R.id.toonPersoon;
            MaterialButton toonPersoon = ViewBindings.findChildViewById(rootView, id);
            if (toonPersoon == null) {
                break missingId;
            }

            id = R.id.toonWis;
            MaterialButton toonWis = ViewBindings.findChildViewById(rootView, id);
            if (toonWis == null) {
                break missingId;
            }

            // Casting rootView requires the layout root to be a LinearLayout, or this throws
            // ClassCastException after all the lookups have succeeded.
            return new ItemToonBinding((LinearLayout) rootView, persoonKies, persoonLos,
                    persoonRij, toonAlarm, toonLuister, toonMelding, toonMeta, toonNaam,
                    toonOproep, toonPersoon, toonWis);
        }
        // Reports the absent view by its full resource name, which getResourceName builds from the
        // id left over from the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
