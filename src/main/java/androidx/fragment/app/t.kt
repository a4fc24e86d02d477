package androidx.fragment.app

typealias t = FragmentActivity
