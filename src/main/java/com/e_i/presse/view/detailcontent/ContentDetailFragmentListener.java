/*
 * Callbacks through which content detail fragments report user actions to their host. It extends
 * FragmentBaseListener and declares the back-button callback again.
 */
package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.FragmentBaseListener;

import java.util.List;

public interface ContentDetailFragmentListener extends FragmentBaseListener {
    @Override
    void userHasClickedOnBackButton();
    void userHasClickedOnComments(ContentBase contentBase);
    void userHasClickedOnConnexion();
    void userHasClickedOnGoToPortal(@NonNull String portal);
    void userHasClickedOnCmpButton();
    void userHasClickedOnDisplaySettingsButton();
    void userHasClickedOnKeyword(MenuListContent keyword);
    /**
     * Two overloads: one takes a Link object, the other a separate title and URL.
     */
    void userHasClickedOnLink(@NonNull Link link);
    void userHasClickedOnLink(String title, String url);
    void userHasClickedOnReadLaterButton(ContentBase contentBase);
    /**
     * Overload of the content version above, for the lighter ContentLight form.
     */
    void userHasClickedOnReadLaterButton(ContentLight contentLight);
    void userHasClickedOnRelatedContent(ContentLight contentLight);
    void userHasClickedOnSubscribeButton(String country);
    /**
     * Passes the chosen suggestion along with the user path and the full suggestion list it came
     * from.
     */
    void userHasClickedOnSuggestedContent(ContentLight contentLight, UserPath userPath, List<ContentLight> contentLights);
}
