/*
 * A bottom sheet that lists nearby entry items from NearbyServiceProxy and hands the tapped one to
 * itemSelectedListener. onViewCreated does all the wiring. The title shows the service's city name
 * if that name is not blank. The close button dismisses the sheet. The adapter's click callback
 * calls the listener and then dismisses. The list is filled once, when the view is created, and
 * nothing refreshes it later. The sheet is a PeekBottomSheetDialog with the bottom sheet theme,
 * and a tap outside closes it.
 */
package com.ss.android.application.app.opinions.ugc.nearby.tagpicker

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.topbuzz.feature.contract.NearbyService
import com.ss.android.topbuzz.feature.contract.NearbyServiceProxy
import com.ss.android.uilib.SpaceItemDecoration
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.PeekBottomSheetDialog

class TagChooserDialog : BottomSheetDialogFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TagAdapter
    /**
     * If this is null, tapping a tag still closes the sheet but reports nothing.
     */
    var itemSelectedListener: ((NearbyPostEntranceItem) -> Unit)? = null

    /**
     * Every use goes through ?. on this field. A null service leaves the layout's own title and an
     * empty list.
     */
    private val tagData: NearbyService? = NearbyServiceProxy

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.opinion_tag_chooser_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.list_tag)
        val closeButton = view.findViewById<SSImageView>(R.id.btn_close)
        val titleText = view.findViewById<SSTextView>(R.id.title_text)

        // apply also runs when the name is null. isNullOrBlank covers that case, and the title
        // text is then left unchanged.
        tagData?.getCityName().apply {
            if(!isNullOrBlank()) {
                titleText.text = this
            }
        }

        closeButton.setOnClickListener {
            dismiss()
        }

        adapter = TagAdapter(context!!, object: TagAdapter.OnItemClickListener {
            override fun onItemClick(item: NearbyPostEntranceItem) {
                itemSelectedListener?.also {
                    it.invoke(item)
                }
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
                // when a tap arrives after the fragment's state has been saved.
                dismissAllowingStateLoss()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpaceItemDecoration(context, 0))


        adapter.setItems(tagData?.getNearbyItems())
        // This call is needed because setItems does not notify the adapter. Without it, the list
        // would stay empty.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = PeekBottomSheetDialog(context!!, theme)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Used by the fragment and also passed explicitly to PeekBottomSheetDialog in onCreateDialog.
     */
    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
