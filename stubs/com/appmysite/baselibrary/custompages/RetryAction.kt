// Stand-in for the UI base library (com.appmysite.baselibrary), written from this app's callers.
package com.appmysite.baselibrary.custompages

fun interface RetryAction {
    fun execute()
}
