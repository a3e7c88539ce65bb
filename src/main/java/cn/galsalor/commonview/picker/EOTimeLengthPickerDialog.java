/*
 * Shows a modal dialog where the user picks a length of time as an hour from 0 to 23 and a minute
 * step, then reports the choice to the host. Builder collects the starting hour, minute and tag,
 * and build() stores the Builder itself as a Serializable argument. getBuilder() reads those
 * values back in show() and onCreateDialog(). onAttach() picks the host activity or parent
 * fragment as the listener, and the confirm button of the MaterialDialog passes the two picker
 * values to it.
 */
package cn.galsalor.commonview.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EOTimeLengthPickerDialog extends DialogFragment {

    /**
     * Set in onAttach(), so it is non-null by the time the confirm button can run.
     */
    private OnTimeLengthSetListener onTimeLengthSetListener;

    /**
     * Needs arguments set by Builder.build(), or getBuilder() returns null and reading the tag
     * throws. An earlier fragment returned for the same tag is dismissed before this one is shown;
     * that fragment must be a DialogFragment or the cast throws.
     */
    public void show(FragmentActivity activity) {
        final String tag = getBuilder().tag;
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        // The fragment is added under the Builder's tag, so the next show() with the same tag
        // finds this dialog and replaces it.
        EOTimeLengthPickerDialog.this.show(activity.getSupportFragmentManager(), tag);

    }
    private Builder getBuilder() {
        // Only build() adds the "builder" key, so a fragment made with the plain constructor gets
        // null here.
        if(this.getArguments() != null && this.getArguments().containsKey("builder")) {
            return (Builder)this.getArguments().getSerializable("builder");
        }
        return null;
    }
   @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        OnTimeLengthSetListener onTimeLengthSetListener;
        // The activity is checked before the parent fragment, so when both implement the listener
        // the activity receives the result.
        boolean hasListener = getActivity() instanceof OnTimeLengthSetListener;
        if (hasListener) {
            onTimeLengthSetListener = ((OnTimeLengthSetListener) getActivity());
        } else if (getParentFragment() instanceof OnTimeLengthSetListener) {
            onTimeLengthSetListener = (OnTimeLengthSetListener) getParentFragment();
        } else {
            // Thrown while the fragment attaches, so a host without the listener fails when the
            // dialog is added, not when the user confirms.
            throw new IllegalStateException("EOTimeLengthPickerDialog needs to be shown from an Activity/Fragment implementing  OnTimeLengthSetListener .");
        }
        this.onTimeLengthSetListener = onTimeLengthSetListener;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(this.getArguments() == null || !this.getArguments().containsKey("builder")) {
            throw new IllegalStateException("EOTimeLengthPickerDialog  should be created using its Builder interface.");
        }
        final View view = View.inflate(getContext(), R.layout.layout_eo_time_length, null);
        final CustomNumberPicker hourPicker = view.findViewById(R.id.hour_number_picker);
        final CustomNumberPicker minutePicker = view.findViewById(R.id.minute_number_picker);

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(getBuilder().hour);
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With wrapping off, the wheel stops at 0 and 23 instead of rolling over.
        hourPicker.setWrapSelectorWheel(false);


        // The minute picker works in 5-minute steps; its value is the step index.
        minutePicker.setMinValue(0);
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setMaxValue(11);
        List<String> ls=new ArrayList<>();
        // i takes 0, 5, ..., 55, giving twelve labels from "00" to "55", one for each index 0 to
        // 11 allowed by the max value above; the label count has to match that range.
        for (int i = 0; i <60; i=i+5) {
            String minuteString = String.format("%02d", i);
            ls.add(minuteString);
        }
        // Integer division rounds down to a step: a starting minute of 37 gives index 7, which is
        // shown as "35".
        minutePicker.setValue(getBuilder().minute/5);
        minutePicker.setDisplayedValues(ls.toArray(new String[0]));




        MaterialDialog dialog = new MaterialDialog(getContext(), ModalDialog.INSTANCE);
        dialog.positiveButton(R.string.confirm, null, new Function1<MaterialDialog, Unit>() {
                    @Override
                    public Unit invoke(MaterialDialog dialog) {
                        // Both values are read only when confirm is pressed; the second argument
                        // is the minute picker's value, a step index from 0 to 11, such as 7 when
                        // "35" is shown.
                        onTimeLengthSetListener.onTimeLengthSet(hourPicker.getValue(),minutePicker.getValue());
                        return Unit.INSTANCE;
                    }
                });
        // With a null callback, cancel only closes the dialog and the listener is not called.
        dialog.negativeButton(R.string.cancel, null, null);

        DialogCustomViewExtKt.customView(dialog, null, view, false, false, false, false);
        return dialog;
    }



    public interface OnTimeLengthSetListener {
        void onTimeLengthSet(int hour,int minute);
    }


    /**
     * Serializable so that build() can put it in the fragment arguments, where getBuilder() finds
     * it again.
     */
    public static final class Builder implements Serializable {

        private static final String DEFAULT_TAG = "eo_time_length_picker_dialog";

        private int hour = 0;
        private int minute = 0;
        private String tag;
        /**
         * Transient, so it is not written with the arguments; only show() below uses it, on the
         * Builder that was just constructed.
         */
        public final transient FragmentActivity context;

        public <ActivityType extends FragmentActivity> Builder(ActivityType context) {
            this.context = context;
        }
        /**
         * Null resets the hour to 0; any other value is stored as given, with no range check.
         */
        public Builder setHour(@Nullable Integer hour) {
            if(hour == null) {
                this.hour = 0;
            } else {
                this.hour = hour;
            }
            return this;
        }
        public Builder setMinute(@Nullable Integer minute) {
            if(minute == null) {
                this.minute = 0;
            } else {
                this.minute = minute;
            }
            return this;
        }
        /**
         * Null falls back to DEFAULT_TAG; if setTag is never called, tag stays null.
         */
        public Builder setTag(@Nullable String tag) {
            if(tag == null) {
                tag = DEFAULT_TAG;
            }
            this.tag = tag;
            return this;
        }
        public EOTimeLengthPickerDialog build() {
            EOTimeLengthPickerDialog instance = new EOTimeLengthPickerDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("builder", this);
            instance.setArguments(arguments);
            return instance;
        }
        /**
         * Builds and shows the dialog in one call, using the activity given to the constructor.
         */
        public EOTimeLengthPickerDialog show() {
            EOTimeLengthPickerDialog dialogFragment = build();
            dialogFragment.show(context);
            return dialogFragment;
        }
    }
}
