/*
 * Shows a modal 24-hour time-of-day picker whose minutes move in steps, and reports the confirmed
 * time through TimePickerDialog.OnTimeSetListener. Builder starts from the current hour and minute
 * and can override them and the tag. It is stored as a Serializable argument that getBuilder()
 * reads in show() and onCreateDialog(). onAttach() selects the host activity or parent fragment as
 * the listener, and the confirm button passes the picker's values through this class's own
 * onTimeSet(), which forwards them.
 */
package cn.galsalor.commonview.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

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
import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EOTimePickerDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private TimePickerDialog.OnTimeSetListener onTimeSetListener;
    /**
     * Minutes per picker step; it both configures the picker and turns the picked step back into
     * minutes on confirm, and nothing else in this class changes it.
     */
    private int interval=5;

    /**
     * Needs arguments set by Builder.build(). An earlier fragment returned for the same tag is
     * dismissed first, and it must be a DialogFragment or the cast throws.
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
        // The fragment is added under the Builder's tag, so the next show() with that tag
        // dismisses this one first.
        EOTimePickerDialog.this.show(activity.getSupportFragmentManager(), tag);
    }


    private Builder getBuilder() {
        // Only build() adds the "builder" key; without it, getBuilder() returns null and show() or
        // onCreateDialog() fails.
        if(this.getArguments() != null && this.getArguments().containsKey("builder")) {
            return (Builder)this.getArguments().getSerializable("builder");
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        TimePickerDialog.OnTimeSetListener onTimeSetListener;
        // The activity is checked before the parent fragment, so when both implement the listener
        // the activity wins.
        boolean hasListener = getActivity() instanceof TimePickerDialog.OnTimeSetListener;
        if (hasListener) {
            onTimeSetListener = ((TimePickerDialog.OnTimeSetListener) getActivity());
        } else if (getParentFragment() instanceof TimePickerDialog.OnTimeSetListener) {
            onTimeSetListener = (TimePickerDialog.OnTimeSetListener) getParentFragment();
        } else {
            // Thrown during attach, so a host without the listener fails as soon as the dialog is
            // added.
            throw new IllegalStateException("EOTimeLengthPickerDialog needs to be shown from an Activity/Fragment implementing  TimePickerDialog.OnTimeSetListener .");
        }
        this.onTimeSetListener = onTimeSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // Stops a fragment made without build() from reading hour and minute from a null Builder.
        if (getBuilder()==null)
        {
            throw new IllegalStateException("You must create a EOTimePickerDialog using the Builder.");
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.eo_time_dialog, null);

        int hour=getBuilder().hour;
        int minute=getBuilder().minute;
        CustomTimePicker timePicker = view.findViewById(R.id.eo_time_picker);
        // The 24-hour view fits hours 0 to 23 as Calendar.HOUR_OF_DAY supplies them.
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setInterval(interval);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        MaterialDialog dialog = new MaterialDialog(getActivity(), ModalDialog.INSTANCE);
        dialog.positiveButton(R.string.confirm, null, new Function1<MaterialDialog, Unit>() {
                    @Override
                    public Unit invoke(MaterialDialog dialog) {
                        // The picker's minute value is a step index; scale it back to minutes.
                        onTimeSet(timePicker,timePicker.getHour(),timePicker.getMinute()*interval);
                        return Unit.INSTANCE;
                    }
                });
        dialog.negativeButton(R.string.cancel, null, null);

        DialogCustomViewExtKt.customView(dialog, null, timePicker, false, false, false, false);
        return dialog;
    }

    public static final class Builder implements Serializable {

        private static final String DEFAULT_TAG = "eo_time_picker_dialog";
        /**
         * One Calendar snapshot, taken when the Builder is created, supplies both the defaults and
         * the values used when null is passed later. They all reflect that creation time, not the
         * moment the dialog opens.
         */
        public Calendar c = Calendar.getInstance();
        private int hour = c.get(Calendar.HOUR_OF_DAY);
        private int minute = c.get(Calendar.MINUTE);
        private String tag;
        /**
         * Transient, so it is not kept with the serialized arguments; only show() below uses it,
         * on the freshly built Builder.
         */
        public final transient FragmentActivity context;

        public <ActivityType extends FragmentActivity> Builder(ActivityType context) {
            this.context = context;
        }
        /**
         * Null falls back to the hour held in c; any other value is stored without a range check.
         */
        public Builder setHour(@Nullable Integer hour) {
            if(hour == null) {
                this.hour = c.get(Calendar.HOUR_OF_DAY);
            } else {
                this.hour = hour;
            }
            return this;
        }
        public Builder setMinute(@Nullable Integer minute) {
            if(minute == null) {
                this.minute = c.get(Calendar.MINUTE);
            } else {
                this.minute = minute;
            }
            return this;
        }
        /**
         * Null falls back to DEFAULT_TAG; if setTag is never called, tag stays null.
         */
        public Builder setTag(@Nullable String tag) {
            if (tag == null) {
                tag = DEFAULT_TAG;
            }
            this.tag = tag;
            return this;
        }
        public EOTimePickerDialog build() {
            EOTimePickerDialog instance = new EOTimePickerDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("builder", this);
            instance.setArguments(arguments);
            return instance;
        }
        public EOTimePickerDialog show() {
            EOTimePickerDialog dialog = build();
            dialog.show(context);
            return dialog;
        }
    }

    /**
     * Also called by the confirm button with the minute already scaled, so picker step 7 arrives
     * here as 35. The null check covers a call made before onAttach() has set the listener.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (onTimeSetListener != null) {
            onTimeSetListener.onTimeSet(view, hourOfDay, minute);
        }
    }
}
