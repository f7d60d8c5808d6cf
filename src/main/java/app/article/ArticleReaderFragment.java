/*
 * Runs a page-snapping RecyclerView of articles and connects the toolbar, the settings panel and
 * speech playback to an ArticleReaderViewModel. The view model, session and bindings arrive
 * through setters, and the setup methods use them directly. They must therefore be set first, then
 * setupViews, setupArticlePager and the observe methods called once the view exists, since
 * observers use the view lifecycle. setupArticlePager must come before observeArticles, because
 * lists that arrive while there is no adapter are dropped. A settled swipe selects the article
 * index in the view model, item lists feed the adapter, and every settings change saves, notifies
 * the view model and rebinds all pages.
 */
package app.article;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarix.onereader.data.DisplayMode;
import com.evdarix.onereader.data.article.TextToPlayState;
import com.evdarix.onereader.data.error.ReaderError;
import com.evdarix.onereader.data.session.ReaderSession;
import com.evdarix.onereader.data.session.ReaderSettings;
import com.evdarix.onereader.feature.OneReaderActivity;
import com.evdarix.onereader.feature.article.model.TextToPlayModel;
import com.evdarix.onereader.feature.base.view.OrFallbackView;
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager;
import com.evdarix.onereader.repository.BaseListener;

import app.reader.header.ReaderHeaderKtKt;
import app.speech.SpeechPlayer;
import databinding.ArticleOverlayBinding;
import databinding.BrightnessBinding;
import databinding.DarkLightBinding;
import databinding.LineSpacingBinding;
import databinding.PersonalizeMenuBinding;
import databinding.ToolbarBinding;
import kotlin.Unit;
import navigation.ArticleNavigator;
import reader.article.ArticleReaderViewModel;
import state.ArticleState;

/**
 * Base of the article pagers: one page per article, the toolbar, and the reading settings panel
 * (text size, line spacing, display mode, bookmark, share, reading aloud). Subclasses create the view model and
 * the bindings, then call the setup methods.
 */
public abstract class ArticleReaderFragment extends Fragment {
    private static final String TAG = "ArticleReaderFragment";

    /**
     * Null until setViewModel is called; each setup method that needs it returns early without
     * one.
     */
    @Nullable
    private ArticleReaderViewModel viewModel;
    /**
     * Either given through setReaderSession or taken from the hosting activity in onAttach.
     */
    @Nullable
    private ReaderSession readerSession;
    /**
     * Holds the bottom panel and its bookmark, share and read-aloud buttons.
     */
    private ArticleOverlayBinding personalizeBinding;
    /**
     * Only stored and returned by the accessors in this class.
     */
    private BrightnessBinding brightnessBinding;
    /**
     * Holds the text size increase and decrease buttons.
     */
    private PersonalizeMenuBinding textSizeBinding;
    private LineSpacingBinding lineSpacingBinding;
    private DarkLightBinding darkLightBinding;
    /**
     * Created by setupArticlePager; until then the settings handlers skip rebinding and
     * observeArticles drops incoming lists.
     */
    @Nullable
    private ArticlePagerAdapter adapter;
    /**
     * A non-null listener on it is treated as reading in progress by toggleTextToPlay.
     */
    @NonNull
    private final SpeechPlayer speechPlayer = new SpeechPlayer();

    //region Abstract
    protected abstract ConstraintLayout getContainer();

    protected abstract RecyclerView getRecyclerView();

    /**
     * When absent, showError only logs and hides the loader.
     */
    @Nullable
    protected abstract OrFallbackView getFallbackView();

    protected abstract ProgressBar getLoadingView();

