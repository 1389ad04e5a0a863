/*
 * A bottom dialog of side-by-side list columns, built from the PickerData in its arguments. fill
 * puts a list on one column and picks its start row. select checks a row and, for connected data,
 * refills the next column from the chosen item, which then selects and refills the column after
 * it. The right button reports each column's checked item, and both buttons close the dialog.
 */
package com.telvovan.component.pickerview

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import com.telvovan.component.R
import com.telvovan.component.pickerview.wheelview.common.PickerData
import com.telvovan.component.pickerview.wheelview.common.WheelData

/**
 * A picker at the bottom of the screen: one wheel per column, "取消" and "确定". The wheels of a
 * connected picker cascade: choosing an item refills the wheels after it.
 */
class PickerDialogFragment : DialogFragment() {
    /**
     * The listener is not kept in the arguments, so a dialog the system recreates has none until
     * it is set again; with no listener, the buttons only dismiss.
     */
    private var listener: PickerViewListener? = null
    private lateinit var pickerData: PickerData
    /**
     * wheels and items run parallel by column: items[col] is the list on wheel col and turns a
     * checked row back into its WheelData.
     */
    private val wheels = ArrayList<ListView>()
    private val items = ArrayList<List<WheelData>>()

    fun setPickerViewListener(listener: PickerViewListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only an instance made by newInstance has these arguments; any other fails here.
        pickerData = arguments!!.getSerializable(KEY_DATA) as PickerData
        val view = inflater.inflate(R.layout.wd_bigdata_dialog_picker, container, false)
        val wheelsLayout = view.findViewById<LinearLayout>(R.id.llWheels)
        // Each row is 44 dp in pixels: at density 3.0 that is 132 px, so a 5-row column is 660 px
        // tall. Zero width with weight 1 shares the width equally.
        val rowHeight = (44 * resources.displayMetrics.density).toInt()
        for (col in 0 until pickerData.pickerCols) {
            val wheel = ListView(context)
            wheel.choiceMode = AbsListView.CHOICE_MODE_SINGLE
            wheel.setOnItemClickListener { _, _, position, _ -> select(col, position) }
            wheelsLayout.addView(wheel, LinearLayout.LayoutParams(0, rowHeight * pickerData.pickerRows, 1f))
            wheels.add(wheel)
            // This placeholder lets fill assign items[col] by index.
            items.add(emptyList())
        }
        if (pickerData.connect) {
            fill(0, pickerData.connectWheelData?.firstDatas)
        } else {
            for (col in 0 until pickerData.pickerCols) fill(col, pickerData.wheelDatasList?.getOrNull(col))
        }
        view.findViewById<View>(R.id.tvLeft).setOnClickListener {
            listener?.onLeftClick()
            dismiss()
        }
        view.findViewById<View>(R.id.tvRight).setOnClickListener {
            // A column with no checked row gives -1, getOrNull turns that into null, and
            // mapNotNull drops it, so three columns with an empty last one report two items.
            listener?.onRightClick(wheels.indices.mapNotNull { items[it].getOrNull(wheels[it].checkedItemPosition) })
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Shows the items on a wheel and chooses the start value (else the first item). */
    private fun fill(col: Int, list: List<WheelData>?) {
        val data = list ?: emptyList()
        items[col] = data
        wheels[col].adapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_single_choice, data.map { it.label })
        // The start row is the first item whose value equals selectedValues[col]; if none matches,
        // the result is -1 and the first row is used.
        val start = data.indexOfFirst { it.value == pickerData.selectedValues?.getOrNull(col) }
        // An empty list selects nothing, which stops the cascade, and later columns keep what they
        // showed.
        if (data.isNotEmpty()) select(col, if (start >= 0) start else 0)
    }

    private fun select(col: Int, position: Int) {
        wheels[col].setItemChecked(position, true)
        wheels[col].setSelection(position)
        val maps = pickerData.connectWheelData?.wheelMapList
        if (pickerData.connect && maps != null && col < maps.size && col + 1 < wheels.size) {
            // maps[col] is keyed by the WheelData chosen in column col; a missing key gives null,
            // which fill shows as an empty column.
            fill(col + 1, maps[col][items[col][position]])
        }
    }

    interface PickerViewListener {
        fun onLeftClick()

        fun onRightClick(wheelDataList: List<out WheelData>?)
    }

    companion object {
        private const val KEY_DATA = "pickerData"

        fun newInstance(pickerData: PickerData): PickerDialogFragment {
            return PickerDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_DATA, pickerData) }
            }
        }
    }
}
