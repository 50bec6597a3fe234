/*
 * Binds the free-text report row: an edit box for a custom reason and a submit label that is shown
 * only while the box holds text. Taps on submit go to the adapter's click callback, and the typed
 * text can be read through the public otherReasonText field.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.report.ReportBasedialogAdapter;
import com.elvolia.oldmodels.reportmodel.ReportResultItem;

public class VhReport2 extends VhReport {
    public EditText otherReasonText;
    TextView tvSubmit;

    public VhReport2(View itemView, ReportBasedialogAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        otherReasonText = itemView.findViewById(R.id.edt_description);
        otherReasonText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing one character shows submit, and clearing the box hides it again. tvSubmit
                // is assigned after the watcher is added; this works because the watcher runs only
                // when the text changes after construction.
                if (editable.length() > 0) {
                    tvSubmit.setVisibility(View.VISIBLE);
                } else {
                    tvSubmit.setVisibility(View.GONE);
                }
            }
        });
        tvSubmit = itemView.findViewById(R.id.tv_submit);
    }

    @Override
    public void setItem(ReportResultItem data, Context context, int position) {
        super.setItem(data, context, position);
        tvSubmit.setOnClickListener(this);
    }
}
