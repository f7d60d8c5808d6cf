/*
 * Builds an onboarding screen where the user toggles keyword chips and saves the chosen keywords
 * as a custom page. onCreateView inflates one TextView per keyword from OnBoardingHelper into a
 * FlexboxLayout. Each click toggles the keyword in selectedKeywords, the chip's selected state and
 * whether the validate button is enabled. Validating turns every selected keyword into a
 * simple-list block and saves a ScreenLayout through the view model from onActivityCreated. It
 * then tells the listener, if that listener is still reachable.
 */
package com.e_i.presse.view.onboarding.mynews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.view.FragmentBase;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyNewsOnBoardingFragment extends FragmentBase {
    MyNewsOnBoardingViewModel viewModel;

    /**
     * Held weakly so this fragment does not keep the listener alive; stays null until
     * setListenerWeakReference is called, and validation then notifies nobody.
     */
    WeakReference<FragmentListener> listenerWeakReference;
    /**
     * Keeps click order, so saved blocks appear in the order keywords were picked. Membership is
     * tested with contains and remove, so it depends on Keyword equality; each chip's lambda
     * captures one Keyword object and reuses it on every click.
     */
    List<Keyword> selectedKeywords = new ArrayList<>();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_news_selection;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyNewsOnBoardingViewModel.Factory factory = new MyNewsOnBoardingViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(MyNewsOnBoardingViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Chips and buttons are wired only when the base class produced a view; otherwise null is
        // returned untouched.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            List<Keyword> keywords = OnBoardingHelper.INSTANCE.getKeywords();

            FlexboxLayout parent = view.findViewById(R.id.my_news_selection_list);
            TextView validateButton = view.findViewById(R.id.validate_button);

            for (int i = 0; i < keywords.size(); i++) {
                View inflateView = LayoutInflater.from(getContext())
                        .inflate(R.layout.my_news_onboarding_item, parent, false);

                // Only a TextView root is usable as a chip; any other item layout root is skipped
                // and that keyword gets no chip.
                if (inflateView instanceof TextView) {
                    TextView keywordTextView = (TextView) inflateView;
                    Keyword keyword = keywords.get(i);
                    keywordTextView.setText(keyword.getName());
                    keywordTextView.setOnClickListener(v -> {
                        // True when the keyword was absent: the first click adds it and marks the
                        // chip selected, the second removes it and clears the mark.
                        boolean selected = !selectedKeywords.contains(keyword);
                        if (selected) {
                            selectedKeywords.add(keyword);
                        }
                        else {
                            selectedKeywords
                                    .remove(keyword);
                        }

                        // The button enables with the first selection and disables again when the
                        // last keyword is removed, so validation never saves an empty page through
                        // this path.
                        validateButton.setEnabled(!selectedKeywords.isEmpty());

                        v.setSelected(selected);
                    });
                    parent.addView(keywordTextView);
                }
            }

            validateButton.setOnClickListener(v -> {
                // Raw list holding KeywordBlockLayout entries for ScreenLayout; each block shows
                // ApplicationData.getNumberOfContentsInBlocks() items of its keyword's relative
                // URL.
                List blocks = new ArrayList<>();
                for (Keyword keyword: selectedKeywords) {
                    blocks.add(new KeywordBlockLayout(
                            keyword.getName(),
                            keyword.getRelativeUrl(),
                            ApplicationData.getNumberOfContentsInBlocks(),
                            BlockModel.SIMPLE_LIST,
                            null
                    ));
                }

                // save user custom page
                viewModel.setUserCustomPage(new ScreenLayout(blocks));

                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasClickedOnValidate();
                }
            });
        }

        return view;
    }

    // Listener for fragment events
    public void setListenerWeakReference(FragmentListener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    public interface FragmentListener {
        void userHasClickedOnValidate();
    }


    // FragmentBase
    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }
}
