package app.alertdialog.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AlertController;

/**
 * An adapter used when the dialog items are from a cursor and the dialog is a multiple-choice
 * dialog. Sets the value of the designated column of the cursor as the checked state of that item.
 */
public class CheckableCursorAdapter extends CursorAdapter {
    public final int labelColumn;
    public final int checkedColumn;
    public final AlertController.RecycleListView listView;
    public final AlertController dialogController;
    public final AlertController.AlertParams params;

    public CheckableCursorAdapter(
            AlertController.AlertParams params,
            Context context,
            Cursor cursor,
            boolean autoRequery,
            AlertController.RecycleListView listView,
            AlertController dialogController) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        this.dialogController = dialogController;

        // A null cursor fails here. getColumnIndexOrThrow throws IllegalArgumentException when
        // either named column is missing, so construction fails early instead of during binding.
        final Cursor innerCursor = getCursor();
        this.labelColumn = innerCursor.getColumnIndexOrThrow(params.K);
        this.checkedColumn = innerCursor.getColumnIndexOrThrow(params.L);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final CheckedTextView text =
                (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(labelColumn));
        // The item is checked only when the column holds exactly 1; any other value, such as 0 or
        // 2, unchecks it. The cursor position is used as the list position.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedColumn) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false, because the list attaches the row itself.
        return params.b.inflate(dialogController.M,
                parent, false);
    }

}