    protected abstract ToolbarBinding getToolbarBinding();
    //endregion

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The session of the reader activity, unless one was handed to the fragment.
        if (readerSession == null && context instanceof OneReaderActivity) {
            // A session set through setReaderSession before attaching is kept; otherwise the
            // reader activity's session is used.
            readerSession = ((OneReaderActivity) context).getReaderSession();
        }
    }

    //region Setup
    protected void observeErrors() {
        if (viewModel != null) {
            // Bound to the view lifecycle, so this must run after the view is created.
            viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::showError);
        }
    }

    protected void setupArticlePager() {
        // Copied into a local so the listeners below keep this view model even if the field
        // changes later.
        final ArticleReaderViewModel vm = viewModel;
        if (vm == null) {
            return;
        }
        final RecyclerView recyclerView = getRecyclerView();
        final LinearLayoutManager layoutManager = new PreloadLinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        // Makes each fling settle on exactly one page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // A Kotlin (Boolean) -> Unit called from Java has to return Unit.INSTANCE.
        adapter = new ArticlePagerAdapter(vm, hide -> {
            onNavVisibilityChanged(hide);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // The article changes once the swipe has settled on a page.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The position is -1 while no page is fully visible, so only an idle list showing
                // a whole page selects an index, and pages passed mid-swipe are never selected.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position >= 0) {
                    vm.selectIndex(position);
                }
            }
        });
    }

    protected void setupClickListeners() {
        final ArticleReaderViewModel vm = viewModel;
        if (vm == null) {
            return;
        }
        ToolbarBinding toolbar = getToolbarBinding();
        toolbar.getNavigationButton().setOnClickListener(v -> requireActivity().onBackPressed());
        // The summary opens at the index of the article currently selected.
        toolbar.getSummaryButton().setOnClickListener(v -> ArticleNavigator.INSTANCE.openSummary(getParentFragmentManager(), vm.getCurrentIndex()));
        toolbar.getMenuButton().setOnClickListener(v -> {
            View panel = personalizeBinding.getBottomPanel();
            // Any state other than VISIBLE, including INVISIBLE, opens the panel.
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        textSizeBinding.getTextSizeIncrease().setOnClickListener(v -> {
            // The limits are checked by the view model; at the largest size a click does nothing,
            // with no save and no rebind.
            if (!vm.isTextSizeLarge()) {
                vm.increaseTextSize();
                onReadingSettingsChanged();
            }
        });
        textSizeBinding.getTextSizeDecrease().setOnClickListener(v -> {
            if (!vm.isTextSizeSmall()) {
                vm.decreaseTextSize();
                onReadingSettingsChanged();
            }
        });
        lineSpacingBinding.getLineSpacingIncrease().setOnClickListener(v -> {
            if (!vm.isLineSpacingLarge()) {
                vm.increaseLineSpacing();
                onReadingSettingsChanged();
            }
        });
        lineSpacingBinding.getLineSpacingDecrease().setOnClickListener(v -> {
            // Spacing cannot go below the normal value; a click there does nothing.
            if (!vm.isLineSpacingNormal()) {
                vm.decreaseLineSpacing();
                onReadingSettingsChanged();
            }
        });
        darkLightBinding.getAutoButton().setOnClickListener(v -> onDisplayModeSelected(DisplayMode.AUTO));
        darkLightBinding.getLightButton().setOnClickListener(v -> onDisplayModeSelected(DisplayMode.LIGHT));
        darkLightBinding.getDarkButton().setOnClickListener(v -> onDisplayModeSelected(DisplayMode.DARK));
        // The button's selected state follows the bookmark observer in observeThemeConfig.
        personalizeBinding.getBookmarkButton().setOnClickListener(v -> vm.toggleBookmark());
        personalizeBinding.getShareButton().setOnClickListener(v -> vm.shareArticle());
        personalizeBinding.getTextToPlayButton().setOnClickListener(v -> toggleTextToPlay());
    }

    /**
     * Reads the current article aloud, or stops the reading under way.
     */
    private void toggleTextToPlay() {
        // Without a view model the model is null, so a click can only stop a reading, never start
        // one.
        final TextToPlayModel model = viewModel != null ? viewModel.getTextToPlayModel() : null;
        // While a reading is under way, any click stops it, whichever article is now shown.
        if (speechPlayer.getListener() != null) {
            speechPlayer.release();
        } else if (model != null && !model.getText().isEmpty()) {
            // State changes are reported against the article captured in model, so swiping to
            // another page does not change which article they belong to. A null or empty text
            // starts nothing.
            speechPlayer.play(requireContext(), model.getText(), null, new BaseListener<TextToPlayState>() {
                @Override
                public void onSuccessListener(TextToPlayState state) {
                    viewModel.notifyTextToPlayStateChanged(model.getArticle(), state);
                }

                @Override
                public void onFailure(@NonNull ReaderError error) {
                    // Playback failures use the same display as view model errors.
                    showError(error);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Released before the view goes away so reading stops with it.
        speechPlayer.release();
        super.onDestroyView();
    }

    /**
     * Choosing the mode already set still saves and rebinds every page.
     */
    private void onDisplayModeSelected(DisplayMode mode) {
        if (viewModel != null) {
            viewModel.setDisplayMode(mode);
            onReadingSettingsChanged();
        }
    }

    /**
     * Persist first, then notify the view model, then rebind. Rebinding matters because native
     * pages read text size, spacing and mode only when bound.
     */
    private void onReadingSettingsChanged() {
        if (viewModel != null) {
            viewModel.saveDisplaySettings();
            viewModel.notifyReaderSettingsUpdated(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void observeThemeConfig() {
        final ArticleReaderViewModel vm = viewModel;
        if (vm == null) {
            return;
        }
        // Each observer themes with the other value's latest state, so a change to either one
        // re-themes the screen.
        vm.getDisplayModeLiveData().observe(getViewLifecycleOwner(), mode -> applyTheme(vm.getStateLiveData().getValue(), mode));
        vm.getStateLiveData().observe(getViewLifecycleOwner(), state -> {
            DisplayMode mode = vm.getDisplayModeLiveData().getValue();
            if (state != null && mode != null) {
                // The toolbar header is bound only once both state and mode are known.
                ReaderHeaderKtKt.bindModel(getToolbarBinding(), state, mode);
            }
            applyTheme(state, mode);
        });
        // A null value leaves the button unselected.
        vm.getBookmarkLiveData().observe(getViewLifecycleOwner(), bookmarked ->
                personalizeBinding.getBookmarkButton().setSelected(Boolean.TRUE.equals(bookmarked)));
    }

    /**
     * Nothing happens until a mode is known; the toolbar is themed only when a state is known too.
     */
    private void applyTheme(@Nullable ArticleState state, @Nullable DisplayMode mode) {
        if (mode == null) {
            return;
        }
        if (state != null) {
            ReaderHeaderKtKt.applyTheme(getToolbarBinding(), state, mode);
        }
        // The same dark and light colours as the native pages' backgrounds.
        getContainer().setBackgroundColor(mode == DisplayMode.DARK ? Color.rgb(31, 31, 31) : Color.rgb(249, 249, 249));
        if (adapter != null) {
            // Rebinds the pages so they pick up the new mode.
            adapter.notifyDataSetChanged();
        }
    }

    protected void setupViews() {
        ToolbarBinding toolbar = getToolbarBinding();
        ReaderHeaderKtKt.applyHorizontalPadding(toolbar);
        toolbar.getSearchResultCounter().setVisibility(View.GONE);
        // The loader stays until a non-empty list arrives or an error is shown.
        getLoadingView().setVisibility(View.VISIBLE);
        // Without a session the buttons and summary keep their layout visibility.
        if (readerSession != null) {
            ReaderSettings settings = readerSession.getReaderSettings();
            ReaderHeaderKtKt.setSummaryVisibility(toolbar, settings.isSummaryEnabled(), true);
            personalizeBinding.getBookmarkButton().setVisibility(settings.getBookmarkEnabled() ? View.VISIBLE : View.GONE);
            personalizeBinding.getShareButton().setVisibility(settings.getShareEnabled() ? View.VISIBLE : View.GONE);
            darkLightBinding.getAutoButton().setVisibility(settings.getShouldEnableAutoDisplayMode() ? View.VISIBLE : View.GONE);
        }
    }

    protected void observeArticles() {
        final ArticleReaderViewModel vm = viewModel;
        if (vm == null) {
            return;
        }
        vm.getItemsLiveData().observe(getViewLifecycleOwner(), items -> {
            // An empty list keeps the loader on screen.
            if (items.isEmpty() || adapter == null) {
                return;
            }
            getLoadingView().setVisibility(View.GONE);
            // Only the very first list jumps to the current index; later lists keep the reader's
            // position.
            boolean first = adapter.getItemCount() == 0;
            adapter.submit(items);
            if (first) {
                getRecyclerView().scrollToPosition(vm.getCurrentIndex());
            }
        });
    }
    //endregion

    protected void showError(@NonNull ReaderError error) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(error.getMessage()), error);
        getLoadingView().setVisibility(View.GONE);
        OrFallbackView fallbackView = getFallbackView();
        if (fallbackView != null) {
            // The message is passed as is, even when null.
            fallbackView.showMessage(error.getMessage());
        }
    }

    /**
     * Hides the toolbar and the settings panel while the reader scrolls down the article.
     */
    protected void onNavVisibilityChanged(boolean hideNavViews) {
        // The whole toolbar root is hidden, not only its buttons.
        getToolbarBinding().getRoot().setVisibility(hideNavViews ? View.GONE : View.VISIBLE);
        // Showing the navigation again does not reopen the settings panel.
        if (hideNavViews) {
            personalizeBinding.getBottomPanel().setVisibility(View.GONE);
        }
    }

    //region Getters / Setters
    @Nullable
    public ArticleReaderViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable ArticleReaderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Nullable
    public ReaderSession getReaderSession() {
        return readerSession;
    }

    public void setReaderSession(@Nullable ReaderSession readerSession) {
        this.readerSession = readerSession;
    }

    public ArticleOverlayBinding getPersonalizeBinding() {
        return personalizeBinding;
    }

    public void setPersonalizeBinding(ArticleOverlayBinding personalizeBinding) {
        this.personalizeBinding = personalizeBinding;
    }

    public BrightnessBinding getBrightnessBinding() {
        return brightnessBinding;
    }

    public void setBrightnessBinding(BrightnessBinding brightnessBinding) {
        this.brightnessBinding = brightnessBinding;
    }

    public PersonalizeMenuBinding getTextSizeBinding() {
        return textSizeBinding;
    }

    public void setTextSizeBinding(PersonalizeMenuBinding textSizeBinding) {
        this.textSizeBinding = textSizeBinding;
    }

    public LineSpacingBinding getLineSpacingBinding() {
        return lineSpacingBinding;
    }

    public void setLineSpacingBinding(LineSpacingBinding lineSpacingBinding) {
        this.lineSpacingBinding = lineSpacingBinding;
    }

    public DarkLightBinding getDarkLightBinding() {
        return darkLightBinding;
    }

    public void setDarkLightBinding(DarkLightBinding darkLightBinding) {
        this.darkLightBinding = darkLightBinding;
    }
    //endregion
}
