// Stand-in for the UI base library (com.appmysite.baselibrary), written from this app's callers:
// a title bar whose left button shows the chosen LeftButton as a word.
package com.appmysite.baselibrary.titlebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

class AMSTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    enum class LeftButton(val label: String) {
        NONE(""),
        BACK("Back"),
        MENU("Menu"),
        CLOSE("Close")
    }

    val leftButtonView = Button(context).apply { visibility = View.GONE }

    init {
        setBackgroundColor(Color.rgb(38, 50, 56))
        addView(leftButtonView)
    }

    fun setLeftButton(button: LeftButton, onClick: () -> Unit) {
        leftButtonView.text = button.label
        leftButtonView.visibility = if (button == LeftButton.NONE) View.GONE else View.VISIBLE
        leftButtonView.setOnClickListener { onClick() }
    }
}
