package com.e_i.presse.view.contentlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuBase;

/**
 * A tab of the home's horizontal menu that lists the last contents of a type (or of a keyword).
 */
public class HorizontalMenuContentListFragment extends ContentListFragmentBase<HorizontalMenuContentListFragmentViewModel> {

    /**
     * Set by the pager before the fragment is shown.
     */
    public MenuBase menu;

    public MenuBase getMenu() {
        return menu;
    }

    @Override
    public HorizontalMenuContentListFragmentViewModel createViewModel() {
        HorizontalMenuContentListFragmentViewModel.Factory factory =
                new HorizontalMenuContentListFragmentViewModel.Factory(BaseApplication.getApplication(), menu);
        return new ViewModelProvider(this, factory).get(HorizontalMenuContentListFragmentViewModel.class);
    }

    @Override
    public void checkIfUserShouldBeSentBack() {
        // A tab of the home is never left.
    }

    @Override
    public void tagContentOpening(@NonNull ContentLight content) {
        viewModel.tagContentOpening(content, content.getType());
    }

    @Override
    public void userHasClickedOnLink(@Nullable String url) {
        if (listener != null) {
            listener.userHasClickedOnLink(url);
        }
    }
}
