/*
 * Callbacks that the content list fragment calls on its host to open content, links, folders and
 * modules and to handle read-later taps, each taking the value extracted from the tapped row.
 */
package com.e_i.presse.view.contentlist;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.FragmentBaseListener;

import java.util.List;

public interface ContentListFragmentListener extends FragmentBaseListener
{
    /**
     * selectedContentIndex is an index into contents, which holds only content rows, not an
     * adapter position.
     */
    void userHasClickedOnContent(List<ContentLight> contents, int selectedContentIndex, UserPath userPath);

    void userHasClickedOnLink(@NonNull Link link);

    void userHasClickedOnLink(String url);

    /**
     * The fragment uses this overload for list links that have no event key.
     */
    void userHasClickedOnLink(@NonNull String url, String title);

    void userHasClickedOnKeywordBlock(MenuListContent menuListContent);

    void userHasClickedOnReadLaterButton(@NonNull ContentLight content);

    void userHasClickedOnGenericModule(String url);

    void userHasClickedOnGoToLibra(String keyword);

    void userHasClickedOnFolderReadMore(String url);

    /**
     * Receives the event key of a list link instead of its URL.
     */
    void userHasClickedOnPortalListLink(String key);
}
