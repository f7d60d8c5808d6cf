/*
 * Decides, once in the constructor, how VideoFragment should load a content item. Content that is
 * not a Video leaves both LiveData fields null. A Video from the "digiteka" provider, with a
 * non-empty encoded consent string in the session, gets digitekaIframe: an HTML page wrapping an
 * iframe whose source carries the consent string and the page URL. Any other Video gets urlVideo
 * holding its source unchanged. Values are set with postValue, so observers receive them later on
 * the main thread. The constructor is private, so instances come only from Factory.
 */
package com.e_i.presse.view.contentviewer.video;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.core.utils.StringUtils;

class VideoFragmentViewModel extends ViewModel {
    /**
     * Compared with equals, which is case-sensitive; any other spelling takes the plain URL path.
     */
    private static final String DIGITEKA_PROVIDER = "digiteka";
    private static final String URL_REFERER_FLAG = "urlfacebook";
    private static final String USER_CONSENT_FLAG = "gdprconsentstring";

    private MutableLiveData<String> urlVideo;

    private MutableLiveData<String> digitekaIframe;

    // ---- Variable ----

    private ContentBase contentBase;

    // ---- Constructor ----

    private VideoFragmentViewModel(final ContentBase contentBase) {
        // For any other content type both LiveData fields stay null, and both getters return null.
        if (contentBase instanceof Video) {
            final Video video = (Video) contentBase;
            final String source = video.getSource();

            // ---- Verify if video provider is digiteka ----

            if (DIGITEKA_PROVIDER.equals(video.getProvider())) {
                final SessionData session = SessionData.INSTANCE;

                if (session.getUserAuthorisation() != null && !StringUtils.isEmpty(session.getUserAuthorisation().getEncodedConsentString())) {
                    digitekaIframe = new MutableLiveData<>();

                    final String encodedConsentString = session.getUserAuthorisation().getEncodedConsentString();

                    String url = video.getUrl();
                    String updatedSource;

                    try {
                        updatedSource = Uri.parse(source).buildUpon().appendPath(USER_CONSENT_FLAG).appendPath(encodedConsentString).appendQueryParameter(URL_REFERER_FLAG, url).build().toString();
                    } catch (Exception e) {
                        updatedSource = video.getSource();
                    }

                    // The iframe is absolutely positioned at 100% width and height with zero body
                    // margin, so it fills the WebView; the page URL is used as the canonical link.
                    String html = "<!DOCTYPE html>" +
                            "<html><head><meta name='viewport' content='width=device-width, initial-scale=1' id='mvp' />" +
                            "<link rel='canonical' href='" + url + "'>" +
                            "</head><body style='margin:0;padding:0;'>" +
                            "<iframe id=\u2019um_ultimedia_wrapper_iframeUltimedia\u2019 style='position:absolute;top:0;left:0;width:100%;height:100%;' frameborder='0' scrolling='no' marginwidth='0' marginheight='0' hspace='0' vspace='0' allowfullscreen='true' allow='autoplay'" +
                            "src='" + updatedSource + "'/></div></body></html>";

                    // Each instance posts exactly one value.
                    digitekaIframe.postValue(html);
                } else {
                    urlVideo = new MutableLiveData<>();
                    urlVideo.postValue(source);
                }
            } else {
                urlVideo = new MutableLiveData<>();
                urlVideo.postValue(source);
            }
        }

        this.contentBase = contentBase;
    }

    // ---- Getter ----

    public ContentBase getContent() {
        return contentBase;
    }

    public LiveData<String> getDigitekaIframe() {
        return digitekaIframe;
    }

    public LiveData<String> getUrlVideo() {
        return urlVideo;
    }

    // ---- Factory ----

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ContentBase contentBase;

        public Factory(final ContentBase contentBase) {
            this.contentBase = contentBase;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored; every call builds a new VideoFragmentViewModel from the
            // stored content, cast unchecked to T.
            return (T) new VideoFragmentViewModel(this.contentBase);
        }
    }
}
