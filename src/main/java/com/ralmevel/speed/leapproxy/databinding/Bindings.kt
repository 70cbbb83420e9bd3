package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates [layout] as the generated bindings do: never attached by the inflater, added to [parent] when [attach]. */
internal fun LayoutInflater.inflateInto(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent!!.addView(it) }
