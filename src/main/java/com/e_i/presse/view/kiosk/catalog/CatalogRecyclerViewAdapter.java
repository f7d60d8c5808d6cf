/*
 * Drives the kiosk catalog list, whose rows are EditionElement, UniverseElement or
 * InAppPromotionElement values held by ListAdapter and diffed through DIFF_CALLBACK. Each element
 * class maps to a view-type code, which picks the view holder to create and decides which bind
 * call runs. The adapter passes itself to every holder it creates, so clicks come back here as
 * positions. Those positions are resolved against the current list, and for universe rows against
 * the universe's dated editions, then forwarded as elements or flags to a weakly held listener.
 * Once that listener has been collected, clicks are dropped without effect.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;

import java.lang.ref.WeakReference;
import java.util.List;

class CatalogRecyclerViewAdapter extends ListAdapter<ElementBase, RecyclerView.ViewHolder> implements EditionViewHolder.EditionViewHolderListener, UniverseViewHolder.Listener, InAppPromotionViewHolder.Listener {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * methods must stay in step.
     */
    private final static int HIGHLIGHTED_EDITION_TYPE = 0;
    private final static int UNIVERSE_TYPE = 1;
    private final static int IN_APP_PROMOTION_TYPE = 2;

    /**
     * Callbacks toward the owner of the adapter; click positions are already turned into elements
     * or the essential flag before any of these is called.
     */
    public interface CatalogRecyclerViewAdapterListener {
        void userHasClickedOnSubscribeButton();
        void userHasClickedOnChangeOffer();
        void userHasClickedOnModifyButton();
        void userHasClickedOnEdition(EditionElement editionElement);
        void userHasClickedOnCancel(EditionElement editionElement);
        void userHasClickedOnConnectionButton();
        void userHasClickedOnDescriptionButton(boolean isEssential);
    }


    /**
     * ListAdapter runs this diff when a new list is submitted: rows are matched through equals,
     * and a matched row is rebound only when areContentTheSame reports that its content changed.
     */
    public static final DiffUtil.ItemCallback<ElementBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElementBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {
            return oldItem.areContentTheSame(newItem);
        }
    };

    /**
     * Held weakly so the adapter does not keep the listener reachable; the forwarding methods
     * check get() and do nothing when it returns null.
     */
    private final WeakReference<CatalogRecyclerViewAdapterListener> listenerReference;

    /**
     * Two-position clicks: positionOfItem picks the catalog row and positionOfSubItem the edition
     * inside it; cancel maps to userHasClickedOnCancel, while download and update both map to
     * userHasClickedOnEdition.
     */
    @Override
    public void userHasClickedOnCancelButton(int positionOfItem, int positionOfSubItem) {
        handleClickOnItemOfNestedList(positionOfItem, positionOfSubItem, true);
    }

    @Override
    public void userHasClickedOnDownloadButton(int positionOfItem, int positionOfSubItem) {
        handleClickOnItemOfNestedList(positionOfItem, positionOfSubItem, false);
    }

    @Override
    public void userHasClickedOnUpdateButton(int positionOfItem, int positionOfSubItem) {
        handleClickOnItemOfNestedList(positionOfItem, positionOfSubItem, false);
    }

    /**
     * Single-position clicks carry only the row; as above, cancel is the only action told apart
     * from download and update.
     */
    @Override
    public void userHasClickedOnCancelButton(int positionOfItem) {
        handleClickOnItemOfList(positionOfItem, true);
    }

    @Override
    public void userHasClickedOnDownloadButton(int positionOfItem) {
        handleClickOnItemOfList(positionOfItem, false);
    }

    @Override
    public void userHasClickedOnUpdateButton(int positionOfItem) {
        handleClickOnItemOfList(positionOfItem, false);
    }


    /*****       constructors && initialization          *****/

    public CatalogRecyclerViewAdapter(CatalogRecyclerViewAdapterListener listener) {
        super(DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }


    /*****       public / protected methods          *****/

    @Override
    public int getItemViewType(int position) {
        ElementBase element = getItem(position);
        if (null != element) {
            if (element instanceof EditionElement) {
                return HIGHLIGHTED_EDITION_TYPE;
            }
            else if (element instanceof UniverseElement) {
                return UNIVERSE_TYPE;
            }
            else if (element instanceof InAppPromotionElement) {
                return IN_APP_PROMOTION_TYPE;
            }
        }

        // A null item or an element of any other class falls through to the base adapter's type,
        // which is 0 and therefore equal to HIGHLIGHTED_EDITION_TYPE.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ElementBase element = getItem(position);
        if ((null != element)) {
            // Binds only when the holder class and the element class agree; a holder paired with
            // another element type is left showing what it showed before.
            if ((holder instanceof HighlightedEditionViewHolder) && (element instanceof EditionElement)) {
                ((HighlightedEditionViewHolder)holder).bind((EditionElement)element);
            }
            else if ((holder instanceof UniverseViewHolder) && (element instanceof UniverseElement)) {
                ((UniverseViewHolder)holder).bind((UniverseElement)element);
            }
            else if ((holder instanceof InAppPromotionViewHolder) && (element instanceof InAppPromotionElement)) {
                // The promotion holder is given only the three fields it displays; it keeps
                // isEssential to choose its subscribe callback later.
                InAppPromotionElement promotionElement = (InAppPromotionElement) element;
                ((InAppPromotionViewHolder) holder).bind(promotionElement.isEssential, promotionElement.isConnected, promotionElement.imageUrl);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // UNIVERSE_TYPE shares its branch with default, so any unknown code also yields a universe
        // holder; each holder gets this adapter as its click listener.
        switch (viewType) {
            case HIGHLIGHTED_EDITION_TYPE :
                return HighlightedEditionViewHolder.newInstance(parent, this);
            case IN_APP_PROMOTION_TYPE :
                return InAppPromotionViewHolder.newInstance(parent, this);
            case UNIVERSE_TYPE :
            default :
                return  UniverseViewHolder.newInstance(parent, this);
        }
    }


    /*****       private methods          *****/

    private void handleClickOnItemOfList(int positionOfItem, boolean clickOnCancel) {
        // The bounds check drops positions outside the current list, such as -1; a row at that
        // position that is not an EditionElement is ignored.
        if ((null != listenerReference.get()) && (positionOfItem >= 0) && (positionOfItem < getItemCount())) {
            ElementBase item = getItem(positionOfItem);
            if ((null != item) && (item instanceof EditionElement)) {
                if (clickOnCancel) {
                    listenerReference.get().userHasClickedOnCancel((EditionElement) item);
                }
                else {
                    listenerReference.get().userHasClickedOnEdition((EditionElement) item);
                }
            }
        }
    }

    /**
     * Example: positionOfItem 4 holding a UniverseElement with five dated editions and
     * positionOfSubItem 2 forwards the third dated edition; if row 4 is an EditionElement instead,
     * positionOfSubItem is ignored and row 4 itself is forwarded.
     */
    private void handleClickOnItemOfNestedList(int positionOfItem, int positionOfSubItem, boolean clickOnCancel) {
        if ((null != listenerReference.get()) && (positionOfItem >= 0) && (positionOfItem < getItemCount())) {
            ElementBase item = getItem(positionOfItem);
            if (null != item) {
                if (item instanceof EditionElement) {
                    if (clickOnCancel) {
                        listenerReference.get().userHasClickedOnCancel((EditionElement) item);
                    }
                    else {
                        listenerReference.get().userHasClickedOnEdition((EditionElement) item);
                    }
                }
                else if (item instanceof UniverseElement) {
                    List<EditionElement> list = ((UniverseElement)item).getDatedEditionList();
                    // A null or empty dated list, or a sub-position past its end, drops the click.
                    if ((null != list) && (!list.isEmpty()) && (positionOfSubItem >= 0) && (positionOfSubItem < list.size())) {
                        EditionElement selectedEdition = list.get(positionOfSubItem);
                        if (null != selectedEdition) {
                            if (clickOnCancel) {
                                listenerReference.get().userHasClickedOnCancel(selectedEdition);
                            }
                            else {
                                listenerReference.get().userHasClickedOnEdition(selectedEdition);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void userHasClickedOnChangeOffer() {
        // Callbacks without a position are forwarded as they are, with no lookup in the list.
        if ((null != listenerReference) && (null != listenerReference.get())) {
            listenerReference.get().userHasClickedOnChangeOffer();
        }

    }

    @Override
    public void userHasClickedOnConnectionButton() {
        if ((null != listenerReference) && (null != listenerReference.get())) {
            listenerReference.get().userHasClickedOnConnectionButton();
        }
    }

    @Override
    public void userHasClickedOnDescriptionButton(int position) {
        // Turns the promotion row's position into its isEssential flag; a position that no longer
        // holds an InAppPromotionElement is ignored.
        if ((null != listenerReference) && (null != listenerReference.get()) && (position >= 0) && (position < getItemCount())) {
            ElementBase item = getItem(position);
            if ((null != item) && (item instanceof InAppPromotionElement)) {
                listenerReference.get().userHasClickedOnDescriptionButton(((InAppPromotionElement) item).isEssential);
            }
        }
    }

    @Override
    public void userHasClickedOnModifyButton() {
        // listenerReference is final and set in the constructor, so only its referent needs the
        // null test.
        if (null != listenerReference.get()) {
            listenerReference.get().userHasClickedOnModifyButton();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        if ((null != listenerReference) && (null != listenerReference.get())) {
            listenerReference.get().userHasClickedOnSubscribeButton();
        }
    }

}
