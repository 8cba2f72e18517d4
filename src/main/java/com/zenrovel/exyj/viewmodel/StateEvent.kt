package com.zenrovel.exyj.viewmodel

/**
 * One-shot content for LiveData: getContentIfNotHandled() gives it once, then null; peekContent()
 * always gives it.
 */
class StateEvent<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }

    fun peekContent(): T = content
}
