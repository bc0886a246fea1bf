/*
 * Shows the EMOTICONS strings in a seven-column grid and forwards taps to the EmoticonsEditText
 * set through setEmoticonsEditText. A tap on an emoji inserts it through insertEmoticon. A tap on
 * the DELETE cell sends a delete key-down event, so the input removes text as the delete key
 * would.
 */
package com.teltenex.client.presentation.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Emoticon panel of the chat input: a grid of emoji. A tap inserts one into the input, and the
 * last cell deletes one character before the cursor.
 */
public class EmoticonsChoiceView extends GridView implements AdapterView.OnItemClickListener {

    private static final String DELETE = "⌫";
    /**
     * The space-separated source splits into 21 cells with DELETE last, which fills three rows of
     * seven.
     */
    private static final String[] EMOTICONS = ("😀 😁 😂 😊 😍 😘 😜 😎 😭 😡 😱 😴 😷 👍 👎 👏 🙏 💪 🌹 ❤ " + DELETE).split(" ");

    private EmoticonsEditText editText;

    public EmoticonsChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        // Resource id 0 is passed because getView builds or reuses a plain TextView itself.
        setAdapter(new ArrayAdapter<String>(context, 0, EMOTICONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                view.setPadding(0, 12, 0, 12);
                view.setText(getItem(position));
                return view;
            }
        });
        setOnItemClickListener(this);
    }

    public void setEmoticonsEditText(EmoticonsEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before an input is attached are ignored.
        if (editText == null) {
            return;
        }
        if (DELETE.equals(EMOTICONS[position])) {
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            editText.insertEmoticon(EMOTICONS[position]);
        }
    }
}
