package com.google.crypto.tink.shaded.protobuf

open class n_2
