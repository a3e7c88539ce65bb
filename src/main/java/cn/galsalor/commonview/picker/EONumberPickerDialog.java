/*
 * Shows a MaterialDialog wrapping a number picker over a list of strings and reports the chosen
 * index to the host. The Builder stores the tag, the preset index, and either a string-array
 * resource id or an explicit item array, then puts itself into the fragment arguments. show,
 * onAttach and onCreateDialog read it back through getBuilder. The confirm button passes the
 * picker's value, an index into the displayed strings, to the host's OnNumberSetListener.
 */
package cn.galsalor.commonview.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.galsalor.commonview.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Number picker dialog, created through {@link Builder}.
 */
public class EONumberPickerDialog extends DialogFragment {
    /**
     * Serializable so it can live in the fragment arguments. The transient context is null in a
     * restored copy and is used only by show().
     */
    public static final class Builder implements Serializable {
        private static final String DEFAULT_TAG = "eo_number_picker_dialog";

        private String tag;
        private Integer value;
        /**
         * 0 means no resource, and onCreateDialog then falls back to items.
         */
        private int arrayId;
        private String[] items;
        public final transient FragmentActivity context;

        /**
         * Constructs a new builder.
         * @param context the activity that shows the dialog
         */
        public <ActivityType extends FragmentActivity> Builder(ActivityType context) {
            this.value = 0;
            this.arrayId = 0;
            this.context = context;
        }

        /**
         * Builds the EONumberPickerDialog.
         * @return a complete EONumberPickerDialog
         */
        public EONumberPickerDialog build() {
            EONumberPickerDialog dialog = new EONumberPickerDialog();
            Bundle args = new Bundle();
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Set arrayId for preset
         * @param arrayId the array to display in NumberPicker widget
         */
        public Builder setArrayId(Integer arrayId) {
            // Null or 0 falls back to the months array resource. Any id set here that is above 0
            // takes precedence over items in onCreateDialog.
            this.arrayId = arrayId == null || arrayId == 0 ? R.array.months : arrayId;
            return this;
        }

        /**
         * Set items for preset
         * @param items the items to display in NumberPicker widget
         */
        public Builder setItems(String[] items) {
            // Null becomes an empty array rather than staying null.
            this.items = items == null ? new String[0] : items;
            return this;
        }

        /**
         * Set custom tag for number picker
         * @param tag set a custom tag
         */
        public Builder setTag(String tag) {
            this.tag = tag != null ? tag : DEFAULT_TAG;
            return this;
        }

        /**
         * Set value
         * @param value picker preset value
         */
        public Builder setValue(Integer value) {
            // Null maps to index 0; the 0 branch returns the same 0 it received.
            this.value = value == null || value == 0 ? 0 : value;
            return this;
        }

        /**
         * Build EONumberPickerDialog and show immediately
         */
        public EONumberPickerDialog show() {
            EONumberPickerDialog dialog = this.build();
            dialog.show(context);
            return dialog;
        }
    }

    /**
     * Show the dialog
     * @param activity for setup a fragment manager
     */
    public void show(FragmentActivity activity) {
        // Needs the builder arguments. The tag is null unless setTag was called.
        final String tag = this.getBuilder().tag;

        Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Any fragment already under this tag is dismissed and removed first, so the new dialog
        // takes its place. The cast expects it to be a DialogFragment.
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(frag);
            transaction.commit();
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        this.show(fm, tag);
    }

    private OnNumberSetListener onNumberSetListener;

    private Builder getBuilder() {
        if (getArguments() != null && getArguments().containsKey("builder")) {
            return (Builder) getArguments().getSerializable("builder");
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The activity is checked first, then the parent fragment. If neither implements
        // OnNumberSetListener, attachment throws.
        if (getActivity() instanceof OnNumberSetListener) {
            onNumberSetListener = (OnNumberSetListener) getActivity();
        } else if (getParentFragment() instanceof OnNumberSetListener) {
            onNumberSetListener = (OnNumberSetListener) getParentFragment();
        } else {
            throw new IllegalStateException(
                    "EONumberPickerDialog needs to be shown from an Activity/Fragment "
                            + "implementing  OnNumberSetListener.");
        }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getBuilder() == null)
            throw new IllegalStateException("You must create a EONumberPickerDialog using the Builder.");
        View root = View.inflate(getContext(), R.layout.layout_eo_number_dialog, null);
        String[] NUMBERS;
        // A resource id above 0 wins over items. For example, a builder given both setArrayId and
        // setItems shows the resource strings.
        if(getBuilder().arrayId > 0){
            NUMBERS = getResources().getStringArray(getBuilder().arrayId);
        }else{
            NUMBERS = getBuilder().items;
        }

        // Reached when neither setArrayId nor setItems was called, since arrayId defaults to 0 and
        // items to null.
        if(NUMBERS == null){
            throw new IllegalStateException("You must add arrays");
        }
        final CustomNumberPicker numberPicker = root.findViewById(R.id.eo_number_picker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The displayed strings map one-to-one onto indexes 0..length-1, so a 12-entry array gives
        // a max value of 11.
        numberPicker.setDisplayedValues(NUMBERS);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(NUMBERS.length - 1);
        // Set after the range, because setMinValue and setMaxValue recompute the wrap flag from
        // the range size.
        numberPicker.setWrapSelectorWheel(false);
        // The preset is an index. With wrapping off, NumberPicker clamps a value outside
        // 0..length-1 to the nearest end.
        numberPicker.setValue(getBuilder().value);
        MaterialDialog mDialog = new MaterialDialog(getContext(), ModalDialog.INSTANCE);
        // Reports getValue(), the index of the chosen string, not the string itself: picking the
        // third entry reports 2.
        mDialog.positiveButton(R.string.confirm, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog dialogAction) {
                if(onNumberSetListener != null)
                    onNumberSetListener.onNumberSet(numberPicker, numberPicker.getValue());
                return Unit.INSTANCE;
            }
        });
        // Cancel has no callback, so the listener hears nothing.
        mDialog.negativeButton(R.string.cancel, null, null);
        // The picker itself, not the inflated root, becomes the custom view.
        DialogCustomViewExtKt.customView(mDialog, null, numberPicker, false, false, false, false);
        return mDialog;
    }

    /**
     * value is the 0-based position in the displayed array. view is the picker, so
     * getDisplayedValues on it can recover the label.
     */
    public interface OnNumberSetListener {
        void onNumberSet(NumberPicker view, int value);
    }
}
