/*
 * A dialog with one text field whose positive button hands the trimmed text to the listener.
 * Returning false from handlePositiveButtonClick keeps the dialog open, and the listener comes
 * from newInstance or, failing that, from the host in onAttach.
 */
package com.e_i.presse.view.search;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Asks for the text to search; an empty text keeps the dialog open with an error.
 */
public class SearchDialog extends DialogFragmentBase<SearchDialog.SearchDialogListener> {

    public interface SearchDialogListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasValidateResearch(@NonNull String research);
    }

    private TextInputEditText searchEditText;
    private TextInputLayout searchInputLayout;

    /**
     * Fields set here are not restored when the system recreates the dialog, and onAttach then
     * looks the listener up from the host.
     */
    public static SearchDialog newInstance(SearchDialogListener listener) {
        SearchDialog instance = new SearchDialog();
        instance.setCancelable(true);
        instance.positiveButtonTextId = R.string.content_label_search;
        instance.negativeButtonTextId = R.string.common_action_cancel;
        instance.listener = listener;
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (listener == null) {
            listener = findHostListener(SearchDialogListener.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_layout;
    }

    @Override
    public View createView() {
        View view = super.createView();
        searchEditText = view.findViewById(R.id.search_edittext);
        searchInputLayout = view.findViewById(R.id.search_inputlayout);
        return view;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        // Trimming makes whitespace-only input count as empty; e.g. "  news " is sent as "news".
        String research = searchEditText.getText() != null ? searchEditText.getText().toString().trim() : "";
        if (StringUtils.isEmpty(research)) {
            searchInputLayout.setError(getString(R.string.search_error_empty));
            return false;
        }
        // With no listener the text is dropped, but the dialog still closes.
        if (listener != null) {
            listener.userHasValidateResearch(research);
        }
        return true;
    }
}
