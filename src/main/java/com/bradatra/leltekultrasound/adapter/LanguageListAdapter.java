/*
 * ListView adapter that shows a fixed array of language names and marks the row at selected_pos
 * with a visible sign, bold text and the selected text size. Callers choose the highlighted row by
 * assigning selected_pos directly.
 */
package com.bradatra.leltekultrasound.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatra.leltekultrasound.R;

public class LanguageListAdapter extends android.widget.BaseAdapter {
    private String[] languageList;
    private Context _context;

    private SharedPreferences sharedPreferences;

    /**
     * Position of the highlighted row; -1 matches no position, so no row is marked.
     */
    public int selected_pos = -1;

    public LanguageListAdapter(Context context, String [] languages) {
        this.languageList = languages;
        _context = context;
    }

    @Override
    public int getCount() {
        return languageList.length;
    }

    @Override
    public Object getItem(int position) {
        return languageList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused as it is; only when none is passed in is a new one
        // inflated from the language_list layout.
        View vi = view;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.language_list, null);
            
        }

        String language = languageList[position];

        TextView text = vi.findViewById(R.id.txv_language);
        text.setText(language);

        ImageView imgView = vi.findViewById(R.id.selected_sign);

        // Both branches set visibility, typeface and size, because a recycled view may still carry
        // the styling of the row it showed before.
        if (position == selected_pos) {
            imgView.setVisibility(View.VISIBLE);

            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextSize((int)_context.getResources().getDimension(R.dimen.language_selected));

        } else {
            imgView.setVisibility(View.GONE);

            text.setTypeface(Typeface.DEFAULT);
            text.setTextSize((int)_context.getResources().getDimension(R.dimen.language_non_selected));

        }

        return vi;
    }
}
