/*
 * Binds the sixteen views of the activity_main layout to typed public fields below a ScrollView
 * root: six MaterialButtons, two Spinners, two FrameLayouts, four TextViews, an ImageButton and a
 * TextInputEditText. Both inflate methods end in bind, which can also take a root inflated
 * elsewhere. bind looks up each view by id in a fixed order and constructs the binding only after
 * every lookup succeeds, so no field of a returned instance is null. A single missing view aborts
 * the whole bind with an exception naming its resource, and no partial binding is returned.
 */
package nl.ixrovia.beltonen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import nl.ixrovia.beltonen.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Returned by getRoot; every public field is a view found somewhere beneath it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton bewaarKnop;

    @NonNull
    public final FrameLayout bibliotheekActies;

    @NonNull
    public final Spinner bibliotheekKies;

    @NonNull
    public final TextView leeg;

    @NonNull
    public final MaterialButton luisterKnop;

    @NonNull
    public final ImageButton menuKnop;

    @NonNull
    public final TextInputEditText naam;

    @NonNull
    public final MaterialButton opneemKnop;

    @NonNull
    public final MaterialButton persoonKnop;

    @NonNull
    public final TextView status;

    @NonNull
    public final FrameLayout telefoonActies;

    @NonNull
    public final Spinner telefoonKies;

    @NonNull
    public final MaterialButton telefoonKnop;

    @NonNull
    public final TextView telefoonLeeg;

    @NonNull
    public final TextView timer;

    @NonNull
    public final MaterialButton toevoegKnop;

    /**
     * Private, so instances only come from bind, which has already checked every argument for
     * null.
     */
    private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull MaterialButton bewaarKnop,
            @NonNull FrameLayout bibliotheekActies, @NonNull Spinner bibliotheekKies,
            @NonNull TextView leeg, @NonNull MaterialButton luisterKnop,
            @NonNull ImageButton menuKnop, @NonNull TextInputEditText naam,
            @NonNull MaterialButton opneemKnop, @NonNull MaterialButton persoonKnop,
            @NonNull TextView status, @NonNull FrameLayout telefoonActies,
            @NonNull Spinner telefoonKies, @NonNull MaterialButton telefoonKnop,
            @NonNull TextView telefoonLeeg, @NonNull TextView timer,
            @NonNull MaterialButton toevoegKnop) {
        this.rootView = rootView;
        this.bewaarKnop = bewaarKnop;
        this.bibliotheekActies = bibliotheekActies;
        this.bibliotheekKies = bibliotheekKies;
        this.leeg = leeg;
        this.luisterKnop = luisterKnop;
        this.menuKnop = menuKnop;
        this.naam = naam;
        this.opneemKnop = opneemKnop;
        this.persoonKnop = persoonKnop;
        this.status = status;
        this.telefoonActies = telefoonActies;
        this.telefoonKies = telefoonKies;
        this.telefoonKnop = telefoonKnop;
        this.telefoonLeeg = telefoonLeeg;
        this.timer = timer;
        this.toevoegKnop = toevoegKnop;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's own layout attributes are not turned into layout
     * params and nothing is attached.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent to inflate still lets the root get layout params that match it, while the
     * false flag makes inflate return the root itself. addView is then done separately, so
     * attachToParent set to true with a null parent throws.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the id of
        // that first absent view, and later views are not checked.
        int id;
        // The labeled block gives all sixteen failed lookups one shared error path; the only way
        // out of the block other than the final return is a break.
        missingId: {
            id = R.id.bewaarKnop;
            // findChildViewById searches below rootView and its result is cast to the declared
            // type without a check, so a view of the wrong type under this id throws
            // ClassCastException rather than breaking out.
            MaterialButton bewaarKnop = ViewBindings.findChildViewById(rootView, id);
            if (bewaarKnop == null) {
                break missingId;
            }

            id = R.id.bibliotheekActies;
            FrameLayout bibliotheekActies = ViewBindings.findChildViewById(rootView, id);
            if (bibliotheekActies == null) {
                break missingId;
            }

            id = R.id.bibliotheekKies;
            Spinner bibliotheekKies = ViewBindings.findChildViewById(rootView, id);
            if (bibliotheekKies == null) {
                break missingId;
            }

            id = R.id.leeg;
            TextView leeg = ViewBindings.findChildViewById(rootView, id);
            if (leeg == null) {
                break missingId;
            }

            id = R.id.luisterKnop;
            MaterialButton luisterKnop = ViewBindings.findChildViewById(rootView, id);
            if (luisterKnop == null) {
                break missingId;
            }

            id = R.id.menuKnop;
            ImageButton menuKnop = ViewBindings.findChildViewById(rootView, id);
            if (menuKnop == null) {
                break missingId;
            }

            id = R.id.naam;
            TextInputEditText naam = ViewBindings.findChildViewById(rootView, id);
            if (naam == null) {
                break missingId;
            }

            id = R.id.opneemKnop;
            MaterialButton opneemKnop = ViewBindings.findChildViewById(rootView, id);
            if (opneemKnop == null) {
                break missingId;
            }

            id = R.id.persoonKnop;
            MaterialButton persoonKnop = ViewBindings.findChildViewById(rootView, id);
            if (persoonKnop == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.telefoonActies;
            FrameLayout telefoonActies = ViewBindings.findChildViewById(rootView, id);
            if (telefoonActies == null) {
                break missingId;
            }

            id = R.id.telefoonKies;
            Spinner telefoonKies = ViewBindings.findChildViewById(rootView, id);
            if (telefoonKies == null) {
                break missingId;
            }

            id = R.id.telefoonKnop;
            MaterialButton telefoonKnop = ViewBindings.findChildViewById(rootView, id);
            if (telefoonKnop == null) {
                break missingId;
            }

            id = R.id.telefoonLeeg;
            TextView telefoonLeeg = ViewBindings.findChildViewById(rootView, id);
            if (telefoonLeeg == null) {
                break missingId;
            }

            id = R.id.timer;
            TextView timer = ViewBindings.findChildViewById(rootView, id);
            if (timer == null) {
                break missingId;
            }

            id = R.id.toevoegKnop;
            MaterialButton toevoegKnop = ViewBindings.findChildViewById(rootView, id);
            if (toevoegKnop == null) {
                break missingId;
            }

            // The cast needs the layout root to be a ScrollView; any other root type throws
            // ClassCastException even when every child was found.
            return new ActivityMainBinding((ScrollView) rootView, bewaarKnop, bibliotheekActies,
                    bibliotheekKies, leeg, luisterKnop, menuKnop, naam, opneemKnop, persoonKnop,
                    status, telefoonActies, telefoonKies, telefoonKnop, telefoonLeeg, timer,
                    toevoegKnop);
        }
        // Builds the message from the resource name of the id left over from the failed lookup.
        // For example, a missing timer view is reported by its full package:id/timer name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
