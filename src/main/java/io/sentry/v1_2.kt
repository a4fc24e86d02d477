package io.sentry

interface v1_2 {
    fun d(span: u1_2)
}
