/*
 * Shows a MaterialDialog wrapping a DatePicker and reports the confirmed date to its host. A
 * Builder collects the preset day, month and year, optional min and max dates and a fragment tag,
 * then stores itself as a Serializable in the fragment arguments. Each later step reads those
 * values back through getBuilder. show replaces any fragment under the same tag, onAttach picks
 * the host listener, and onCreateDialog builds the picker and its buttons. The confirm button then
 * feeds the picked date through onDateSet to that listener.
 */
package cn.galsalor.commonview.picker;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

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
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Date picker dialog, created through {@link Builder}.
 */
public class EODatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The builder lives in the fragment arguments, so its fields survive fragment recreation.
     * context is transient and so is null in a restored copy; only show() uses it, on the original
     * builder.
     */
    public static final class Builder implements Serializable {
        private static final String DEFAULT_TAG = "eo_date_picker_dialog";

        /**
         * The tag stays null unless setTag is called; DEFAULT_TAG applies only when setTag
         * receives null.
         */
        private String tag;
        private int day;
        private int month;
        private int year;
        /**
         * Captured when the builder is made. The null fallbacks in setDay, setMonth and setYear
         * read the date from here, not the date at the time of the call.
         */
        public Calendar c;
        public final transient FragmentActivity context;
        private Date minDate;
        private Date maxDate;

        /**
         * Constructs a new builder.
         * @param context the activity that shows the dialog
         */
        public <ActivityType extends FragmentActivity> Builder(ActivityType context) {
            this.c = Calendar.getInstance();
            this.year = c.get(Calendar.YEAR);
            this.month = c.get(Calendar.MONTH);
            this.day = c.get(Calendar.DAY_OF_MONTH);
            this.context = context;
        }

        /**
         * Builds the EODatePickerDialog.
         * @return a complete EODatePickerDialog
         */
        public EODatePickerDialog build() {
            EODatePickerDialog dialog = new EODatePickerDialog();
            Bundle args = new Bundle();
            // Key name read by getBuilder. A fragment created without it makes onCreateDialog
            // throw.
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            return dialog;
        }

        /**
         * Set the day
         * @param day set the day for preset
         */
        public Builder setDay(Integer day) {
            // Null falls back to the calendar's day, e.g. a builder made on the 14th presets 14.
            if(day == null) day = c.get(Calendar.DAY_OF_MONTH);
            this.day = day;
            return this;
        }

        /**
         * Set the maxDate for DatePicker
         * @param maxDate set the maxDate for picker
         */
        public Builder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /**
         * Set the minDate for DatePicker
         * @param minDate set the minDate for picker
         */
        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        /**
         * Set the month
         * @param month set the month (0-based) for preset
         */
        public Builder setMonth(Integer month) {
            // Months are 0-based as in Calendar.MONTH, so 0 is January and 11 is December.
            if(month == null) month = c.get(Calendar.MONTH);
            this.month = month;
            return this;
        }

        /**
         * Set custom tag for date picker
         * @param tag set a custom tag
         */
        public Builder setTag(String tag) {
            this.tag = tag != null ? tag : DEFAULT_TAG;
            return this;
        }

        /**
         * Set the year
         * @param year set the year for preset
         */
        public Builder setYear(Integer year) {
            if(year == null) year = c.get(Calendar.YEAR);
            this.year = year;
            return this;
        }

        /**
         * Build EODatePickerDialog and show immediately
         */
        public EODatePickerDialog show() {
            EODatePickerDialog dialog = this.build();
            // Uses the activity passed to the constructor, so this works only on the original
            // builder.
            dialog.show(context);
            return dialog;
        }
    }

    /**
     * Show the dialog
     * @param activity for setup a fragment manager
     */
    public void show(FragmentActivity activity) {
        // Needs the arguments set by build(). The tag is null when setTag was never called.
        final String tag = this.getBuilder().tag;

        Fragment frag = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Any fragment already under this tag is dismissed and removed first, so the new dialog
        // takes its place. The cast expects that fragment to be a DialogFragment.
        if (frag != null) {
            ((DialogFragment) frag).dismiss();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(frag);
            transaction.commit();
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        // Adding happens in its own transaction, committed after the removal above.
        this.show(fm, tag);
    }

    private OnDateSetListener onDateSetListener;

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
        // The host activity wins over the parent fragment when both implement the listener. A host
        // with neither makes attachment throw.
        if (getActivity() instanceof OnDateSetListener) {
            onDateSetListener = (OnDateSetListener) getActivity();
        } else if (getParentFragment() instanceof OnDateSetListener) {
            onDateSetListener = (OnDateSetListener) getParentFragment();
        } else {
            throw new IllegalStateException(
                    "EODatePickerDialog needs to be shown from an Activity/Fragment "
                            + "implementing  DatePickerDialog.OnDateSetListener.");
        }


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getBuilder() == null)
            throw new IllegalStateException("You must create a EODatePickerDialog using the Builder.");
        // Inflated without a parent. Only the DatePicker from this layout is passed to the dialog
        // below, not the root.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.eo_date_dialog, null);

        int year = getBuilder().year;
        int monthOfYear = getBuilder().month;
        int dayOfMonth = getBuilder().day;
        final DatePicker mPicker = root.findViewById(R.id.eo_date_picker);
        // Blocking descendant focus keeps the spinners' editable number fields from taking focus.
        mPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The change listener does nothing; the date is read only when confirm is pressed.
        mPicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        // Bounds are applied after init, as epoch milliseconds from the Date. A bound left unset
        // keeps the picker's default.
        if(getBuilder().minDate != null) {
            mPicker.setMinDate(getBuilder().minDate.getTime());
        }
        if(getBuilder().maxDate != null) {
            mPicker.setMaxDate(getBuilder().maxDate.getTime());
        }
        MaterialDialog mDialog = new MaterialDialog(getActivity(), ModalDialog.INSTANCE);
        // Confirm reads the picker's current year, 0-based month and day and routes them through
        // onDateSet.
        mDialog.positiveButton(R.string.confirm, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog dialogAction) {
                onDateSet(mPicker, mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
                return Unit.INSTANCE;
            }
        });
        // Cancel has no callback, so the listener hears nothing when the user backs out.
        mDialog.negativeButton(R.string.cancel, null, null);
        // The picker itself becomes the dialog's custom view.
        DialogCustomViewExtKt.customView(mDialog, null, mPicker, false, false, false, false);
        return mDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The null guard covers calls made before onAttach has set the listener.
        if(onDateSetListener != null)
            onDateSetListener.onDateSet(view, year, monthOfYear, dayOfMonth);
    }
}
