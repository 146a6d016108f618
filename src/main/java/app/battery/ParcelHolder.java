/*
 * The colour preference of the settings screen. Its dialog takes a colour as text (#RRGGBB,
 * #AARRGGBB or a colour name); a malformed entry leaves the old colour. The colour is kept as an
 * int in the shared preferences and shown as its summary. Its saved state (ParcelHolderItem)
 * carries the colour and the text of an open dialog across recreation.
 */
package app.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class ParcelHolder extends DialogPreference {
    private int color = Color.BLACK;
    private EditText editor;

    public ParcelHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour as "#AARRGGBB", the form the configuration stores. */
    public static String colorToString(int color) {
        return String.format("#%08X", color);
    }

    @Override
    protected View onCreateDialogView() {
        editor = new EditText(getContext());
        editor.setText(colorToString(color));
        return editor;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            try {
                setColor(Color.parseColor(editor.getText().toString().trim()));
            } catch (IllegalArgumentException e) {
                Log.d(EhsSettingsActivity.TAG, "colour - " + e.getMessage());
            }
        }
    }

    private void setColor(int value) {
        if (callChangeListener(value)) {
            color = value;
            persistInt(value);
            setSummary(colorToString(value));
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setColor(restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        ParcelHolderItem state = new ParcelHolderItem(super.onSaveInstanceState());
        state.color = color;
        state.text = editor == null ? null : editor.getText().toString();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        ParcelHolderItem item = (ParcelHolderItem) state;
        color = item.color;
        setSummary(colorToString(color));
        super.onRestoreInstanceState(item.getSuperState());
        if (editor != null && item.text != null) {
            editor.setText(item.text);
        }
    }

    public static class ParcelHolderItem extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new ParcelHolderCreator();
        int color;
        String text;

        ParcelHolderItem(Parcel source) {
            super(source);
            color = source.readInt();
            text = source.readString();
        }

        ParcelHolderItem(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(color);
            dest.writeString(text);
        }
    }
}
