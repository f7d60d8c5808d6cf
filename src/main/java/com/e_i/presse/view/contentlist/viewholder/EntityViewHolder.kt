/*
 * Binds one entity row: a picture, an HTML headline, a name, an optional update date, an HTML
 * description, birth and death lines, a related-articles label and a list of extra links. Each
 * section is shown or hidden from its own fields on every bind, so a recycled holder never keeps
 * state from a previous item. Every tap on a headline, a description link or an extra link goes to
 * the one Listener.userHasClickedOnLink, which then decides what to open.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.Gender
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._handleUrlClicks
import com.e_i.presse.repository.content.`object`.EntityItem
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.ei.extensions.getAppString

import java.util.Date

/**
 * View references are looked up once at construction; the Listener given here receives every link
 * tap this row produces.
 */
class EntityViewHolder(itemView: View, private val listener: Listener) :
    RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.entity_image)
    private val headlineTextView: CustomTextView = itemView.findViewById(R.id.entity_headline)
    private val titleTextView: CustomTextView = itemView.findViewById(R.id.entity_title)
    private val dateBirthTextView: CustomTextView = itemView.findViewById(R.id.entity_date_birth)
    private val dateDeathTextView: CustomTextView = itemView.findViewById(R.id.entity_date_death)
    private val updateTextView: CustomTextView = itemView.findViewById(R.id.entity_date_update)
    private val descriptionTextView: CustomTextView =
        itemView.findViewById(R.id.entity_description)
    private val relatedLabelTextView: CustomTextView =
        itemView.findViewById(R.id.entity_related_label)
    private val entityLinksLinearLayout: LinearLayout = itemView.findViewById(R.id.entity_links)
    /**
     * Toggling the group's visibility hides or shows every view the layout puts in the group, not
     * only updateTextView.
     */
    private val updateGroup: Group = itemView.findViewById(R.id.entity_date_update_group)

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): EntityViewHolder {
            // The inflated layout must hold every id read by the field initialisers, because those
            // fields have non-null types.
            return EntityViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_entity), listener)
        }
    }

    // ------------------------------------------------------------------------
    // region ViewBinding

    fun bind(item: EntityItem) {
        // Picto
        if (!item.content.image.isNullOrEmpty()) {
            // The placeholder drawable shows until the URL's image arrives, then the image is
            // center-cropped.
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                item.content.image,
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP
            )
            imageView.visibility = View.VISIBLE
            titleTextView.setPadding(0, 0, 0, 0)
        } else {
            imageView.visibility = View.GONE
            // With no picture, top padding from huge_margin_200 keeps the title off the top edge.
            // The other branch sets it back to 0 because the holder is reused, and a row with a
            // picture would otherwise keep the gap.
            titleTextView.setPadding(
                0,
                titleTextView.resources.getDimension(R.dimen.huge_margin_200).toInt(), 0, 0
            )
        }

        // Headline / title
        if (!item.content.headline.isNullOrEmpty())
        {
            // COMPACT mode renders the headline's HTML tags without adding blank lines between
            // blocks.
            headlineTextView.text = HtmlCompat.fromHtml(item.content.headline, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The listener is set even when headlineUrl is missing; a tap then does nothing. Each
            // bind replaces the listener, so it always reads the current item.
            headlineTextView.setOnClickListener {
                if (!item.content.headlineUrl.isNullOrEmpty()) {
                    listener.userHasClickedOnLink(item.content.headlineUrl)
                }
            }
            headlineTextView.visibility = View.VISIBLE
        }
        else
        {
            headlineTextView.visibility = View.GONE
        }

        titleTextView.text = item.content.name
        if (item.content.lastUpdate != null) {
            // A fixed French update prefix comes before the date as formatted by
            // DateToStringUtils.
            updateTextView.text = "Mis à jour le ${
                DateToStringUtils.getDateWithDayMonthDayAndHour(item.content.lastUpdate)
            }"
            updateGroup.visibility = View.VISIBLE
        } else {
            updateGroup.visibility = View.GONE
        }


        // Description
        if(!item.content.description.isNullOrEmpty())
        {
            descriptionTextView.text=HtmlCompat.fromHtml(item.content.description, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Taps on links inside the rendered description are caught and their URL is sent to
            // the listener, not opened by the TextView.
            descriptionTextView._handleUrlClicks {
                listener.userHasClickedOnLink(it)
            }
            descriptionTextView.visibility = View.VISIBLE
        }
        else
        {
            descriptionTextView.visibility = View.GONE
        }

        // Infos
        dateline(
            if (item.content.gender == Gender.FEMALE) "Née" else "Né",
            item.content.birthday,
            item.content.placeOfBirth,
            dateBirthTextView
        )
        // Same rule as the birth line: the death line appears only when both the death date and
        // the place are present.
        dateline(
            if (item.content.gender == Gender.FEMALE) "Décédée" else "Décédé",
            item.content.death,
            item.content.placeOfDeath,
            dateDeathTextView
        )

        // Contents
        // Label pour indiquer que ça vient de l'entité
        if (item.content.hasContents) {
            relatedLabelTextView.visibility = View.VISIBLE
            // For example, the name "X" gives "X : " followed by the entity_related_articles
            // string.
            relatedLabelTextView.text =
                "${item.content.name} : ${getAppString(R.string.entity_related_articles)}"
        } else {
            relatedLabelTextView.visibility = View.GONE
        }

        // Liens additionnel
        entityLinksLinearLayout.removeAllViews()
        // The container was emptied just above, so repeated binds of a recycled row do not stack
        // up old links.
        val links = item.content.additionalLinks
        if (links != null) {
            if (links.isNotEmpty()) {
                for (link in links) {
                    // Entries may be null. A link is added only when both its label and its url
                    // are non-empty; any other entry is skipped.
                    if (!link?.label.isNullOrEmpty() && !link?.url.isNullOrEmpty()) {
                        val inflater = LayoutInflater.from(this.itemView.context)
                        // Passing itemView as parent with attachToRoot false gives the inflated
                        // view the right layout params without attaching it; it is added to the
                        // links container below.
                        val view =
                            inflater.inflate(
                                R.layout.content_list_entity_link_item,
                                this.itemView as ViewGroup,
                                false
                            )
                        val labelView: CustomTextView = view.findViewById(R.id.link_label)
                        labelView.text = link?.label

                        labelView.setOnClickListener {
                            listener.userHasClickedOnLink(link?.url)
                        }
                        entityLinksLinearLayout.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Writes "<prefix> le <date> à <location>" into the view, or hides the view when that line
     * can't be built.
     */
    private fun dateline(
        prefix: String,
        date: Date?,
        location: String?,
        view: TextView
    ) {

        // Both parts are required. For example, a birthday with a null placeOfBirth hides the line
        // rather than printing half a sentence.
        if (location.isNullOrEmpty() || date == null) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = "$prefix le ${DateToStringUtils.getDateWithMonth(date)} à $location"
        }

    }

    // endregion

    // ------------------------------------------------------------------------
    // region Listener

    interface Listener {
        /**
         * url can be null, since extra-link taps pass link?.url as it stands.
         */
        fun userHasClickedOnLink(url: String?)
    }

    // endregion
}
