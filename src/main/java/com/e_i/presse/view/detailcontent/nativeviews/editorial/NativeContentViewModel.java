/*
 * Concrete view model for the audio, gallery, live and video pages. It always passes the ad flag
 * on, leaving the ad to the other checks. It puts the ad after the stand first and never asks for
 * partner ads. The header icon and the extra rows are chosen by testing the content's class: a
 * link row to the sound for an audio, one text row per instant for a live, and a link row to the
 * video source for a video. Its Factory builds it from the application's repositories and helpers,
 * plus two labels read from resources at creation time.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

/**
 * View model of the audio, gallery, live and video pages. After the common rows it adds: the link
 * to the sound of an audio, the instants of a live, the link that plays a video.
 */
public class NativeContentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * Text of the audio and video link rows, read from resources by the Factory.
     */
    private final String listenLabel;
    private final String watchLabel;

    private NativeContentViewModel(@NonNull ContentRepository contentRepository, ZoomRepository zoomRepository, ContentBase content,
                                   List<ContentLight> contentList, ReadLaterHelper readLaterHelper, UserRepository userRepository,
                                   GlobalConfigurationRepository globalConfigurationRepository, UserCapabilitiesHelper userCapabilitiesHelper,
                                   SuggestionHelper suggestionHelper, UserPath path, String listenLabel, String watchLabel) {
        // Passes true for the ad flag, so for these pages ads depend only on the content, the user
        // and the configuration.
        super(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository, globalConfigurationRepository,
                userCapabilitiesHelper, suggestionHelper, path, true);
        this.listenLabel = listenLabel;
        this.watchLabel = watchLabel;
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    @Override
    public boolean mustDisplayPartnerAds() {
        return false;
    }

    @Override
    protected int getContentIcon() {
        // Checked in this order. A content that matches none of the three classes, such as a live,
        // gets 0, so no icon.
        if (content instanceof Audio) {
            return R.drawable.ic_content_type_podcast;
        } else if (content instanceof Gallery) {
            return R.drawable.ic_content_type_gallery;
        } else if (content instanceof Video) {
            return R.drawable.ic_content_type_video;
        }
        return 0;
    }

    @Override
    public void addSpecificityOfContent(List<NativeItem> fullList) {
        if (content instanceof Audio) {
            // One link row: the listen label over the audio's source url.
            fullList.add(new LinkItem(listenLabel, ((Audio) content).getSourceUrl()));
        } else if (content instanceof Live) {
            // A null instant list adds no rows. Each instant adds one text row, in list order.
            final List<LiveInstant> instants = ((Live) content).getInstants();
            if (instants != null) {
                for (LiveInstant instant : instants) {
                    // The time is bolded in front of the text when present. Example: time "10:05"
                    // and text "Goal" give "<b>10:05</b> Goal"; an empty time gives the text
                    // alone.
                    fullList.add(new TextItem(StringUtils.isEmpty(instant.getTime()) ? instant.getText()
                            : "<b>" + instant.getTime() + "</b> " + instant.getText()));
                }
            }
        } else if (content instanceof Video) {
            // One link row for a video, using the watch label and getSource; a gallery matches no
            // branch and adds no rows.
            fullList.add(new LinkItem(watchLabel, ((Video) content).getSource()));
        }
    }

    /**
     * Carries the content, list and path from the fragment into the view model; everything else
     * comes from the application.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final UserPath path;

        public Factory(@NonNull BaseApplication application, ContentBase content, List<ContentLight> contentList, UserPath path) {
            this.application = application;
            this.content = content;
            this.contentList = contentList;
            this.path = path;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always returns a NativeContentViewModel, whatever class is asked for; the fragments
            // here ask for NativeContentViewModel.class. The two labels are resolved now, from the
            // application's resources.
            return (T) new NativeContentViewModel(application.getContentRepository(), application.getZoomRepository(), content, contentList,
                    application.getReadLaterHelper(), application.getUserRepository(), application.getGlobalConfigurationRepository(),
                    application.getUserCapabilitiesHelper(), application.getSuggestionHelper(), path,
                    application.getString(R.string.contentdetail_label_listen_audio), application.getString(R.string.contentdetail_label_watch_video));
        }
    }
}
